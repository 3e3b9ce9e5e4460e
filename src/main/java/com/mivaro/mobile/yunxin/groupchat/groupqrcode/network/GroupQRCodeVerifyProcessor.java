/*
 * Asks the server whether a group QR code string is still valid and sorts the answer into three
 * callbacks. post stores the code string, attaches the result listener and starts the task; the
 * request carries the session id, the code and the app code, and goes to the verify URL from
 * YunxinChatConfig. The inherited parsing yields a CommonNetResult with a QRCodeVerifyEntity or
 * null, and the result listener routes success to onQRCodeInEffect, error code "100" to
 * onQRCodeInvalid and everything else to onFail.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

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
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeVerifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：验证二维码是否有效
 */
public class GroupQRCodeVerifyProcessor extends BaseGroupJsonTask<QRCodeVerifyEntity> {

    /**
     * Set by post and read by getRequestBody, so it holds the code of the most recent post.
     */
    private String groupQR;
    private Context context;

    public interface OnQRCodeVerifyListener{
        void onQRCodeInEffect(QRCodeVerifyEntity entity);

        /** 邀请无效 */
        void onQRCodeInvalid(String msg);

        /** 其他各种失败 */
        void onFail(String errorMsg);
    }
    private OnQRCodeVerifyListener mListener;

    public GroupQRCodeVerifyProcessor(Context context, OnQRCodeVerifyListener listener){
        mListener = listener;
        this.context = context;
    }

    public void post(String groupQR){
        this.groupQR = groupQR;
        setOnResultListener(onResultListener);
        execute();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));

        // 群二维码
        nvps.add(new BasicNameValuePair("groupQR", groupQR));

        // APP 代码
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getVerifyGroupQRCodeUrl();
    }

    @Override
    protected Class<QRCodeVerifyEntity> getModuleClass() {
        return QRCodeVerifyEntity.class;
    }


    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {

            if(GroupQRCodeVerifyProcessor.this.mListener == null) {
                return;
            }
            // A null result means the inherited code hit a null response, empty body, parse error
            // or network error; all of them go to onFail with no message.
            if(suningNetResult == null || !suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null);
                return;
            }
            CommonNetResult<QRCodeVerifyEntity> netResult = (CommonNetResult<QRCodeVerifyEntity>) suningNetResult;
            QRCodeVerifyEntity data = netResult.getData();
            if(data == null) {
                mListener.onFail(null);
                return;
            }

            if(data.isSuccess()) {
                mListener.onQRCodeInEffect(data);
            } else if ("100".equals(data.getErrorCode())) {
                mListener.onQRCodeInvalid(data.getReturnMsg());
            } else {
                mListener.onFail(data.getReturnMsg());
            }
        }
    };
}
