/*
 * Queries a chat server for channel and customer-service details, then turns the JSON reply into
 * entity beans. Callers first set the channel and user ids with setParams; otherwise empty strings
 * are posted. The task posts those ids with the app code to a configured URL. onNetResponse reads
 * the "channelInfo" and "userInfo" objects separately and wraps whichever exist in a
 * ChannelAndCustomerNetInfoResult. A null reply, a reply with neither object, or an empty channel
 * name is reported through LogStatisticsUtils; network errors only log locally and yield null.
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
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 渠道和客服信息查询请求
 */
public class ChannelAndCustomerInfoQueryTask extends SuningJsonTask {
    private static final String TAG = "ChannelAndCustomerInfoQueryTask";
    /**
     * Used for the URL lookup and the failure-statistics calls, so it must be non-null before the
     * task runs.
     */
    private Context context;

    public ChannelAndCustomerInfoQueryTask(Context ctx) {
        context = ctx;
    }

    /**
     * Both ids default to empty strings, so the request body and log messages never hold null even
     * if setParams is never called.
     */
    private String channelId = "";
    private String userId = "";

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        // The URL is read from the config singleton on every call, including each failure log, and
        // the application context is passed so the singleton does not hold the caller's context.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinChannelAndCustomerInfoQueryUrl();
    }


    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("userId", userId));
        // The app code is read when the body is built, not when the task is created.
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null body is the only case that returns null from this method and reports the failure
        // with the requested ids.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).
                    doLogStatisticsFail(context, "云信会话页面", getUrl(),
                            LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                            "消息报文有误,No Data channelId = " + channelId + ",userId = " + userId, getClass());
            return null;
        }

        // optJSONObject yields null for a missing or non-object key, so either section can be
        // absent without throwing.
        JSONObject joChannelRoot = jsonObject.optJSONObject("channelInfo");
        JSONObject joCustomerRoot = jsonObject.optJSONObject("userInfo");

        ChannelInfoEntity channelInfo = null;
        CustomerInfoEntity customerinfo = null;

        if (joChannelRoot != null) {
            channelInfo = new ChannelInfoEntity();
            String companyId = joChannelRoot.optString("companyId");
            // Missing keys come back from optString as an empty string, so these ternaries mainly
            // keep each setter's input an empty string rather than null.
            channelInfo.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
            String groupMember = joChannelRoot.optString("groupMember");
            channelInfo.setGroupMember(TextUtils.isEmpty(groupMember) ? "" : groupMember);
            String classCode = joChannelRoot.optString("classCode");
            channelInfo.setClassCode(TextUtils.isEmpty(classCode) ? "" : classCode);
            String brandCode = joChannelRoot.optString("brandCode");
            channelInfo.setBrandCode(TextUtils.isEmpty(brandCode) ? "" : brandCode);
            // This local hides the channelId field for the rest of this block, so the empty-name
            // log below reports the id returned by the server, not the requested one.
            String channelId = joChannelRoot.optString("channelId");
            channelInfo.setChannelId(TextUtils.isEmpty(channelId) ? "" : channelId);
            String companyCode = joChannelRoot.optString("companyCode");
            channelInfo.setCompanyCode(TextUtils.isEmpty(companyCode) ? "" : companyCode);
            String b2cgroupId = joChannelRoot.optString("b2cgroupId");
            channelInfo.setB2cgroupId(TextUtils.isEmpty(b2cgroupId) ? "" : b2cgroupId);
            String channelName = joChannelRoot.optString("channelName");
            // Unlike most fields, the channel name is stored as received, and an empty value is
            // still kept after being reported.
            channelInfo.setChannelName(channelName);
            if (TextUtils.isEmpty(channelName)) {
                LogStatisticsUtils.getInstance(context).
                        doLogStatisticsFail(context, "云信会话页面", getUrl(),
                                LogStatisticsUtils.getLogCode("appchannelname", "2103"),
                                "通道名称为空,Invalid Data channelId = " + channelId, getClass());
            }
            String channelLogo = joChannelRoot.optString("channelLogo");
            channelInfo.setChannelLogo(TextUtils.isEmpty(channelLogo) ? "" : channelLogo);
            String supplierCode = joChannelRoot.optString("supplierCode");
            channelInfo.setSupplierCode(TextUtils.isEmpty(supplierCode) ? "" : supplierCode);
            String group = joChannelRoot.optString("group");
            channelInfo.setGroup(TextUtils.isEmpty(group) ? "" : group);
            String direct = joChannelRoot.optString("direct");
            channelInfo.setDirect(TextUtils.isEmpty(direct) ? "" : direct);
            String companyType = joChannelRoot.optString("companyType");
            channelInfo.setCompanyType(TextUtils.isEmpty(companyType) ? "" : companyType);
            String channelType = joChannelRoot.optString("channelType");
            // Channel type and child type default to "1" when absent, while intelligenceAssociate
            // defaults to "0" below.
            channelInfo.setChannelType(TextUtils.isEmpty(channelType) ? "1" : channelType);
            String channelChildType = joChannelRoot.optString("channelChildType");
            channelInfo.setChannelChildType(TextUtils.isEmpty(channelChildType) ? "1" : channelChildType);
            String channelSmartAssociation = joChannelRoot.optString("intelligenceAssociate");
            channelInfo.setIntelligenceAssociate(TextUtils.isEmpty(channelSmartAssociation) ? "0" : channelSmartAssociation);
            String channelTitleAnim = joChannelRoot.optString("cartoonShow");
            // cartoonShow and businessNavSwitch are stored without a default.
            channelInfo.setChannelTitleAnim(channelTitleAnim);
            String businessNavSwitch = joChannelRoot.optString("businessNavSwitch");
            channelInfo.setBusinessNavSwitch(businessNavSwitch);

            SuningLog.i(TAG, "_fun#onNetResponse : query channelAndCustomer channel info = " + channelInfo);
        }

        if (joCustomerRoot != null) {
            customerinfo = new CustomerInfoEntity();
            // The user id comes from the request parameters, not from the reply.
            customerinfo.setUserId(userId);
            String companyId = joCustomerRoot.optString("companyId");
            customerinfo.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
            String customerCardImg = joCustomerRoot.optString("customerCardImg");
            customerinfo.setCustomerCardImg(TextUtils.isEmpty(customerCardImg) ? "" : customerCardImg);
            String departmentId = joCustomerRoot.optString("departmentId");
            customerinfo.setDepartmentId(TextUtils.isEmpty(departmentId) ? "" : departmentId);
            String nickName = joCustomerRoot.optString("nickName");
            customerinfo.setNickName(TextUtils.isEmpty(nickName) ? "" : nickName);
            String status = joCustomerRoot.optString("status");
            customerinfo.setStatus(TextUtils.isEmpty(status) ? "" : status);
            String realName = joCustomerRoot.optString("realName");
            customerinfo.setRealName(TextUtils.isEmpty(realName) ? "" : realName);
            String userName = joCustomerRoot.optString("userName");
            customerinfo.setUserName(TextUtils.isEmpty(userName) ? "" : userName);

            SuningLog.i(TAG, "_fun#onNetResponse : query channelAndCustomer customer info = " + customerinfo);
        }

        // Here channelId is the field again, so this log reports the requested ids.
        if (channelInfo == null && customerinfo == null) {
            LogStatisticsUtils.getInstance(context).
                    doLogStatisticsFail(context, "云信会话页面", getUrl(),
                            LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                            "消息报文有误,No Data channelId = " + channelId + ",userId = " + userId, getClass());
        }

        // The result is marked true even when both entities are null, so callers must check each
        // entity themselves. For example, a reply with only "userInfo" yields a null channel info
        // and a filled customer info.
        ChannelAndCustomerNetInfoResult response = new ChannelAndCustomerNetInfoResult(true);
        response.setChannelInfo(channelInfo);
        response.setCustomerInfo(customerinfo);
        return response;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Returning null gives callers no error detail, and unlike the null-body case, nothing is
        // sent to LogStatisticsUtils.
        return null;
    }

    /**
     * Null or empty arguments are stored as empty strings, keeping the non-null rule of the
     * fields.
     */
    public void setParams(String channelId, String userId) {
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.userId = TextUtils.isEmpty(userId) ? "" : userId;
    }

    @Override
    public String toString() {
        // Prints only the two request ids, which is enough to tell tasks apart in logs.
        return "ChannelAndCustomerInfoQueryRequest [channelId=" + channelId + ", userId=" + userId + "]";
    }
}
