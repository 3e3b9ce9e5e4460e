/*
 * Builds the request that asks the server for one channel's details by channel id, and turns the
 * answer into a ChannelAndCustomerNetInfoResult holding a ChannelInfoEntity. setParams must be
 * called first to store the id; getRequestBody then sends it with the app code to the URL that
 * getUrl reads from YunxinChatConfig. onNetResponse copies each field of the response's
 * channelInfo object into the entity, filling a fallback value where a field is empty. A missing
 * body returns null. A missing channelInfo object still returns a success result, but with no
 * entity, and both cases record a failure statistic through LogStatisticsUtils.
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
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据通道ID更新通道信息
 */
public class ChannelInfoUpdateByIDTask extends SuningJsonTask {
    private static final String TAG = "ChannelInfoUpdateByIDTask";
    /**
     * Starts as an empty string, so the body always has a channelId entry even if setParams was
     * never called.
     */
    private String channelId = "";
    /**
     * Stored as given; getUrl uses only its application context, while the failure statistics
     * calls receive it directly.
     */
    private Context context;

    public ChannelInfoUpdateByIDTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Request method code 1, the same code CheckChattingTask and ConfigPushTask return;
        // CustomerCloseChatTask returns 0.
        return 1;
    }

    @Override
    public String getUrl() {
        // The URL is read from the shared config on each call, including the calls made while
        // recording failures in onNetResponse.
        YunxinChatConfig chatConfig = YunxinChatConfig.getInstance(context.getApplicationContext());
        String requestUrl = chatConfig.getChatTimelyYunXinChannelAndCustomerInfoQueryUrl();
        return requestUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // Carries whatever setParams stored last, so set the id before the task is sent.
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));

        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        ChannelAndCustomerNetInfoResult netInfoResult = null;
        // No body at all: record an appcsinfo/2103 failure carrying the requested id, and return
        // null instead of a result object.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                    "消息报文有误,Invalid Data channelId = " + channelId, getClass());
            return null;
        }

        // If the key is absent or does not hold an object, the else branch records a failure and
        // the entity stays null.
        JSONObject channelResult = jsonObject.optJSONObject("channelInfo");
        ChannelInfoEntity channelInfoEntity = null;
        if (channelResult != null) {
            channelInfoEntity = new ChannelInfoEntity();
            String companyId = channelResult.optString("companyId");
            // Each string field goes through the same empty check, so a key missing from
            // channelInfo ends up as an empty string in the entity.
            companyId = TextUtils.isEmpty(companyId) ? "" : companyId;
            channelInfoEntity.setCompanyId(companyId);
            String groupMember = channelResult.optString("groupMember");
            groupMember = TextUtils.isEmpty(groupMember) ? "" : groupMember;
            channelInfoEntity.setGroupMember(groupMember);
            String classCode = channelResult.optString("classCode");
            classCode = TextUtils.isEmpty(classCode) ? "" : classCode;
            channelInfoEntity.setClassCode(classCode);
            String brandCode = channelResult.optString("brandCode");
            brandCode = TextUtils.isEmpty(brandCode) ? "" : brandCode;
            channelInfoEntity.setBrandCode(brandCode);
            // This local variable shadows the field. From here to the end of the block, channelId
            // is the id sent back by the server, so the channel-name failure below reports that id
            // and not the requested one.
            String channelId = channelResult.optString("channelId");
            channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
            channelInfoEntity.setChannelId(channelId);

            String companyCode = channelResult.optString("companyCode");
            companyCode = TextUtils.isEmpty(companyCode) ? "" : companyCode;
            channelInfoEntity.setCompanyCode(companyCode);

            String b2cgroupId = channelResult.optString("b2cgroupId");
            b2cgroupId = TextUtils.isEmpty(b2cgroupId) ? "" : b2cgroupId;
            channelInfoEntity.setB2cgroupId(b2cgroupId);

            String channelName = channelResult.optString("channelName");
            // The name is stored exactly as returned, with no fallback value.
            channelInfoEntity.setChannelName(channelName);
            // An empty name only records an appchannelname/2103 statistic; parsing goes on and the
            // entity is still returned.
            if (TextUtils.isEmpty(channelName)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appchannelname", "2103"),
                        "通道名称为空,Invalid Data channelId = " + channelId, getClass());
            }

            String channelLogo = channelResult.optString("channelLogo");
            channelLogo = TextUtils.isEmpty(channelLogo) ? "" : channelLogo;
            channelInfoEntity.setChannelLogo(channelLogo);

            String supplierCode = channelResult.optString("supplierCode");
            supplierCode = TextUtils.isEmpty(supplierCode) ? "" : supplierCode;
            channelInfoEntity.setSupplierCode(supplierCode);

            String group = channelResult.optString("group");
            group = TextUtils.isEmpty(group) ? "" : group;
            channelInfoEntity.setGroup(group);

            String direct = channelResult.optString("direct");
            direct = TextUtils.isEmpty(direct) ? "" : direct;
            channelInfoEntity.setDirect(direct);

            String companyType = channelResult.optString("companyType");
            companyType = TextUtils.isEmpty(companyType) ? "" : companyType;
            channelInfoEntity.setCompanyType(companyType);

            String channelType = channelResult.optString("channelType");
            // Unlike most fields, an empty channel type falls back to "1", not to an empty string.
            channelType = TextUtils.isEmpty(channelType) ? "1" : channelType;
            channelInfoEntity.setChannelType(channelType);

            String channelChildType = channelResult.optString("channelChildType");//通道子分类
            channelChildType = TextUtils.isEmpty(channelChildType) ? "1" : channelChildType;
            channelInfoEntity.setChannelChildType(channelChildType);

            String channelSmartAssociation = channelResult.optString("intelligenceAssociate");//是否有聊天输入联想
            // An empty value falls back to "0". For example, a missing intelligenceAssociate key
            // is stored as "0".
            channelSmartAssociation = TextUtils.isEmpty(channelSmartAssociation) ? "0" : channelSmartAssociation;
            channelInfoEntity.setIntelligenceAssociate(channelSmartAssociation);

            String channelTitleAnim = channelResult.optString("cartoonShow");//标题动画
            // cartoonShow and, below, businessNavSwitch are stored as returned, with no fallback.
            channelInfoEntity.setChannelTitleAnim(channelTitleAnim);

            String businessNavSwitch = channelResult.optString("businessNavSwitch");//业务导航开关
            channelInfoEntity.setBusinessNavSwitch(businessNavSwitch);

            SuningLog.i(TAG, "_fun#onNetResponse : query channelAndCustomer channel info = " + channelInfoEntity);
        } else {
            // Here channelId is the field again, so the failure reports the id that was requested.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                    "消息报文有误,Invalid Data channelId = " + channelId, getClass());
        }

        // The result is flagged true for any non-null body, even when channelInfo was missing and
        // the entity passed below is null. Callers must check the entity, not just the flag.
        netInfoResult = new ChannelAndCustomerNetInfoResult(true);
        netInfoResult.setChannelInfo(channelInfoEntity);
        return netInfoResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Returns null, the same value as a null body, so the two cases cannot be told apart by
        // the return value.
        return null;
    }

    public void setParams(String channelId) {
        // A null or empty argument is stored as an empty string.
        channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        return "ChannelInfoUpdateByIDTask [channelId=" + channelId + "]";
    }
}
