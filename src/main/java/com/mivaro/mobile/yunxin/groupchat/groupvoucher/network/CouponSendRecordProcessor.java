/*
 * Reports to the server that a coupon was sent to a group, giving the group id, the coupon id and
 * the count. post stores the three values, registers a handler and executes, and the base task
 * builds the body from them. The handler ignores whatever comes back, so callers get no success or
 * failure signal. The reply is parsed with the same entity class as the coupon detail request.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CouponSendRecordProcessor 群红包发送记录
 */

public class CouponSendRecordProcessor extends BaseGroupJsonTask<CouponDetailEntity> {

    private Context context;

    private String groupId;
    private String couponId;
    /**
     * Kept as a string and sent exactly as given; no numeric check is made here.
     */
    private String couponNum;

    public CouponSendRecordProcessor(Context context) {
        this.context = context;
    }

    public void post(String mGroupId, String mCouponId, String mCouponNum) {
        groupId = mGroupId;
        couponId = mCouponId;
        couponNum = mCouponNum;
        setOnResultListener(onResultListener);
        execute();
    }

    /**
     * Registered so the task has a listener, but its body is empty: nothing is logged or forwarded
     * for either outcome.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            //无需处理结果
        }
    };

    @Override
    protected Class<CouponDetailEntity> getModuleClass() {
        return CouponDetailEntity.class;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupSendCouponRecordUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // The values are read when the body is built, after post has set all three fields.
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("couponId", couponId));
        nvps.add(new BasicNameValuePair("couponNum", couponNum));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }
}
