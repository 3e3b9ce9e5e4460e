/*
 * Cancels a subscription with a GET. setParams copies the subscription code and category type from
 * a SubscriptionEntity, plus a user code, and getRequestBody sends them with the app code.
 * onNetResponse maps the reply's code to a CommonNetResult whose data is the code itself; only
 * 1000 counts as success. A null reply or a network error gives null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 取消关注接口
 */
public class CancelSubscriptionTask extends SuningJsonTask {

    private static final String TAG = "CancelSubscriptionTask";
    private String subscriptonCode; //关注码
    /**
     * Stays 0 if setParams gets no entity, and is then sent as "0".
     */
    private int categoryType; //类型
    private String appCode = YunXinConfig.getInstance().getAppCode(); //应用CODE
    private String userCode; //用户的标识
    private Context context;

    public CancelSubscriptionTask(Context context) {
        this.context = context;
    }

    public void setParams(SubscriptionEntity subscriptionEntity, String userCode) {
        // The user code is stored even when null. A null entity leaves the code and type at their
        // earlier values.
        this.userCode = userCode;
        if (subscriptionEntity != null) {
            subscriptonCode = subscriptionEntity.getSubscriptionCode();
            categoryType = subscriptionEntity.getCategoryType();
        }
    }


    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The subscription code is sent under the key categoryCode.
        nvps.add(new BasicNameValuePair("categoryCode", subscriptonCode));
        nvps.add(new BasicNameValuePair("categoryType", String.valueOf(categoryType)));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        nvps.add(new BasicNameValuePair("userCode", userCode));
        return nvps;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinUnFollowSubscriptionUrl();
    }


    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            String resultCode = jsonObject.optString("code");
            // Only "1000" counts as success. Any other code, including "" when the key is missing,
            // gives a failed result that still carries that code.
            if ("1000".equals(resultCode)) {
                return new CommonNetResult<>(true, resultCode);
            } else {
                return new CommonNetResult<>(false, resultCode);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network errors give no result, the same as a null reply.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        // Shows the same four values that getRequestBody sends.
        return "CancelSubscriptionTask{" +
                "categoryCode='" + subscriptonCode + '\'' +
                "categoryType='" + categoryType + '\'' +
                ", appCode='" + appCode + '\'' +
                ", userCode='" + userCode + '\'' +
                '}';
    }
}
