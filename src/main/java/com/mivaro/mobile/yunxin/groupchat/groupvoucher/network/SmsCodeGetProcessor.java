/*
 * Asks the server for an SMS verification code. post registers the handler and executes a request
 * with an empty parameter list. onNetResponse turns the reply JSON into an SmsCodeEntity wrapped
 * in a successful CommonNetResult, which the handler then checks. The listener gets onSuccess with
 * no data, or onFail with a fixed message or null. Unlike the other processors here, it extends
 * the JSON task directly, so it supplies its own response parsing.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.SmsCodeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName SmsCodeGetProcessor
 * 获取短信验证码
 */

public class SmsCodeGetProcessor extends SuningJsonTask {

    protected static String TAG = "SmsCodeGetProcessor";
    private Context context;

    /**
     * The nested interface below, whose success callback carries no data.
     */
    private GroupResultListener mListener;


    public SmsCodeGetProcessor(Context context, GroupResultListener listener) {
        mListener = listener;
        this.context = context;
    }


    public void post() {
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
                // The cast holds because onNetResponse below returns only a CommonNetResult or
                // null.
                CommonNetResult<SmsCodeEntity> result = (CommonNetResult<SmsCodeEntity>) suningNetResult;
                SmsCodeEntity data = result.getData();
                if (data == null) {
                    mListener.onFail(null);
                    return;
                }
                // A parsed reply that the entity marks unsuccessful gets a fixed retry message,
                // not the server's text.
                if (data.isSuccess()) {
                    mListener.onSuccess();
                } else {
                    mListener.onFail("获取验证码失败，请稍后重试");
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null);
            }
        }
    };

    public interface GroupResultListener {
        void onSuccess();

        void onFail(String toast);

    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getSmsCodeUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No parameters are sent; unlike the other processors, no session id or app code is added
        // here.
        List<NameValuePair> nvps = new ArrayList<>();
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        // A null body yields a null result, which onResult reports as onFail(null).
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String json = jsonObject.toString();
            Gson gson = new Gson();
            SmsCodeEntity t = gson.fromJson(json, SmsCodeEntity.class);
            // The true flag marks the transport as successful even when the entity reports
            // failure; the entity's own flag is checked later in onResult.
            CommonNetResult netResult = new CommonNetResult(true, t);
            return netResult;
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return null;
    }
}
