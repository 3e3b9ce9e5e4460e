/*
 * Requests a place in the chat queue and reads back the channel the customer is routed to.
 * setParams copies user, conversation and product data into string fields, and getUrl, getMethod
 * and getRequestBody describe the POST built from those fields. onNetResponse turns the JSON reply
 * into a ChannelInfoEntity, wrapped in a CommonNetResult that carries the server code. Codes 4 and
 * 0 are also reported to statistics when they arrive inside working-hour windows, and code 10
 * carries risk data. Call setParams before the request is built; otherwise most fields stay empty
 * strings, and only appCode and accessSource keep defaults.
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
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.CommonLocationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 排队接口
 */
public class AppToQueueTask extends SuningJsonTask {
    private static final String TAG = "AppToQueueTask";
    private String channelId = "";//渠道ID
    private String custNo = "";//会员号
    private String companyId = "";
    private String ip = "";
    private String nick = "";
    private String name = "";  //会员姓名
    private String account = "";
    private String level = "";
    private String contact = "";
    private String productName = "";
    private String productNo = "";
    private String productOr = "";
    private String referenceCode = "";
    /**
     * Read once when the task is constructed, so a later change to the app code does not reach a
     * task that already exists.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode(); //app编码
    private String accessSource = "移动端_Android"; //访问来源
    private String cityCode = ""; //城市编码
    private String b2cGroupId = "";
    private String accessUrl = "";
    private String custTags = "";//客户标签
    private String isForceSeat = "";//是否强制走人工   0:非强制,1:强制
    private String resChatId = "";//会话id
    private String resMsgId = "";//消息id
    private String resMsgType = "";//消息类型
    /**
     * Used for URL lookup, the session id switch, IP lookup and statistics logging.
     */
    private Context context;

    public AppToQueueTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinAppToQueueUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Every field is sent even when empty, so the server always gets the same keys. Product
        // fields go out under the short keys pn, pno, or and r; r holds the same value as or (see
        // setParams).
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("custNo", custNo));
        nvps.add(new BasicNameValuePair("companyId", companyId));
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("nick", nick));
        nvps.add(new BasicNameValuePair("contact", contact));
        nvps.add(new BasicNameValuePair("level", level));
        nvps.add(new BasicNameValuePair("account", account));
        nvps.add(new BasicNameValuePair("name", name));
        nvps.add(new BasicNameValuePair("ip", ip));
        nvps.add(new BasicNameValuePair("pn", productName));
        nvps.add(new BasicNameValuePair("pno", productNo));
        nvps.add(new BasicNameValuePair("or", productOr));
        nvps.add(new BasicNameValuePair("r", referenceCode));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        nvps.add(new BasicNameValuePair("accessSource", accessSource));
        nvps.add(new BasicNameValuePair("cityCode", cityCode));
        nvps.add(new BasicNameValuePair("b2cGroupId", b2cGroupId));
        nvps.add(new BasicNameValuePair("accessUrl", accessUrl));
        nvps.add(new BasicNameValuePair("custTags", custTags));
        // The app version is read when the body is built, not when setParams runs.
        nvps.add(new BasicNameValuePair("appVersion", RuntimeUtils.getAppVersion()));
        // sessionId is added only when the switch is on for this context; otherwise the key is
        // absent.
        if (YxSwitchManager.getInstance().getNeedSessionIdSwitch(context)) {
            nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        }
        // The key is sent only when the flag is exactly "1". setParams turns an empty flag into
        // "0", so a non-forced request leaves the key out instead of sending 0.
        if ("1".equals(isForceSeat)) {
            nvps.add(new BasicNameValuePair("isForceSeat", isForceSeat));
        }
        nvps.add(new BasicNameValuePair("resChatId", resChatId));
        nvps.add(new BasicNameValuePair("resMsgId", resMsgId));
        nvps.add(new BasicNameValuePair("resMsgType", resMsgType));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        // A null reply is logged to statistics and gives a null result, the same as a network
        // error.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            //LOGSTATISTICS 记录日志：接口成功数据为空
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode("appline", "2102"),
                    "接口成功数据为空", getClass());
            return null;
        }
        // optString gives "" for a missing key, so a reply without code skips every code branch
        // and ends with result code "".
        String code = jsonObject.optString("code");
        String message = jsonObject.optString("message");
        SuningLog.i(TAG, "_fun#onNetResponse: code = " + code);
        JSONObject channelInfoJsonObject = jsonObject.optJSONObject("channelInfo");
        // The entity is created before channelInfo is checked, so the message is kept even when
        // the reply has no channelInfo.
        ChannelInfoEntity channelInfo = new ChannelInfoEntity();
        channelInfo.setMessage(message);

        if ("4".equals(code)) {
            //LOGSTATISTICS 记录日志：4 工作期间排队到达上限
            if (DataUtils.isCurrentInTimeScope(9, 30, 20, 0)) {
                // Logged only when the current time is inside 9:30-20:00. For example, code 4 at
                // 21:00 is not logged, but the result is still returned below.
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                        getUrl(), LogStatisticsUtils.getLogCode("apptop", "2201"),
                        "工作期间（9:30-20:00）排队到达上限_" + channelId, getClass());
            }
        } else if ("0".equals(code)) {
            //LOGSTATISTICS 记录日志：0 工作期间无客服在线
            if (DataUtils.isCurrentInTimeScope(9, 0, 20, 0)) {
                // This window starts at 9:00, earlier than the 9:30 window used for code 4.
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                        getUrl(), LogStatisticsUtils.getLogCode("appoffline", "2200"),
                        "工作期间无客服在线_" + channelId, getClass());
            }
        }

        // Missing keys inside channelInfo become "" through optString, not null.
        if (channelInfoJsonObject != null) {
            try {
                channelInfo.setChannelId(channelInfoJsonObject.optString("channelId"));
                channelInfo.setChannelName(channelInfoJsonObject.optString("channelName"));
                // This may be replaced further down by the channel id from a risk rule.
                channelInfo.setTransferChannelId(channelInfoJsonObject.optString("transferChannelId"));
                channelInfo.setOfflineMsg(channelInfoJsonObject.optString("offlineMsg"));
                channelInfo.setWelcomeMsg(channelInfoJsonObject.optString("welcomeMsg"));
                channelInfo.setDisabledMsg(channelInfoJsonObject.optString("disabledMsg"));

            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#onNetResponse: parse channel info exception ");
                //LOGSTATISTICS 记录日志：渠道信息解析异常
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                        getUrl(), LogStatisticsUtils.getLogCode("appline", "2102"),
                        "接口成功数据为空", getClass());
            }
        }
        // When the reply has a name key, its tip value is stored as the not-super tip; a missing
        // tip gives "".
        if (jsonObject.has("name")) {
            String failCode = jsonObject.optString("tip");
            channelInfo.setNotSuperTip(failCode);
        }
        //判断风险信息
        if ("10".equals(code) && jsonObject.has("rule")) {
            // Only checked for code 10. optString returns the rule's JSON text whether it arrives
            // as a string or a nested object, and that text is parsed again. Any parse failure is
            // swallowed, and the result is still returned with whatever was set before it.
            try {
                String ruleObject = jsonObject.optString("rule");
                JSONObject jsonObjectInfo = new JSONObject(ruleObject);
                String identityId = jsonObjectInfo.optString("identityId"); //风险标识
                if (!TextUtils.isEmpty(identityId)) {
                    channelInfo.setIdentityId(identityId);
                    channelInfo.setRiskMsg(jsonObjectInfo.optString("tips"));
                    // Only identity ids 0 and 3 replace the transfer channel. For example, a rule
                    // with identityId 3 and channelId c sets transferChannelId to c, while
                    // identityId 1 keeps the value from channelInfo.
                    if ("0".equals(identityId) || "3".equals(identityId)) {
                        channelInfo.setTransferChannelId(jsonObjectInfo.optString("channelId"));
                    }
                }
            } catch (Throwable e) {

            }

        }

        // Any non-null reply is wrapped as successful, so callers tell the outcomes apart by the
        // result code.
        CommonNetResult<ChannelInfoEntity> result = new CommonNetResult<>(true, channelInfo);
        result.setResultCode(code);

        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network errors give no result object.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Turns each optional input into a non-null string, except account, accessSource and cityCode.
     * A null conversation, user or product leaves its fields at their current values.
     */
    public void setParams(YXUserInfo yxUserInfo, ConversationEntity conversation, ProductsInfoEntity product, String accessSource, String cityCode, String chatId, String msgId, String msgType, String isForce) {
        resChatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        resMsgId = TextUtils.isEmpty(msgId) ? "" : msgId;
        resMsgType = TextUtils.isEmpty(msgType) ? "" : msgType;
        if (conversation != null) {
            channelId = TextUtils.isEmpty(conversation.getChannelId()) ? "" : conversation.getChannelId();
            companyId = TextUtils.isEmpty(conversation.getCompanyID()) ? "" : conversation.getCompanyID();
            // When a conversation is given, its chat id overrides the chatId argument, even when
            // it is empty. For example, chatId "a" with a conversation whose chat id is empty
            // sends resChatId "".
            resChatId = TextUtils.isEmpty(conversation.getChatId()) ? "" : conversation.getChatId();
        }

        if (yxUserInfo != null) {
            custNo = TextUtils.isEmpty(yxUserInfo.custNum) ? "" : yxUserInfo.custNum;
            nick = TextUtils.isEmpty(yxUserInfo.yxNickName) ? "" : yxUserInfo.yxNickName;
            // The IM nickname is preferred, and the plain nickname is used only when it is empty.
            if (TextUtils.isEmpty(nick)) {
                nick = TextUtils.isEmpty(yxUserInfo.nickName) ? "" : yxUserInfo.nickName;
            }

            // Falls back to the mobile number as-is when logonId is empty.
            account = TextUtils.isEmpty(yxUserInfo.logonId) ? yxUserInfo.mobileNum : yxUserInfo.logonId;
            contact = TextUtils.isEmpty(yxUserInfo.mobileNum) ? "" : yxUserInfo.mobileNum;
            name = TextUtils.isEmpty(yxUserInfo.userName) ? "" : yxUserInfo.userName;
            level = TextUtils.isEmpty(yxUserInfo.custLevelNum) ? "" : yxUserInfo.custLevelNum;
        }

        // The local IP is taken now, when the params are set, not when the request is sent.
        ip = context == null ? "" : CommonLocationUtils.getLocalIpAddress(context);

        if (product != null) {
            productName = TextUtils.isEmpty(product.getGoodsName()) ? "" : product.getGoodsName();
            productNo = TextUtils.isEmpty(product.getPno()) ? "" : product.getPno();
            productOr = TextUtils.isEmpty(product.getOr()) ? "" : product.getOr();
            // The reference code r always mirrors or.
            referenceCode = productOr;
            b2cGroupId = TextUtils.isEmpty(product.getB2cGroupId()) ? "" : product.getB2cGroupId();
            accessUrl = TextUtils.isEmpty(product.getGoodsUrl()) ? "" : product.getGoodsUrl();
            // The city name is sent as custTags after conversion by PinYinUtils; an empty name
            // sends "".
            String cityName = TextUtils.isEmpty(product.getCityName()) ? "" : product.getCityName();
            //城市名用拼音首字母代替
            custTags = TextUtils.isEmpty(cityName) ? "" : PinYinUtils.getFirstUpperCasePinYin(cityName);
        }
        // Assigned without the empty check used above, so a null argument replaces the
        // "移动端_Android" default.
        this.accessSource = accessSource;
        this.cityCode = cityCode;
        // An empty flag becomes "0", which getRequestBody leaves out of the body.
        this.isForceSeat = TextUtils.isEmpty(isForce) ? "0" : isForce;
    }


    @Override
    public String toString() {
        // Lists most request fields. The product name, reference code, force flag and the
        // resChatId/resMsgId/resMsgType ids are left out.
        return "AppToQueueTask{" +
                "channelId='" + channelId + '\'' +
                ", custNo='" + custNo + '\'' +
                ", companyId='" + companyId + '\'' +
                ", ip='" + ip + '\'' +
                ", nick='" + nick + '\'' +
                ", name='" + name + '\'' +
                ", account='" + account + '\'' +
                ", level='" + level + '\'' +
                ", contact='" + contact + '\'' +
                ", pno='" + productNo + '\'' +
                ", or='" + productOr + '\'' +
                ", appCode='" + appCode + '\'' +
                ", accessSource='" + accessSource + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", b2cGroupId='" + b2cGroupId + '\'' +
                ", accessUrl='" + accessUrl + '\'' +
                ", custTags='" + custTags + '\'' +
                '}';
    }

}
