/*
 * Looks up a chat channel from order, customer and product context and turns the reply into a
 * CommonNetResult holding a ChannelInfoEntity. setParams copies the caller's values and the fields
 * of a ProductsInfoEntity into string fields, replacing empty values with defaults, and
 * getRequestBody sends them along with fixed values and the app code. onNetResponse requires
 * meta.result to be "success" and a data object, then maps data.channelInfo, including its navList
 * array, into the entity. A null reply, a result other than success, or a channelInfo without a
 * channelId key returns null, while a missing data object returns a result flagged true with a
 * null payload; each case is logged through LogStatisticsUtils.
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
 *
 * 根据订单号、custNo获取通道相关信息
 *
 */
public class ChannelInfoQueryByOrderNumTask extends SuningJsonTask {

    private static final String TAG = "ChannelInfoQueryByOrderNum";
    /**
     * Request fields start as empty strings so an unset value goes out as an empty parameter
     * instead of null; setParams overwrites the product-derived ones only when it gets a
     * ProductsInfoEntity.
     */
    private String channelId = "";
    private String custNo = "";
    private String b2cGroupId = "";
    private String groupmember = "";
    private String brand = "";
    private String sc = "";
    private String classCode = "";
    private String prodNo = "";
    /**
     * Starts at "-1", but setParams copies its chatResource argument without any check, so after
     * setParams this value can be null or empty.
     */
    private String chatResource = "-1";
    private String orderNo = "";
    private String navServerCode = "";
    private String commodityCategory = "";
    private String deliveryType = "";
    private String installType = "";
    private String routeModel = "";
    private String businessCode = "";
    private String terminalType = "";
    private String pageSource = "";
    private String enterCode = "";
    private String memberSwitch = "";
    private String orderFp = "";
    private String specialService = "";
    /**
     * Used for the config lookup in getUrl and for every failure log in onNetResponse.
     */
    private Context context;

    public ChannelInfoQueryByOrderNumTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Request method code for the base task class; the id lookup task returns 1 instead.
        return 0;
    }

    @Override
    public String getUrl() {
        // The endpoint is read from YunxinChatConfig on each call, and the failure logs in
        // onNetResponse call getUrl again.
        return YunxinChatConfig.getInstance(context.getApplicationContext())
                .getChatTimelyYunXinChannelInfoQueryByOrderNumUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Parameter names differ from field names in places: b2cGroupId is sent as groupId, brand
        // as brandId and groupmember as groupMember, so a rename must keep the wire names.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("custNo", custNo));
        nvps.add(new BasicNameValuePair("groupId", b2cGroupId));
        nvps.add(new BasicNameValuePair("groupMember", groupmember));
        nvps.add(new BasicNameValuePair("brandId", brand));
        nvps.add(new BasicNameValuePair("sc", sc));
        nvps.add(new BasicNameValuePair("classCode", classCode));
        nvps.add(new BasicNameValuePair("prodNo", prodNo));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        nvps.add(new BasicNameValuePair("chatResource", chatResource));
        nvps.add(new BasicNameValuePair("orderNo", orderNo));
        nvps.add(new BasicNameValuePair("navServerCode", navServerCode));
        nvps.add(new BasicNameValuePair("commodityCategory", commodityCategory));
        nvps.add(new BasicNameValuePair("deliveryType", deliveryType));
        nvps.add(new BasicNameValuePair("installType", installType));
        nvps.add(new BasicNameValuePair("routeModel", routeModel));
        // deviceType is always android, and productPosition repeats the same app code that is
        // already sent as appCode.
        nvps.add(new BasicNameValuePair("deviceType", "android"));
        nvps.add(new BasicNameValuePair("businessCode", businessCode));
        nvps.add(new BasicNameValuePair("productPosition", YunXinConfig.getInstance().getAppCode()));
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
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply logs a failure under the appchannel code with the order number and customer
        // number, then returns null.
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                            getUrl(), LogStatisticsUtils.getLogCode("appchannel", "2102"),
                            "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a,Invalid Data orderNum = "
                                    + orderNo
                                    + ",custNo = " + custNo,
                            getClass());
            return null;
        }
        // A missing meta object leaves result empty, which fails the success check just like any
        // other value; for example, a meta with result "fail" is logged and returns null.
        JSONObject resultMsg = jsonObject.optJSONObject("meta");
        String result = "";
        if (null != resultMsg) {
            result = resultMsg.optString("result");
        }
        if (!"success".equals(result)) {
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                            getUrl(), LogStatisticsUtils.getLogCode("appchannel", "2102"),
                            "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a,Invalid Data orderNum = "
                                    + orderNo
                                    + ",custNo = " + custNo,
                            getClass());
            return null;
        }
        // The data object picks the branch: when present the method returns a result holding an
        // entity, and when absent it returns a result flagged true with a null payload.
        JSONObject data = jsonObject.optJSONObject("data");
        if (null != data) {
            // The entity is created before channelInfo is checked, so a data object without
            // channelInfo still returns a result holding an entity whose fields were never set.
            ChannelInfoEntity channelInfoEntity = new ChannelInfoEntity();
            JSONObject channelInfo = data.optJSONObject("channelInfo");
            if (null != channelInfo) {
                // Only the absence of the channelId key counts as no channel found; that case is
                // logged with its own message and returns null instead of an entity.
                boolean has = channelInfo.has("channelId");
                if (!has) {
                    LogStatisticsUtils.getInstance(context)
                            .doLogStatisticsFail(context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                                    getUrl(),
                                    LogStatisticsUtils.getLogCode("appchannel", "2102"),
                                    "\u63a5\u53e3\u6210\u529f\u6ca1\u6709\u627e\u5230\u901a\u9053,Invalid Data orderNum = "
                                            + orderNo
                                            + ",custNo = "
                                            + custNo,
                                    getClass());
                    return null;
                }
                String channelID = channelInfo.optString("channelId");
                channelInfoEntity.setChannelId(channelID);
                // Reply keys differ from the entity setters: channelShowName fills the name, and
                // further down animation, welcomeTip and offlineTip fill the title animation,
                // welcome message and offline message.
                String channelName = channelInfo.optString("channelShowName");
                channelInfoEntity.setChannelName(channelName);
                String channelType = channelInfo.optString("channelType");
                channelInfoEntity.setChannelType(channelType);
                channelInfo.optString("channelBizType");
                channelInfo.optString("channelTag");
                String channelStatus = channelInfo.optString("channelStatus");
                channelInfoEntity.setChannelStatus(channelStatus);
                // The disableTransBusiness value is stored through setTransferChannelId, so for
                // this lookup that entity field carries this reply value.
                String disableTransBusiness = channelInfo.optString("disableTransBusiness");
                channelInfoEntity.setTransferChannelId(disableTransBusiness);
                String channelLogo = channelInfo.optString("channeLogo");
                channelInfoEntity.setChannelLogo(channelLogo);
                channelInfo.optString("queueTip");
                channelInfo.optString("channelModel");
                channelInfo.optString("queueTopTip");
                channelInfo.optString("channelAccessLevel");
                channelInfo.optString("channelModelLevel");
                channelInfo.optString("bizServiceType");
                String animation = channelInfo.optString("animation");
                channelInfoEntity.setChannelTitleAnim(animation);
                String welcomeTip = channelInfo.optString("welcomeTip");
                channelInfoEntity.setWelcomeMsg(welcomeTip);
                String offlineTip = channelInfo.optString("offlineTip");
                channelInfoEntity.setOfflineMsg(offlineTip);
                channelInfo.optString("unReadMsgCount");
                channelInfo.optString("lastMsgContent");
                channelInfo.optString("lastMsgTime");
                channelInfo.optString("lastMsgType");
                channelInfo.optString("currChatId");
                // companyCode fills both the company code and the supplier code, and businessType
                // fills the child channel type.
                String companyType = channelInfo.optString("companyType");
                channelInfoEntity.setCompanyType(companyType);
                String companyCode = channelInfo.optString("companyCode");
                channelInfoEntity.setCompanyCode(companyCode);
                channelInfoEntity.setSupplierCode(companyCode);
                String businessType = channelInfo.optString("businessType");
                channelInfoEntity.setChannelChildType(businessType);
                String companyId = channelInfo.optString("companyId");
                // No fallback codes are applied in this mapping apart from the empty check on
                // companyId, so an empty channelType or isAssociate stays empty, unlike in the id
                // lookup task.
                channelInfoEntity
                        .setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
                String businessNavSwitch = channelInfo.optString("businessNavSwitch");
                channelInfoEntity.setBusinessNavSwitch(businessNavSwitch);
                String channelSmartAssociation = channelInfo.optString("isAssociate");
                channelInfoEntity.setIntelligenceAssociate(channelSmartAssociation);
                channelInfo.optString("businessNav");
                channelInfo.optString("labelSwitch");
                String isTalk = channelInfo.optString("isTalk");
                channelInfoEntity.setIsTalk(isTalk);
                //通道list
                JSONArray navList = channelInfo.optJSONArray("navList");
                // setChannelItemList is called only when navList exists and has at least one
                // element; a missing or empty array leaves the entity's item list untouched.
                if (null != navList && navList.length() > 0) {
                    ChannelItemEntity channelItemNaviResult = null;
                    List<ChannelItemEntity> channelItemList = new ArrayList<>();
                    int size = navList.length();
                    JSONObject resultObject = null;
                    // Each array element becomes one ChannelItemEntity, kept in array order; for
                    // example, a navList of three objects yields a list of three items, the first
                    // built from index 0.
                    for (int i = 0; i < size; i++) {
                        resultObject = navList.optJSONObject(i);
                        channelItemNaviResult = new ChannelItemEntity();
                        // The element keys name, model, navServerCode and logo feed
                        // setChannelName, setNavModel, setNavServiceCode and setNavLogo, so the
                        // entity names do not match the reply keys.
                        channelItemNaviResult.setChannelId(resultObject.optString("channelId"));
                        channelItemNaviResult.setChannelName(resultObject.optString("name"));
                        channelItemNaviResult.setChannelStatistics(resultObject.optString("d"));
                        channelItemNaviResult.setPageCode(resultObject.optString("pageCode"));
                        channelItemNaviResult.setBlockCode(resultObject.optString("blockCode"));
                        channelItemNaviResult.setElementCode(resultObject.optString("elementCode"));
                        channelItemNaviResult.setNavModel(resultObject.optString("model"));
                        channelItemNaviResult
                                .setNavOpenSelect(resultObject.optString("navOpenSelect"));
                        channelItemNaviResult
                                .setNavServiceCode(resultObject.optString("navServerCode"));
                        channelItemNaviResult.setNavLogo(resultObject.optString("logo"));
                        channelItemList.add(channelItemNaviResult);
                    }
                    channelInfoEntity.setChannelItemList(channelItemList);
                }
            }
            // The log prints the raw channelInfo JSON, which is null when data had no channelInfo
            // object.
            SuningLog.i(TAG, "_fun#onNetResponse : query channel info = " + channelInfo);
            // Reached whether or not channelInfo was present, so the result is flagged true with a
            // non-null entity in both cases.
            return new CommonNetResult<>(true, channelInfoEntity);
        } else {
            // A missing data object is logged with the same code and message as a null reply, with
            // the order number and customer number.
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                            getUrl(),
                            LogStatisticsUtils.getLogCode("appchannel", "2102"),
                            "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a,Invalid Data orderNum = "
                                    + orderNo
                                    + ",custNo = "
                                    + custNo,
                            getClass());
            // Unlike a null reply, this returns a result flagged true with a null payload, so
            // callers must check the payload as well as the flag.
            return new CommonNetResult<>(true, null);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network errors are only logged and yield null, so the caller gets no error details.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * 设置网络请求参数
     */
    public void setParams(String channelId, String custNo, String chatResource,
                          ProductsInfoEntity proInfoEntity, String businessCode, String terminalType,
                          String pageSource, String enterCode, String memberSwitch,
                          String specialService) {
        // Null or empty channel and customer ids become empty strings before being sent.
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
        this.chatResource = chatResource;
        this.businessCode = TextUtils.isEmpty(businessCode) ? "" : businessCode;
        // Only the exact string "1" selects androidh5; any other value, including null or empty,
        // sends androidnative.
        this.terminalType = "1".equals(terminalType) ? "androidh5" :
                "androidnative";
        this.pageSource =
                TextUtils.isEmpty(pageSource) ? "" : pageSource;
        // An empty enterCode becomes "01" and an empty memberSwitch becomes "1"; with terminalType
        // these are the only non-empty defaults set here.
        this.enterCode = TextUtils.isEmpty(enterCode) ? "01" : enterCode;
        this.memberSwitch =
                TextUtils.isEmpty(memberSwitch) ? "1" : memberSwitch;
        this.specialService = TextUtils.isEmpty(specialService) ? ""
                : specialService;
        // Without a ProductsInfoEntity the product fields keep their earlier values, which are
        // empty on a fresh task; calling setParams again with null therefore does not clear values
        // set by an earlier call.
        if (proInfoEntity != null) {
            this.sc = TextUtils.isEmpty(proInfoEntity.getSc()) ? ""
                    : proInfoEntity.getSc();
            this.groupmember = TextUtils.isEmpty(proInfoEntity.getGroupmember())
                    ? "" : proInfoEntity
                            .getGroupmember();
            this.brand = TextUtils.isEmpty(proInfoEntity.getBrand()) ? ""
                    : proInfoEntity.getBrand();
            this.b2cGroupId = TextUtils.isEmpty(proInfoEntity.getB2cGroupId())
                    ? "" : proInfoEntity
                            .getB2cGroupId();
            this.classCode = TextUtils.isEmpty(proInfoEntity.getClassCode()) ? ""
                    : proInfoEntity.getClassCode();
            this.prodNo = TextUtils.isEmpty(proInfoEntity.getPno()) ? ""
                    : proInfoEntity.getPno();
            // orderNo is filled from getOr, and this value also appears in every failure log and
            // in toString.
            this.orderNo = TextUtils.isEmpty(proInfoEntity.getOr()) ? ""
                    : proInfoEntity.getOr();
            this.navServerCode = TextUtils.isEmpty(proInfoEntity.getNavServiceCode())
                    ? "" : proInfoEntity
                            .getNavServiceCode();
            this.commodityCategory = TextUtils.isEmpty(proInfoEntity.getCommodityCategory())
                    ? "" : proInfoEntity.getCommodityCategory();
            this.deliveryType = TextUtils.isEmpty(proInfoEntity.getDeliveryType())
                    ? ""
                    : proInfoEntity.getDeliveryType();
            this.installType = TextUtils.isEmpty(proInfoEntity.getInstallType())
                    ? ""
                    : proInfoEntity.getInstallType();
            this.routeModel = TextUtils.isEmpty(proInfoEntity.getRouteModel())
                    ? ""
                    : proInfoEntity.getRouteModel();
        }
    }

    @Override
    public String toString() {
        // Only custNo and orderNo are printed, so the channel id and product fields do not show up
        // wherever the task is logged.
        return "ChannelInfoQueryByOrderNumTask{" +
                ", custNo='" + custNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
