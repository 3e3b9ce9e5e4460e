/*
 * Builds the request that places a customer in an offline queue, sending customer, conversation,
 * product and location details, and reads back a chat id. setParams copies values out of
 * YXUserInfo, ConversationEntity and ProductsInfoEntity into string fields, with empty-string
 * defaults set in the constructor. getRequestBody reads only those fields, so setParams must run
 * before the request is built. It also adds the app code and, when a switch is on, the current
 * session id from ConnectionManager. Any non-null response becomes CommonNetResult(true, chatId);
 * null responses and network errors yield null.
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
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.CommonLocationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppToOffQueueTask extends SuningJsonTask {

    private static final String TAG = "AppToOffQueueTask";

    /**
     * Every request field starts as an empty string so the body never sends null unless setParams
     * passes one in.
     */
    private String channelId;
    private String custNo;
    private String companyId;
    /**
     * The device's local IP address, looked up in setParams through CommonLocationUtils.
     */
    private String ip;
    private String nick;
    private String name;
    private String account;
    private String level;
    private String contact;
    private String pn;
    private String pno;
    private String r;
    private String or;
    /**
     * Starts as a fixed Android source label but is always overwritten by the accessSource
     * argument of setParams.
     */
    private String accessSource;

    /**
     * Filled from the product entity in setParams, like pn, pno, or, r, accessUrl and custTags.
     */
    private String b2cGroupId;

    private String cityCode;
    private String accessUrl;
    private String custTags;
    private String appCode;

    private Context context;

    public AppToOffQueueTask(Context context) {
        super();
        this.context = context;
        this.channelId = "";
        this.custNo = "";
        this.companyId = "";
        this.ip = "";
        this.nick = "";
        this.name = "";
        this.account = "";
        this.level = "";
        this.contact = "";
        this.pn = "";
        this.pno = "";
        this.r = "";
        this.or = "";
        this.accessSource = "移动端_Android";

        this.b2cGroupId = "";
        this.cityCode = "";
        this.accessUrl = "";
        this.custTags = "";
        // The app code is read once here at construction, not each time the request body is built.
        this.appCode = YunXinConfig.getInstance().getAppCode();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinAppToOffQueueUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Every field is added on every request, even when empty. The server receives empty
        // strings rather than missing keys.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("custNo", custNo));
        nvps.add(new BasicNameValuePair("companyId", companyId));
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("nick", nick));
        nvps.add(new BasicNameValuePair("contact", contact));
        nvps.add(new BasicNameValuePair("level", level));
        nvps.add(new BasicNameValuePair("account", account));
        nvps.add(new BasicNameValuePair("name", name));
        nvps.add(new BasicNameValuePair("ip", ip));
        nvps.add(new BasicNameValuePair("pn", pn));
        nvps.add(new BasicNameValuePair("pno", pno));
        nvps.add(new BasicNameValuePair("or", or));
        nvps.add(new BasicNameValuePair("r", r));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        nvps.add(new BasicNameValuePair("accessSource", accessSource));
        nvps.add(new BasicNameValuePair("b2cGroupId", b2cGroupId));
        nvps.add(new BasicNameValuePair("cityCode", cityCode));
        nvps.add(new BasicNameValuePair("accessUrl", accessUrl));
        nvps.add(new BasicNameValuePair("custTags", custTags));
        // The session id is added only when the switch allows it, and it is read from
        // ConnectionManager when the body is built, not when setParams runs.
        if (YxSwitchManager.getInstance().getNeedSessionIdSwitch(context)) {
            nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (null == response) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        // chatId is read from the top level of the response. optString gives "" when the key is
        // absent, yet the result is still marked successful. For example, {"chatId":"abc"} yields
        // (true, "abc") and {} yields (true, "").
        String chatId = response.optString("chatId");
        SuningLog.i(TAG, "_fun#onNetResponse: chatId = " + chatId);
        return new CommonNetResult<>(true, chatId);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors are logged and produce no result object.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Each value falls back to "" when its source is null or empty. A null entity leaves its
     * fields at their earlier values instead of clearing them.
     */
    public void setParams(YXUserInfo mUserInfo, ConversationEntity mConversationEntity, ProductsInfoEntity mProductEntity, String accessSource, String cityCode) {

        if (mConversationEntity != null) {
            this.channelId = TextUtils.isEmpty(mConversationEntity.getChannelId()) ? "" : mConversationEntity.getChannelId();
            this.companyId = TextUtils.isEmpty(mConversationEntity.getCompanyID()) ? "" : mConversationEntity.getCompanyID();
        }

        if (mUserInfo != null) {
            this.custNo = TextUtils.isEmpty(mUserInfo.custNum) ? "" : mUserInfo.custNum;
            this.nick = TextUtils.isEmpty(mUserInfo.yxNickName) ? "" : mUserInfo.yxNickName;
            // The chat nickname wins. Only when yxNickName is empty is the account nickName used,
            // so an empty yxNickName with nickName "abc" sends "abc".
            if (TextUtils.isEmpty(this.nick)) {
                this.nick = TextUtils.isEmpty(mUserInfo.nickName) ? "" : mUserInfo.nickName;
            }
            this.account = TextUtils.isEmpty(mUserInfo.logonId) ? "" : mUserInfo.logonId;
            this.contact = TextUtils.isEmpty(mUserInfo.mobileNum) ? "" : mUserInfo.mobileNum;
            this.name = TextUtils.isEmpty(mUserInfo.userName) ? "" : mUserInfo.userName;
            this.level = TextUtils.isEmpty(mUserInfo.custLevelNum) ? "" : mUserInfo.custLevelNum;
        }


        // The IP is recomputed on every call. It becomes "" when no context was supplied.
        this.ip = context == null ? "" : CommonLocationUtils.getLocalIpAddress(context);
        if (null != mProductEntity) {
            this.pn = TextUtils.isEmpty(mProductEntity.getGoodsName()) ? "" : mProductEntity.getGoodsName();
            this.pno = TextUtils.isEmpty(mProductEntity.getPno()) ? "" : mProductEntity.getPno();
            this.or = TextUtils.isEmpty(mProductEntity.getOr()) ? "" : mProductEntity.getOr();
            // r always carries the same value as or, so both keys send the product's or value.
            this.r = this.or;

            this.b2cGroupId = TextUtils.isEmpty(mProductEntity.getB2cGroupId()) ? "" : mProductEntity.getB2cGroupId();
            this.accessUrl = TextUtils.isEmpty(mProductEntity.getGoodsUrl()) ? "" : mProductEntity.getGoodsUrl();
            String cityName = TextUtils.isEmpty(mProductEntity.getCityName()) ? "" : mProductEntity.getCityName();
            // custTags holds the upper-case first-letter pinyin of the product's city name,
            // produced by PinYinUtils. An empty city name gives "".
            this.custTags = TextUtils.isEmpty(cityName) ? "" : PinYinUtils.getFirstUpperCasePinYin(cityName);
        }
        // These two are assigned unconditionally, so a null argument replaces the default source
        // label and the empty city code.
        this.accessSource = accessSource;
        this.cityCode = cityCode;
    }

    @Override
    public String toString() {
        return "AppToOffQueueTask{" +
                "channelId='" + channelId + '\'' +
                ", custNo='" + custNo + '\'' +
                ", companyId='" + companyId + '\'' +
                ", ip='" + ip + '\'' +
                ", nick='" + nick + '\'' +
                ", name='" + name + '\'' +
                ", account='" + account + '\'' +
                ", level='" + level + '\'' +
                ", contact='" + contact + '\'' +
                ", pn='" + pn + '\'' +
                ", pno='" + pno + '\'' +
                ", r='" + r + '\'' +
                ", or='" + or + '\'' +
                ", accessSource='" + accessSource + '\'' +
                ", b2cGroupId='" + b2cGroupId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", accessUrl='" + accessUrl + '\'' +
                ", custTags='" + custTags + '\'' +
                ", appCode='" + appCode + '\'' +
                '}';
    }
}
