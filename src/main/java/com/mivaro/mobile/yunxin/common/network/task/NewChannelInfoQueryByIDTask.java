/*
 * Asks the server for one chat channel's settings and maps the JSON reply into a
 * ChannelInfoEntity. The caller fills the request fields through setParams. The base task then
 * uses getMethod, getUrl and getRequestBody to send those fields as name/value pairs, and passes
 * the reply to onNetResponse or onNetErrorResponse. onNetResponse accepts a reply only when
 * meta.result is "success". It then copies data.channelInfo and its navList into the entity and
 * wraps the entity in a CommonNetResult. Bad replies are reported through LogStatisticsUtils with
 * a page label, the URL, a log code and a channel id.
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
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request field starts as an empty string except chatResource, which starts as "-1". A task
 * sent without setParams therefore still posts every key, with these defaults.
 */
public class NewChannelInfoQueryByIDTask extends SuningJsonTask {

    private String channelId = "";
    private String custNo = "";
    private String b2cGroupId = "";
    private String groupmember = "";
    private String brand = ""; //品牌
    private String sc = "";
    private String classCode = "";
    private String prodNo = "";
    private String chatResource = "-1";
    private String orderNo = "";
    private String navServerCode = "";
    private String commodityCategory = "";//商品类别
    private String deliveryType = "";
    private String installType = "";
    private String routeModel = "";
    private String businessCode = "";//service code
    private String terminalType = "";//来源类型:androidh5 / androidnative
    private String pageSource = "";
    private String enterCode = "";//入口编码，默认01
    private String memberSwitch = ""; //默认1
    private String orderFp = "";
    private String specialService = "";//特殊服务

    private static final String TAG = "NewChannelInfoQueryByIDTask";
    /**
     * Used by getUrl to reach the chat config through its application context, and by every
     * failure log in onNetResponse.
     */
    private Context context;

    public NewChannelInfoQueryByIDTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Returns the method code 1, which the base task uses to choose how the request is sent;
        // PushSwitchTask in this package returns 0 instead.
        return 1;
    }

    @Override
    public String getUrl() {
        // The URL is looked up on every call, and onNetResponse calls this again when logging
        // failures, so the logged URL is whatever the config holds at that moment.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinChannelInfoQueryByIDUrl();
    }


    @Override
    public List<NameValuePair> getRequestBody() {
        // Builds 25 pairs in a fixed order from the fields as they stand, so every key is always
        // present even when its value is an empty string.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("custNo", custNo));
        nvps.add(new BasicNameValuePair("groupId", b2cGroupId));
        nvps.add(new BasicNameValuePair("groupMember", groupmember));
        nvps.add(new BasicNameValuePair("brandId", brand));
        nvps.add(new BasicNameValuePair("sc", sc));
        nvps.add(new BasicNameValuePair("classCode", classCode));
        nvps.add(new BasicNameValuePair("prodNo", prodNo));
        // appCode is read from YunXinConfig when the body is built, not when setParams runs.
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        nvps.add(new BasicNameValuePair("chatResource", chatResource));
        nvps.add(new BasicNameValuePair("orderNo", orderNo));
        nvps.add(new BasicNameValuePair("navServerCode", navServerCode));
        nvps.add(new BasicNameValuePair("commodityCategory", commodityCategory));
        nvps.add(new BasicNameValuePair("deliveryType", deliveryType));
        nvps.add(new BasicNameValuePair("installType", installType));
        nvps.add(new BasicNameValuePair("routeModel", routeModel));
        // deviceType is the fixed value "android" and does not depend on terminalType.
        nvps.add(new BasicNameValuePair("deviceType", "android"));
        nvps.add(new BasicNameValuePair("businessCode", businessCode));
        // productPosition carries the same app code value as appCode.
        nvps.add(new BasicNameValuePair("productPosition",YunXinConfig.getInstance().getAppCode())); //（目前传appCode）
        nvps.add(new BasicNameValuePair("terminalType", terminalType));
        nvps.add(new BasicNameValuePair("pageSource", pageSource));
        nvps.add(new BasicNameValuePair("enterCode", enterCode));
        nvps.add(new BasicNameValuePair("memberSwitch", memberSwitch));
        nvps.add(new BasicNameValuePair("orderFp", orderFp));
        nvps.add(new BasicNameValuePair("specialService", specialService));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG,"_fun#onNetResponse");
        // A null reply is logged under appcsinfo/2103 and yields null rather than a result object.
        if (null == jsonObject) {
            SuningLog.w(TAG,"_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信会话页面",getUrl(),LogStatisticsUtils.getLogCode("appcsinfo","2103"),"消息报文有误,Invalid Data channelId = " + channelId, this
                    .getClass());
            return null;
        }
        // result stays empty when meta is missing, so the reply fails the check below. The
        // comparison is case-sensitive, so "SUCCESS" is rejected.
        String result = "";
        JSONObject channelResult = jsonObject.optJSONObject("meta");
        if (channelResult != null) {
            result = channelResult.optString("result");
        }
        if (!"success".equals(result)) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信会话页面",getUrl(),LogStatisticsUtils.getLogCode("appchannel","2102"), "接口成功数据为空,Invalid Data channelId = " + channelId , this.getClass());
            return null;
        }
        // From here on the method returns a success-flagged CommonNetResult even when parsing
        // finds nothing. A missing data object gives a null payload after logging. A data object
        // without channelInfo gives a null payload with no log.
        JSONObject data = jsonObject.optJSONObject("data");
        ChannelInfoEntity channelInfoEntity = null;
        if (data != null) {
            JSONObject channelInfo = data.optJSONObject("channelInfo");
            if (channelInfo != null) {
                channelInfoEntity = new ChannelInfoEntity();
                //频道id
                String channelId = channelInfo.optString("channelId");
                channelInfoEntity.setChannelId(channelId);
                // 渠道名字
                String channelName = channelInfo.optString("channelShowName");
                // An empty channelShowName is logged but not rejected, and the entity keeps the
                // empty name.
                if (TextUtils.isEmpty(channelName)) {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信会话页面",getUrl(),LogStatisticsUtils.getLogCode("appchannelname","2103"), "通道名称为空,Invalid Data channelId = " + channelId, this
                            .getClass());
                }
                channelInfoEntity.setChannelName(channelName);
                //频道类型
                String channelType = data.optString("channelMark");
                channelInfoEntity.setChannelType(TextUtils.isEmpty(channelType) ? "1" : channelType);
                //公司类型
                channelInfoEntity.setCompanyType(channelInfo.optString("companyType"));
                String channelStatus = channelInfo.optString("channelStatus");
                channelInfoEntity.setChannelStatus(channelStatus);
                // The disableTransBusiness value is stored through setTransferChannelId.
                String disableTransBusiness = channelInfo.optString("disableTransBusiness");
                channelInfoEntity.setTransferChannelId(disableTransBusiness);
                //logo
                String channelLogo = channelInfo.optString("channeLogo");
                channelInfoEntity.setChannelLogo(channelLogo);
                //动画
                String animation = channelInfo.optString("animation");
                channelInfoEntity.setChannelTitleAnim(animation);
                //问候语
                String welcomeTip = channelInfo.optString("welcomeTip");
                channelInfoEntity.setWelcomeMsg(welcomeTip);
                // 离线语
                String offlineTip = channelInfo.optString("offlineTip");
                channelInfoEntity.setOfflineMsg(offlineTip);
                //供应商编码
                String companyCode = channelInfo.optString("companyCode");
                channelInfoEntity.setCompanyCode(companyCode);
                channelInfoEntity.setSupplierCode(companyCode);
                //渠道子类型
                String businessType = channelInfo.optString("businessType");
                // An empty businessType falls back to "1", so "" gives "1" and "3" stays "3".
                channelInfoEntity.setChannelChildType(!TextUtils.isEmpty(businessType) ? businessType : "1");
                //公司id
                String companyId = channelInfo.optString("companyId");
                channelInfoEntity.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
                //商详浮窗
                String businessNavSwitch = channelInfo.optString("businessNavSwitch");
                channelInfoEntity.setBusinessNavSwitch(businessNavSwitch);
                // 是否支持智能关联配置，默认0
                String channelSmartAssociation = channelInfo.optString("isAssociate");
                // A missing or empty isAssociate becomes "0".
                channelSmartAssociation = TextUtils.isEmpty(channelSmartAssociation) ? "0" : channelSmartAssociation;
                channelInfoEntity.setIntelligenceAssociate(channelSmartAssociation);

                JSONArray navList = channelInfo.optJSONArray("navList");
                List<ChannelItemEntity> channelItemList;
                // Without a navList, setChannelItemList is not called at all. An empty array still
                // sets an empty list.
                if (navList != null) {
                    channelItemList = new ArrayList<>();
                    int length = navList.length();
                    JSONObject resultObject;
                    ChannelItemEntity channelNaviResult;
                    // Each array entry becomes one ChannelItemEntity, kept in array order. The
                    // short key "d" fills the statistics field, and "model" fills the nav model.
                    for (int i = 0; i < length; i++) {
                        resultObject = navList.optJSONObject(i);
                        channelNaviResult = new ChannelItemEntity();
                        channelNaviResult.setChannelId(resultObject.optString("channelId"));
                        channelNaviResult.setChannelName(resultObject.optString("name"));
                        channelNaviResult.setChannelStatistics(resultObject.optString("d"));
                        channelNaviResult.setPageCode(resultObject.optString("pageCode"));
                        channelNaviResult.setBlockCode(resultObject.optString("blockCode"));
                        channelNaviResult.setElementCode(resultObject.optString("elementCode"));
                        channelNaviResult.setNavModel(resultObject.optString("model"));
                        channelNaviResult.setNavOpenSelect(resultObject.optString("navOpenSelect"));
                        channelNaviResult.setNavServiceCode(resultObject.optString("navServerCode"));
                        channelNaviResult.setNavLogo(resultObject.optString("logo"));
                        channelItemList.add(channelNaviResult);
                    }
                    channelInfoEntity.setChannelItemList(channelItemList);
                }
            }
            // Returned whenever data exists, so the payload is null when channelInfo was absent.
            return new CommonNetResult<>(true, channelInfoEntity);
        }
        // Reached only when data is absent. The log uses the field channelId, which is the
        // requested id.
        LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信会话页面",getUrl(),LogStatisticsUtils.getLogCode("appcsinfo","2103"), "消息报文有误,Invalid Data channelId = " + channelId,this.getClass());
        return new CommonNetResult<>(true, null);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network errors are only logged. Returning null gives the caller no result object, as on
        // the null-reply and non-success paths.
        SuningLog.w(TAG,"_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Must run before the task is sent, because getRequestBody reads the fields set here. Null or
     * empty strings become "" so no pair carries null, except chatResource, which is stored
     * exactly as given.
     */
    public void setParams(String channelId, String custNo, String chatResource, ProductsInfoEntity proInfoEntity, String businessCode, String terminalType, String pageSource, String enterCode, String memberSwitch, String specialService) {
        this.channelId = TextUtils.isEmpty(channelId)?"":channelId;
        this.custNo = TextUtils.isEmpty(custNo)?"":custNo;
        this.chatResource = chatResource;
        this.businessCode = TextUtils.isEmpty(businessCode)?"":businessCode;
        // terminalType is treated as a flag rather than passed through: "1" gives "androidh5", and
        // anything else, including null, gives "androidnative".
        this.terminalType = "1".equals(terminalType)?"androidh5":"androidnative";
        this.pageSource = TextUtils.isEmpty(pageSource)?"":pageSource;
        // An empty enterCode defaults to "01", and an empty memberSwitch defaults to "1".
        this.enterCode = TextUtils.isEmpty(enterCode)?"01":enterCode;
        this.memberSwitch = TextUtils.isEmpty(memberSwitch)?"1":memberSwitch;
        this.specialService = TextUtils.isEmpty(specialService)?"":specialService;
        // With a null ProductsInfoEntity, the twelve product fields keep their earlier values,
        // which are "" on a fresh task.
        if(proInfoEntity != null){
            this.sc = TextUtils.isEmpty(proInfoEntity.getSc()) ? "" : proInfoEntity.getSc();
            this.groupmember = TextUtils.isEmpty(proInfoEntity.getGroupmember()) ? "" : proInfoEntity.getGroupmember();
            this.brand = TextUtils.isEmpty(proInfoEntity.getBrand()) ? "" : proInfoEntity.getBrand();
            this.b2cGroupId = TextUtils.isEmpty(proInfoEntity.getB2cGroupId()) ? "" : proInfoEntity.getB2cGroupId();
            this.classCode = TextUtils.isEmpty(proInfoEntity.getClassCode()) ? "" : proInfoEntity.getClassCode();
            this.prodNo = TextUtils.isEmpty(proInfoEntity.getPno()) ? "" : proInfoEntity.getPno();
            // The order number comes from getOr, and the product number on the line above comes
            // from getPno.
            this.orderNo = TextUtils.isEmpty(proInfoEntity.getOr()) ? "" : proInfoEntity.getOr();
            this.navServerCode = TextUtils.isEmpty(proInfoEntity.getNavServiceCode()) ? "" : proInfoEntity.getNavServiceCode();
            this.commodityCategory = TextUtils.isEmpty(proInfoEntity.getCommodityCategory()) ? "" : proInfoEntity.getCommodityCategory();
            this.deliveryType = TextUtils.isEmpty(proInfoEntity.getDeliveryType()) ? "" : proInfoEntity.getDeliveryType();
            this.installType = TextUtils.isEmpty(proInfoEntity.getInstallType()) ? "" : proInfoEntity.getInstallType();
            this.routeModel = TextUtils.isEmpty(proInfoEntity.getRouteModel()) ? "" : proInfoEntity.getRouteModel();
        }
    }

    @Override
    public String toString() {
        // Only channelId appears in the string form.
        return "NewChannelInfoQueryByIDTask [channelId=" + channelId + "]";
    }
}
