/*
 * Fetches the contact card of one store guide and turns the reply into a ContactEntity. A caller
 * builds the task with a Context and calls setPamars. The base JSON task then uses getRequestBody,
 * getMethod and getUrl to send the request, and passes the parsed reply to onNetResponse or a
 * failure to onNetErrorResponse. A contact comes back as CommonNetResult(true, contact) only when
 * body.returnFlag is "Y" and body.guideId is non-empty. Every other outcome, including network
 * errors and parse exceptions, yields null.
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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStoreContactInfoTask extends SuningJsonTask {
    private final static String TAG = "GetStoreContactInfoTask";
    /**
     * guideId starts as an empty string, but sessionId stays null until setPamars runs; picSize is
     * fixed at "4" and is sent as is.
     */
    private String guideId = "", sessionId, picSize = "4";
    private Context context;

    public GetStoreContactInfoTask(Context context) {
        this.context = context;
    }


    public void setPamars(String guideId, String sessionId) {
        this.sessionId = sessionId;
        this.guideId = guideId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("guideId", guideId));
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        nvps.add(new BasicNameValuePair("picSize", picSize));
        // The app code is read from the YunXinConfig singleton each time the body is built and is
        // not stored on the task.
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetStoreContactInfoUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + response);
        // A null reply gives the same null result as a parse failure or a network error, so
        // callers cannot tell these cases apart.
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            JSONObject result = response.optJSONObject("body");
            if (result != null) {
                String flag = result.optString("returnFlag");
                if ("Y".equals(flag)) {
                    ContactEntity contactInfo = new ContactEntity();
                    contactInfo.setContactId(result.optString("guideId"));
                    contactInfo.setEnContactId(contactInfo.getContactId());
                    // Without a guide id the contact has no key, so the whole reply is dropped
                    // even though returnFlag was "Y".
                    if (TextUtils.isEmpty(contactInfo.getContactId())) {
                        return null;
                    }
                    contactInfo.setAppCode("SNMD");
                    String guideName = result.optString("guideName");
                    String storeName = result.optString("storeName");
                    // The name is the store name, one space, then the guide name. A missing part
                    // becomes empty but the space stays, so storeName "A" with no guideName gives
                    // "A ".
                    StringBuffer nameBuffer = new StringBuffer(TextUtils.isEmpty(storeName) ? "" : storeName).append(" ").append(TextUtils.isEmpty(guideName) ? "" : guideName);
                    contactInfo.setNickName(nameBuffer.toString());
                    // Fields the reply does not carry are set to empty strings, and sex to -1,
                    // rather than left unset.
                    contactInfo.setPinyinName("");
                    contactInfo.setPhoneNumber("");
                    contactInfo.setPortraitUrl(result.optString("guidePhoto"));
                    contactInfo.setSignature("");
                    contactInfo.setIsAutoNick("");
                    contactInfo.setSex(-1);
                    SuningLog.i(TAG, "_fun#onNetResponse:contactInfo = " + contactInfo);
                    return new CommonNetResult<>(true, contactInfo);
                }
            }
        } catch (Exception e) {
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
                ", guideId='" + guideId + '\'' +
                ", picSize='" + picSize + '\'' +
                '}';
    }
}
