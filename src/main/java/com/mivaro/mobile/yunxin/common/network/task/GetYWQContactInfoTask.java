/*
 * Fetches one customer's contact card by chat id and maps the reply body into a ContactEntity with
 * the fixed app code "YWQ". setParams must supply chatId and sessionId before the base JSON task
 * builds the request. onNetResponse returns CommonNetResult(true, contact) whenever body is an
 * object with a non-empty custNum. It returns null in every other case and on a network error.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述:单个的客户信息
 */

public class GetYWQContactInfoTask extends SuningJsonTask {
    private final static String TAG = "GetYWQContactInfoTask";
    /**
     * chatId defaults to an empty string, while sessionId is null until setParams runs; picSize is
     * always sent as "4".
     */
    private String chatId = "", sessionId, picSize = "4";
    private Context context;

    public GetYWQContactInfoTask(Context context) {
        this.context = context;
    }

    public void setParams(String chatId, String sessionId) {
        this.sessionId = sessionId;
        this.chatId = chatId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("chatID", chatId));
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("picSize", picSize));
        // Unlike the store contact task, this request sends no appCode parameter.
        return nvps;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetYWQContactInfoUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + response);
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            JSONObject result = response.optJSONObject("body");
            // No status flag is checked here: any body object is mapped, and only an empty custNum
            // rejects it.
            if (result != null) {
                ContactEntity contactInfo = new ContactEntity();
                contactInfo.setContactId(result.optString("custNum"));
                // The EnContactId mirrors the contact id taken from custNum.
                contactInfo.setEnContactId(contactInfo.getContactId());
                if (TextUtils.isEmpty(contactInfo.getContactId())) {
                    return null;
                }
                contactInfo.setAppCode("YWQ");
                contactInfo.setPortraitUrl(result.optString("custIcon"));
                contactInfo.setPhoneNumber(result.optString("mobileNum"));

                // The nickname comes from custId, a different key from the custNum used as the
                // contact id. Pinyin name, signature and similar fields are left unset here.
                contactInfo.setNickName(result.optString("custId"));

                contactInfo.setSex(-1);
                SuningLog.i(TAG, "_fun#onNetResponse:contactInfo = " + contactInfo);
                return new CommonNetResult<>(true, contactInfo);
            }

        } catch (Exception e) {
            // Parse exceptions are logged and end in the null return.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "GetInfoByParTask{" +
                "sessionId='" + sessionId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", picSize='" + picSize + '\'' +
                '}';
    }
}
