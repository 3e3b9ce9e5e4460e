/*
 * Requests one channel's details by channel id and turns the JSON reply into a
 * ChannelAndCustomerNetInfoResult. A caller sets the id with setParams before the task runs.
 * getUrl and getRequestBody then read that id, and onNetResponse copies the fields of the reply's
 * channelInfo object into a ChannelInfoEntity. Most missing text fields become empty strings, and
 * a few get fixed fallback codes. A null reply yields null, while a reply without channelInfo
 * still yields a result flagged true that carries a null entity; both cases, and an empty channel
 * name, are reported through LogStatisticsUtils.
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
 * 根据ID获取通道相关信息
 */
public class ChannelInfoQueryByIDTask extends SuningJsonTask {

    private static final String TAG = ChannelInfoQueryByIDTask.class.getSimpleName();
    /**
     * Starts empty, so the request sends an empty channelId if setParams is never called;
     * setParams also turns null into empty, so this field is never null.
     */
    private String channelId = "";
    /**
     * Kept for config lookups and failure logging; getUrl goes through its application context.
     */
    private Context context;

    public ChannelInfoQueryByIDTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Request method code handed to the base task class; the order-number lookup task returns
        // 0 here instead.
        return 1;
    }

    @Override
    public String getUrl() {
        // The endpoint is read from YunxinChatConfig on every call, and the failure logs in
        // onNetResponse call getUrl again, so they record the endpoint current at logging time.
        return YunxinChatConfig.getInstance(context.getApplicationContext())
                .getChatTimelyYunXinChannelAndCustomerInfoQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Sends exactly two parameters: the id stored by setParams and the app code, which is read
        // from YunXinConfig each time the body is built.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply is logged as a failure under the appcsinfo code with the requested channel
        // id, and no result object is returned.
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                            getUrl(),
                            LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                            "\u6d88\u606f\u62a5\u6587\u6709\u8bef,Invalid Data channelId = "
                                    + channelId, getClass());
            return null;
        }
        ChannelInfoEntity channelInfoEntity = null;
        // optJSONObject gives null when channelInfo is absent or is not an object, and that case
        // falls to the else branch.
        JSONObject channelResult = jsonObject.optJSONObject("channelInfo");
        if (null != channelResult) {
            channelInfoEntity = new ChannelInfoEntity();
            String companyId = channelResult.optString("companyId");
            // optString does not hand back null, so the empty check passes an empty string through
            // unchanged and keeps the setter input a string; the same pattern repeats for most
            // fields below.
            channelInfoEntity.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
            String groupMember = channelResult.optString("groupMember");
            channelInfoEntity.setGroupMember(TextUtils.isEmpty(groupMember) ? "" : groupMember);
            String classCode = channelResult.optString("classCode");
            channelInfoEntity.setClassCode(TextUtils.isEmpty(classCode) ? "" : classCode);
            String brandCode = channelResult.optString("brandCode");
            channelInfoEntity.setBrandCode(TextUtils.isEmpty(brandCode) ? "" : brandCode);
            String channelID = channelResult.optString("channelId");
            channelInfoEntity.setChannelId(TextUtils.isEmpty(channelID) ? "" : channelID);
            String companyCode = channelResult.optString("companyCode");
            channelInfoEntity.setCompanyCode(TextUtils.isEmpty(companyCode) ? "" : companyCode);
            String groupId = channelResult.optString("b2cgroupId");
            channelInfoEntity.setB2cgroupId(TextUtils.isEmpty(groupId) ? "" : groupId);
            String channelName = channelResult.optString("channelName");
            // The channel name is stored even when empty, and the empty case is then logged under
            // the appchannelname code with the id taken from the reply rather than the requested
            // one.
            channelInfoEntity.setChannelName(channelName);
            if (TextUtils.isEmpty(channelName)) {
                LogStatisticsUtils.getInstance(context)
                        .doLogStatisticsFail(context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                                getUrl(),
                                LogStatisticsUtils.getLogCode("appchannelname", "2103"),
                                "\u901a\u9053\u540d\u79f0\u4e3a\u7a7a,Invalid Data channelId = "
                                        + channelID, getClass());
            }
            String channelLogo = channelResult.optString("channelLogo");
            channelInfoEntity.setChannelLogo(TextUtils.isEmpty(channelLogo) ? "" : channelLogo);
            String supplierCode = channelResult.optString("supplierCode");
            channelInfoEntity.setSupplierCode(TextUtils.isEmpty(supplierCode) ? "" : supplierCode);
            String group = channelResult.optString("group");
            channelInfoEntity.setGroup(TextUtils.isEmpty(group) ? "" : group);
            String direct = channelResult.optString("direct");
            channelInfoEntity.setDirect(TextUtils.isEmpty(direct) ? "" : direct);
            String companyType = channelResult.optString("companyType");
            channelInfoEntity.setCompanyType(TextUtils.isEmpty(companyType) ? "" : companyType);
            String offlineMsg = channelResult.optString("offlineMsg");
            // The offline and welcome messages, transfer channel id and status are stored as read,
            // without the empty check used above.
            channelInfoEntity.setOfflineMsg(offlineMsg);
            String welcomeMsg = channelResult.optString("welcomeMsg");
            channelInfoEntity.setWelcomeMsg(welcomeMsg);
            String transferChannelId = channelResult.optString("transferChannelId");
            channelInfoEntity.setTransferChannelId(transferChannelId);
            String channelStatus = channelResult.optString("channelStatus");
            channelInfoEntity.setChannelStatus(channelStatus);
            String channelType = channelResult.optString("channelType");
            // An empty or missing channelType falls back to "1"; for example, a channelInfo with
            // no channelType key produces an entity whose type is "1".
            channelInfoEntity
                    .setChannelType(TextUtils.isEmpty(channelType) ? "1"
                            : channelType);
            String channelChildType = channelResult.optString("channelChildType");
            // The child type uses the same "1" fallback as channelType.
            channelInfoEntity.setChannelChildType(
                    TextUtils.isEmpty(channelChildType) ? "1"
                            : channelChildType);
            // The reply key intelligenceAssociate fills the entity's associate flag, which falls
            // back to "0" when empty.
            String channelSmartAssociation = channelResult
                    .optString("intelligenceAssociate");
            channelInfoEntity.setIntelligenceAssociate(
                    TextUtils.isEmpty(channelSmartAssociation) ? "0"
                            : channelSmartAssociation);
            String channelTitleAnim = channelResult.optString("cartoonShow");
            channelInfoEntity.setChannelTitleAnim(channelTitleAnim);
            String businessNavSwitch = channelResult.optString("businessNavSwitch");
            channelInfoEntity.setBusinessNavSwitch(businessNavSwitch);
            SuningLog.i(TAG, "_fun#onNetResponse : query channelAndCustomer channel info = "
                    + channelInfoEntity);
        } else {
            // With no channelInfo object the failure is logged with the same code and message as a
            // null reply, but the method still goes on to build a result.
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                            getUrl(),
                            LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                            "\u6d88\u606f\u62a5\u6587\u6709\u8bef,Invalid Data channelId = "
                                    + channelId, getClass());
        }
        // The result is flagged true in both branches, so a caller has to check the carried entity
        // for null to tell apart a reply that had no channelInfo.
        ChannelAndCustomerNetInfoResult channelNetInfoResult = new ChannelAndCustomerNetInfoResult(
                true);
        channelNetInfoResult.setChannelInfo(channelInfoEntity);
        return channelNetInfoResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network errors are only logged; returning null passes no error details on to the caller.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String channelId) {
        // Null and empty ids are both stored as an empty string, which getRequestBody then sends
        // as the channelId parameter.
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
    }

    @Override
    public String toString() {
        return "ChannelInfoQueryByIDTask [channelId=" + channelId + "]";
    }
}
