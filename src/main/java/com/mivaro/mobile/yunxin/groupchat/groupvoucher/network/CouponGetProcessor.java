/*
 * Claims a coupon posted in a group chat message and records the outcome on that message. post
 * keeps the message, the activity info and an optional token, and it sends nothing if the message
 * or the activity is null. Otherwise it registers the handler and executes, and the base task
 * builds the request from those three fields. The handler reads the error code from the parsed
 * CouponGetEntity, and analysisGetCouponResult maps it to a user-facing message. For the two
 * settled outcomes it also writes a new coupon state into the activity JSON, both on the message
 * object and in the group message database.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponGetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CouponGetProcessor
 * 优惠券领取/抢购
 */

public class CouponGetProcessor extends BaseGroupJsonTask<CouponGetEntity> {

    protected static String TAG = "CouponGetProcessor";
    private Context context;

    /**
     * The nested interface declared below, which receives text messages rather than parsed data.
     */
    private GroupResultListener mListener;

    private MsgEntity mMsgEntity;
    private CouponActInfoEntity mActInfo;
    private String mToken;

    public CouponGetProcessor(Context context, GroupResultListener listener) {
        mListener = listener;
        this.context = context;
    }

    /**
     * Example: code "0" stores state "1", sends the success text, then calls onComplete. Code "5"
     * or "7" stores state "2", fails with the sold-out text, then calls onComplete. Any other
     * code, including null (the literal is the receiver of equals), only reports a retryable
     * failure, with no onComplete and no state change.
     */
    public void analysisGetCouponResult(final String code,final String ticket) {
        if ("0".equals(code)) {//领取成功
            saveGetCouponMsgEntity("1");
            mListener.onSuccess("领取成功,请前往\"我的优惠券\"查看");
            mListener.onComplete();
        } else if ("5".equals(code) || "7".equals(code)) {//券被抢光
            saveGetCouponMsgEntity("2");
            mListener.onFail("好遗憾，券被抢光了！");
            mListener.onComplete();
        } else {//领取失败
            mListener.onFail("领取失败，请重试~");
        }
    }

    /**
     * 记录领取状态，并保存到数据库
     * @param couponState
     */
    private void saveGetCouponMsgEntity(final String couponState) {
        // Both fields are set by post before any response arrives; if either is null, nothing is
        // stored. The state is serialised back into the activity JSON, so the message content
        // carries the claimed or sold-out state when reloaded.
        if (mMsgEntity != null && mActInfo != null) {
            mActInfo.setCouponState(couponState);
            String msgContent = new Gson().toJson(mActInfo);
            // The in-memory message is updated as well as the database row, so both hold the same
            // content.
            mMsgEntity.setMsgContent(msgContent);
            YXGroupChatDataBaseManager.updateGroupMessageContent(context, mMsgEntity, msgContent);
        }
    }

    public void post(MsgEntity msgEntity, CouponActInfoEntity actInfoEntity, String token) {
        mMsgEntity = msgEntity;
        mActInfo = actInfoEntity;
        mToken = token;
        // The fields are assigned before this check, so a rejected post still replaces the
        // previous message and activity. Nothing is sent and no listener callback fires.
        if (mMsgEntity == null || mActInfo == null) {
            return;
        }
        setOnResultListener(onResultListener);
        execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (mListener == null) {
                return;
            }
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult<CouponGetEntity> result = (CommonNetResult<CouponGetEntity>) suningNetResult;
                CouponGetEntity data = result.getData();
                // A completed request with no parsed body reports onFail(null) and skips
                // analysisGetCouponResult, so no coupon state is saved.
                if (data == null) {
                    mListener.onFail(null);
                    return;
                }
                //处理结果
                analysisGetCouponResult(data.getErrorCode(),data.getTicket());
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null);
            }
        }
    };

    /**
     * 领取/抢券回调
     */
    public interface GroupResultListener {
        /**
         * @param message 领取成功的提示
         */
        void onSuccess(String message);

        /**
         * 展示弹框
         */
        void onFail(String toast);

        void onRisk(String errorCode);

        void onComplete();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getCouponGetUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Logs only whether each device value is empty or set, never the values themselves.
        SuningLog.i(TAG, "dfpToken:" + (TextUtils.isEmpty(YunXinConfig.getInstance().getDfpToken()) ? "empty" : "set"));
        SuningLog.i(TAG, "detect:" + (TextUtils.isEmpty(YunXinConfig.getInstance().getDetect()) ? "empty" : "set"));
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        nvps.add(new BasicNameValuePair("groupId", mMsgEntity.getGroupId()));
        nvps.add(new BasicNameValuePair("couponPuber", mMsgEntity.getFrom()));
        nvps.add(new BasicNameValuePair("activityId", mActInfo.getActivityId()));
        nvps.add(new BasicNameValuePair("activitySecretKey", mActInfo.getActivitySecretKey()));
        nvps.add(new BasicNameValuePair("dfpToken", YunXinConfig.getInstance().getDfpToken()));
        nvps.add(new BasicNameValuePair("detect", YunXinConfig.getInstance().getDetect()));
        nvps.add(new BasicNameValuePair("channel", "MOBILE"));
        nvps.add(new BasicNameValuePair("ticketChannel", mActInfo.getCouponType()));
        nvps.add(new BasicNameValuePair("appCode", mActInfo.getAppCode()));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        // The token is optional: a null or empty token leaves the field out entirely rather than
        // sending an empty value.
        if (!TextUtils.isEmpty(mToken)) {
            nvps.add(new BasicNameValuePair("token", mToken));
        }

        return nvps;
    }

    @Override
    protected Class<CouponGetEntity> getModuleClass() {
        return CouponGetEntity.class;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return null;
    }
}
