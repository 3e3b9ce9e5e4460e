/*
 * Requests the coupon list of a group. The caller supplies the raw result listener at
 * construction, so parsing into CouponListEntity is left to the base task and interpreting the
 * result is left to the caller. post sets the group id and executes the request.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CouponListProcessor
 * 获取群红包优惠券列表
 */

public class CouponListProcessor extends BaseGroupJsonTask {
    private Context context;

    /**
     * Starts empty rather than null, so a body built before any post still carries a non-null
     * groupId.
     */
    private String groupId = "";

    public CouponListProcessor(Context context, SuningNetTask.OnResultListener resultListener) {
        this.context = context;
        // Registered once here rather than in post, so every later post reuses the same caller
        // listener.
        setOnResultListener(resultListener);
    }

    @Override
    protected Class getModuleClass() {
        return CouponListEntity.class;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getCouponListUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        // The same app code is sent under both appCode and sessionAppCode.
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    /**
     * Each call overwrites the group id before executing, so the body always reflects the latest
     * id.
     */
    public void post(String id) {
        groupId = id;
        execute();
    }
}
