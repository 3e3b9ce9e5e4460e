/*
 * Fetches the detail of one coupon activity for a group chat. A caller builds it with a listener,
 * then calls post with an activity id. post stores the id, registers the inner result handler and
 * starts the request. The base task then uses getUrl, getRequestBody and getModuleClass to send it
 * and parse the reply as a CouponDetailEntity. The handler unwraps that entity and hands the
 * listener either its act detail or a failure message.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupResultListener;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CouponDetailProcessor 优惠券详情请求
 */
public class CouponDetailProcessor extends BaseGroupJsonTask<CouponDetailEntity> {

    private Context context;

    /**
     * Receives only the ActDetail part of the parsed entity, never the whole response.
     */
    private GroupResultListener<CouponDetailEntity.ActDetail> mListener;

    /**
     * Set by post before execute so that getRequestBody can read it; it stays null until the first
     * post.
     */
    private String activityId;

    public CouponDetailProcessor(Context context, GroupResultListener<CouponDetailEntity.ActDetail> listener) {
        mListener = listener;
        this.context = context;
    }

    public void post(String mActivityId) {
        activityId = mActivityId;
        // The handler is registered on every post, so it is in place before execute starts the
        // request.
        setOnResultListener(onResultListener);
        execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // With no listener there is nowhere to report, so the result is dropped.
            if (mListener == null) {
                return;
            }
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult<CouponDetailEntity> result = (CommonNetResult<CouponDetailEntity>) suningNetResult;
                CouponDetailEntity data = result.getData();
                // A completed request whose body parsed to nothing is reported as onFail(null),
                // the same as a network failure.
                if (data == null) {
                    mListener.onFail(null);
                    return;
                }
                // There are two levels of success: the net result says the call completed, and
                // data.isSuccess says the server accepted it. Only then is the detail passed on;
                // otherwise the server's return message is passed to onFail.
                if (data.isSuccess()) {
                    mListener.onSuccess(data.getActDetail());
                } else {
                    mListener.onFail(data.getReturnMsg());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null);
            }
        }
    };

    @Override
    protected Class<CouponDetailEntity> getModuleClass() {
        return CouponDetailEntity.class;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getCouponDetailUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // The session id is read from the live connection when the body is built, not when the
        // processor was created.
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        nvps.add(new BasicNameValuePair("activityId", activityId));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }
}
