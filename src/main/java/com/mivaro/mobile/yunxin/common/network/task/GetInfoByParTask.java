/*
 * Queries one customer's profile by account and account type and turns the reply into a
 * ContactEntity. setPamars stores the account, type and session id in fields. getRequestBody later
 * sends those fields as four form pairs, together with the fixed picture size. onNetResponse
 * accepts a reply only when returnFlag is "Y" and a body object is present, and it wraps the
 * contact in a successful CommonNetResult. Every other outcome, a network error included, yields
 * null, and a non-"Y" flag is first handed to doSessionAuth with the context.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据账号和账号类型查询客户信息
 */
public class GetInfoByParTask extends FormJsonBaseTask {

    private final static String TAG = "GetInfoByParTask";

    private Context context = null;

    private String sessionId;//sessionId令牌
    private String searchKey = "";//查询账号
    private String keyType = "2";//账号类型
    /**
     * No setter changes this, so every request sends picSizeIndex "4".
     */
    private String picSize = "4";//picSizeIndex 用户头像尺寸类型

    public GetInfoByParTask(Context context) {
        this.context = context;
    }

    /**
     * Stores the three values exactly as given, with no empty-to-blank replacement, so a null
     * argument reaches the request body as null and also replaces the "2" default of keyType.
     */
    public void setPamars(String searchKey, String keyType, String sessionId) {
        this.sessionId = sessionId;
        this.searchKey = searchKey;
        this.keyType = keyType;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetInfoByParUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParams = new ArrayList<>();
        // The account held in searchKey is sent under the key "secrKey", and toString prints the
        // same key name so logged tasks match the request.
        postParams.add(new BasicNameValuePair("secrKey", searchKey));
        postParams.add(new BasicNameValuePair("keyType", keyType));
        postParams.add(new BasicNameValuePair("sessionId", sessionId));
        postParams.add(new BasicNameValuePair("picSizeIndex", picSize));
        return postParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        ContactEntity contactInfo = null;
        String userNick = null;
        String userPic = null;
        String userMobile = null;
        String userId = null;
        boolean isSuccess = false;
        try {
            // 解析returnFlag
            String resultCode = jsonObject.optString("returnFlag");
            SuningLog.w(TAG, "_fun#onNetResponse:resultCode=" + resultCode);
            // Writing the comparison as "Y".equals(resultCode) sends a missing returnFlag, which
            // optString reads as an empty string, to the else branch instead of throwing.
            if ("Y".equals(resultCode)) {
                // 解析body的内容
                isSuccess = true;
                JSONObject bodyJsonObject = jsonObject.optJSONObject("body");
                SuningLog.w(TAG, "_fun#onNetResponse:bodyJsonObject=" + bodyJsonObject);
                if (null == bodyJsonObject) {
                    SuningLog.w(TAG, "_fun#onNetResponse:response body is null");
                    return null;
                }
                contactInfo = new ContactEntity();
                // 用户id
                userId = bodyJsonObject.optString("custNum");
                contactInfo.setContactId(userId);
                // 用户昵称
                userNick = bodyJsonObject.optString("custId");
                contactInfo.setNickName(userNick);
                // The pinyin form is computed from the custId value just stored as the nickname,
                // so the two always come from the same response field.
                contactInfo.setPinyinName(PinYinUtils.getPingYin(userNick));
                // 用户电话
                userMobile = bodyJsonObject.optString("mobileNum");
                contactInfo.setPhoneNumber(userMobile);
                // 用户头像
                userPic = bodyJsonObject.optString("custIcon");
                contactInfo.setPortraitUrl(userPic);
                SuningLog.i(TAG, "_fun#onNetResponse:contactInfo = " + contactInfo);
                // isSuccess is true on every path that reaches here, and a body that lacks some
                // keys still produces a contact whose missing fields are empty strings.
                return new CommonNetResult<>(isSuccess, contactInfo);
            } else {
                // doSessionAuth receives the raw flag, even an empty one, before null is returned.
                doSessionAuth(TAG, context, resultCode);
                return null;
            }
        } catch (Exception e) {
            // Any runtime exception while building the contact ends in null rather than in a
            // partially filled result.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "GetInfoByParTask{" +
                "sessionId='" + sessionId + '\'' +
                ", secrKey='" + searchKey + '\'' +
                ", keyType='" + keyType + '\'' +
                ", picSizeIndex='" + picSize + '\'' +
                '}';
    }
}
