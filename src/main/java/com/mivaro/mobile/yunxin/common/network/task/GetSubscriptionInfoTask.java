/*
 * Fetches the details of one subscription account and its parent category, returning them as a
 * SubscriptionEntity whose parent is a ConversationEntity. The caller sets userCode,
 * subscriptionCode and categoryType through setParams before the base JSON task builds the request
 * from getRequestBody, getMethod and getUrl. In onNetResponse, a code of "1000" leads to mapping
 * the data object, and any other code gives CommonNetResult(false, null). A null reply, a missing
 * data or parent object, or a parse exception gives null. Network failures also give null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述:获取单个公共号信息
 */

public class GetSubscriptionInfoTask extends SuningJsonTask {
    private final static String TAG = "GetSubscriptionInfoTask";

    private Context context;

    public GetSubscriptionInfoTask(Context context) {
        this.context = context;
    }

    /**
     * appCode is captured from YunXinConfig once, when the task is constructed, because field
     * initializers run before the constructor body. userCode defaults to an empty string, and
     * subscriptionCode stays null until setParams runs.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode(), userCode = "", subscriptionCode;

    /**
     * If setParams is never called, this stays 0 and is sent as the string "0".
     */
    private int categoryType;

    public void setParams(String userCode, String subscriptionCode, int categoryType) {
        this.userCode = userCode;
        this.subscriptionCode = subscriptionCode;
        this.categoryType = categoryType;
    }


    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("userCode", userCode));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        nvps.add(new BasicNameValuePair("categoryType", String.valueOf(categoryType)));
        // subscriptionCode goes out under the key categoryCode.
        nvps.add(new BasicNameValuePair("categoryCode", subscriptionCode));
        return nvps;
    }


    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQuerySubscriptionInfoUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + response);
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            String resultCode = response.optString("code");
            // Only "1000" counts as success. A readable reply with any other code returns a result
            // flagged false instead of null, which keeps it apart from a reply that failed to
            // parse.
            if ("1000".equals(resultCode)) {
                JSONObject bodyJson = response.optJSONObject("data");
                if (bodyJson == null) {
                    SuningLog.w(TAG, "_fun#onNetResponse:response body is null");
                    return null;
                }
                SubscriptionEntity subscriptionEntity = new SubscriptionEntity();
                subscriptionEntity.setSubscriptionName(bodyJson.optString("name"));
                subscriptionEntity.setSubscriptionDesc(bodyJson.optString("categoryDesc"));
                subscriptionEntity.setSubscriptionLogo(bodyJson.optString("headImage"));
                subscriptionEntity.setSubscriptionState(bodyJson.optInt("isRecommend"));

                subscriptionEntity.setUnReadShowType(bodyJson.optInt("msgIdentification"));
                // The update time comes from DataUtils.getDateMillis at parse time, not from the
                // reply.
                subscriptionEntity.setLastUpdateTime(DataUtils.getDateMillis());
                subscriptionEntity.setSubscriptionCode(bodyJson.optString("categoryCode"));
                subscriptionEntity.setSubscriptionType(bodyJson.optInt("categoryFrom"));
                subscriptionEntity.setSubscriptionTypeName(bodyJson.optString("fromName"));
                subscriptionEntity.setCategoryType(bodyJson.optInt("categoryType"));
                subscriptionEntity.setWelcomes(bodyJson.optString("welcomes"));
                subscriptionEntity.setCategoryId(bodyJson.optString("id"));
                // A freshly fetched subscription is always given delete state 0.
                subscriptionEntity.setDeleteState(0);
                subscriptionEntity.setShopCode(bodyJson.optString("sourceCategoryCode"));
                subscriptionEntity.setSubscriptionTag(bodyJson.optString("tag"));
                JSONObject parentJon = bodyJson.optJSONObject("parent");
                // A missing parent object discards the subscription already filled in and returns
                // null, so every successful result carries a parent.
                if (parentJon == null) {
                    SuningLog.w(TAG, "_fun#onNetResponse:response parent is null");
                    return null;
                }
                ConversationEntity conversationEntity = new ConversationEntity();
                conversationEntity.setCategoryType(parentJon.optInt("categoryType"));
                // The channel id is the parent's categoryCode after it passes through
                // PushUtils.prefixSubscriptionChannelId.
                conversationEntity.setChannelId(PushUtils.prefixSubscriptionChannelId(parentJon.optString("categoryCode")));
                conversationEntity.setContactName(parentJon.optString("name"));
                conversationEntity.setContactUrl(parentJon.optString("headImage"));
                // Contact type and conversation type are both fixed at 3: the first as a string,
                // the second as an int.
                conversationEntity.setContactType(String.valueOf(3));
                conversationEntity.setConversationType(3);
                conversationEntity.setLeaf(parentJon.optInt("isLeafNode"));
                conversationEntity.setShowDescription(parentJon.optString("categoryDesc"));
                // The welcome text comes from the child subscription's welcomes field, not from
                // the parent object.
                conversationEntity.setWelcomeMsg(subscriptionEntity.getWelcomes());
                // The show count is fixed at 1 regardless of the reply.
                conversationEntity.setShowNum(1);
                conversationEntity.setShowUp(parentJon.optInt("showSpan"));
                conversationEntity.setCategoryId(parentJon.optString("id"));
                subscriptionEntity.setParent(conversationEntity);
                return new CommonNetResult<>(true, subscriptionEntity);
            } else {
                return new CommonNetResult<>(false, null);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors produce null, the same as an unparseable reply, not a result flagged
        // false.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "GetSubscriptionInfoTask{" +
                "categoryType=" + categoryType +
                ", appCode='" + appCode + '\'' +
                ", userCode='" + userCode + '\'' +
                ", categoryCode='" + subscriptionCode + '\'' +
                '}';
    }


}
