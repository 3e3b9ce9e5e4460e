/*
 * Builds the POST request that takes a customer out of a service queue and reads the server's
 * reply. A caller creates the task with a Context and calls setParams to copy user, conversation
 * and goods data into string fields. The base JSON task then reads getUrl and getRequestBody, and
 * passes the parsed reply to onNetResponse or a failure to onNetErrorResponse. Every field starts
 * as an empty string, so any value setParams does not fill is still sent as empty text. The
 * exceptions are accessSource and cityCode, which setParams copies exactly as given.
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
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.common.CommonLocationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 退出排队
 *
 * @ClassName: QuitLineUpTask
 */

public class QuitLineUpTask extends SuningJsonTask {

    private static final String TAG = "QuitLineUpTask";
    //渠道id
    private String channelId = "";
    /**
     * Filled from the conversation in setParams together with channelId; both keep their earlier
     * values when no conversation is given.
     */
    private String companyId = "";
    /**
     * Customer number taken from the user's custNum; it keeps its earlier value when no user is
     * given.
     */
    private String custNo = "";
    //业务标识 Type:2
    private String code = "2";
    //访客IP地址
    private String ip = "";
    //昵称(私有)
    private String nick = "";
    //用户名(私有)
    private String name = "";
    //登录名(私有)
    private String account = "";
    //用户等级(私有)
    private String level = "";
    //联系方式(私有)
    private String contact = "";
    //商品名称
    private String pn = "";
    //商品sku
    private String pno = "";
    //商品类别
    private String r = "";
    private String or = "";
    //接入来源
    private String accessSource = "移动端_Android";
    //接待组ID
    private String b2cGroupId = "";
    //城市编码
    private String cityCode = "";
    //商品Url
    private String accessUrl = "";
    //客户标签
    private String custTags = "";
    /**
     * Used for the queue-exit URL lookup and for reading the local IP in setParams; setParams
     * skips the IP lookup and sends an empty ip when it is null.
     */
    private Context context;

    /**
     * Only stores the context; no request field is filled until setParams runs.
     */
    public QuitLineUpTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        // The address is looked up from the chat config singleton on every call rather than cached
        // in this task.
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQuitLineUpUrl();
    }

    /**
     * Reads the fields as they stand when it runs, so setParams must be called before the task
     * executes. The list always holds 21 pairs, and the last two are fixed: chatFrom is the
     * literal "2" and appCode comes from the shared YunXinConfig instance.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("companyId", companyId));
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("custNo", custNo));
        nvps.add(new BasicNameValuePair("code", code));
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
        nvps.add(new BasicNameValuePair("accessSource", accessSource));
        nvps.add(new BasicNameValuePair("b2cGroupId", b2cGroupId));
        nvps.add(new BasicNameValuePair("cityCode", cityCode));
        nvps.add(new BasicNameValuePair("accessUrl", accessUrl));
        nvps.add(new BasicNameValuePair("custTags", custTags));
        nvps.add(new BasicNameValuePair("chatFrom", "2"));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    /**
     * Maps the reply's ret field to a CommonNetResult: "1" gives a success result carrying ret.
     * Any other value, including a missing ret that optString turns into an empty string, gives a
     * failure result carrying that value. A null reply or an exception yields null.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String ret = jsonObject.optString("ret");
            if ("1".equals(ret)) {
                return new CommonNetResult<Object>(true, ret);
            }
            SuningLog.w(TAG, "_fun#onNetResponse:ret = " + ret);
            return new CommonNetResult<Object>(false, ret);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    /**
     * Network failures are only logged; returning null means no result object is produced for
     * them.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * 设置参数
     *
     * @param chatUser     用户信息
     * @param conversation 会话实体，包含渠道等信息
     * @param goodsInfo    商品信息
     * @param accessSource 接入来源
     * @param cityCode     城市编码
     */
    public void setParams(YXUserInfo chatUser, ConversationEntity conversation, ProductsInfoEntity goodsInfo, String accessSource, String cityCode) {
        // A null argument leaves its fields at their earlier values, which are empty strings on a
        // fresh task; inside each block null or empty sources become empty strings.
        if (conversation != null) {
            channelId = TextUtils.isEmpty(conversation.getChannelId()) ? "" : conversation.getChannelId();
            companyId = TextUtils.isEmpty(conversation.getCompanyID()) ? "" : conversation.getCompanyID();
        }

        if (chatUser != null) {
            custNo = TextUtils.isEmpty(chatUser.custNum) ? "" : chatUser.custNum;
            nick = TextUtils.isEmpty(chatUser.yxNickName) ? "" : chatUser.yxNickName;
            // Nick prefers yxNickName and falls back to nickName only when the first is empty. For
            // example, yxNickName "" and nickName "Tom" leave nick as "Tom", while both empty
            // leave it empty.
            nick = TextUtils.isEmpty(nick) ? (TextUtils.isEmpty(chatUser.nickName) ? "" : chatUser.nickName) : nick;
            account = TextUtils.isEmpty(chatUser.logonId) ? "" : chatUser.logonId;
            contact = TextUtils.isEmpty(chatUser.mobileNum) ? "" : chatUser.mobileNum;
            name = TextUtils.isEmpty(chatUser.userName) ? "" : chatUser.userName;
            level = TextUtils.isEmpty(chatUser.custLevelNum) ? "" : chatUser.custLevelNum;
        }
        //IP - 获取本地IP地址
        ip = context == null ? "" : CommonLocationUtils.getLocalIpAddress(context);
        //有商品信息，填充商品信息
        if (goodsInfo != null) {
            pn = TextUtils.isEmpty(goodsInfo.getGoodsName()) ? "" : goodsInfo.getGoodsName();
            pno = TextUtils.isEmpty(goodsInfo.getPno()) ? "" : goodsInfo.getPno();
            or = TextUtils.isEmpty(goodsInfo.getOr()) ? "" : goodsInfo.getOr();
            // r is sent with the same value as or.
            r = or;
            b2cGroupId = TextUtils.isEmpty(goodsInfo.getB2cGroupId()) ? "" : goodsInfo.getB2cGroupId();
            accessUrl = TextUtils.isEmpty(goodsInfo.getGoodsUrl()) ? "" : goodsInfo.getGoodsUrl();
            String cityName = TextUtils.isEmpty(goodsInfo.getCityName()) ? "" : goodsInfo.getCityName();
            // custTags carries what PinYinUtils.getFirstUpperCasePinYin derives from the goods
            // city name, and is empty when that name is empty.
            custTags = TextUtils.isEmpty(cityName) ? "" : PinYinUtils.getFirstUpperCasePinYin(cityName);
        }
        // These two are copied without the empty check used above, so a null argument replaces the
        // default value rather than becoming an empty string.
        this.accessSource = accessSource;
        this.cityCode = cityCode;
    }

    @Override
    public String toString() {
        // Lists every request field except the fixed chatFrom and appCode pairs, which exist only
        // in getRequestBody.
        return "QuitLineUpTask{" +
                "channelId='" + channelId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", custNo='" + custNo + '\'' +
                ", code='" + code + '\'' +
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
                '}';
    }
}
