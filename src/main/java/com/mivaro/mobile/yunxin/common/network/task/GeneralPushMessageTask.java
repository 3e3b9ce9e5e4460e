/*
 * Fetches pending push messages for the app and turns them into PushMsgEntity objects. setParams
 * stores otherDeviceToken, which getRequestBody later sends with the app code. onNetResponse
 * parses the reply's getPushV1Msg and getPushV2Msg arrays into one list. The two arrays have
 * different field layouts but share the rules for templet, labels and time-to-live.
 * getExpiredJsonString packs expiry and origin details into a JSON string kept as each message's
 * expand field. Error responses and replies with neither array give null; otherwise a successful
 * CommonNetResult wraps the list.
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
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralPushMessageTask extends SuningJsonTask {

    private static final String TAG = "GeneralPushMessageTask";
    private Context context;
    /**
     * Sent as otherDeviceToken in the request. It stays empty unless setParams is called before
     * the request body is built.
     */
    private String otherDeviceToken = "";

    public GeneralPushMessageTask(Context context) {

        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The endpoint is looked up from YunxinChatConfig on every call, including the calls made
        // while logging failures in onNetResponse.
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGeneralPushMessageUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Form fields: deviceToken is always sent as an empty string, appCode comes from the
        // global YunXinConfig, and otherDeviceToken comes from setParams.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("deviceToken",""));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        nvps.add(new BasicNameValuePair("otherDeviceToken",otherDeviceToken));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        JSONArray result;
        JSONArray result1;
        // A null reply is recorded in failure statistics and yields null, the same return value as
        // an error response.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心" , getUrl() ,
                    LogStatisticsUtils.getLogCode("apppushall", "2102"), "接口成功数据为空",this.getClass());
            return null;
        }
        result = jsonObject.optJSONArray("getPushV1Msg");
        result1 = jsonObject.optJSONArray("getPushV2Msg");
        // The reply counts as empty only when both arrays are absent. Arrays that are present but
        // empty fall through and give a successful result with an empty list.
        if (result == null && result1 == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:request success but result is null ");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心" , getUrl() ,
                    LogStatisticsUtils.getLogCode("apppushall", "2102"), "接口成功数据为空",this.getClass());
            return null;
        }
        // Scratch variables are reassigned for each entry. msgs collects parsed messages from both
        // arrays, V1 entries first and then V2, each in array order.
        List<PushMsgEntity> msgs = new ArrayList<>();
        JSONObject mJsonObject;
        PushMsgEntity msg;
        JSONObject body;
        JSONObject head;
        JSONObject content;
        // One try block covers both loops. Any exception stops all further parsing and logs a
        // failure, but the messages already added are still returned.
        try {
            if (result != null && result.length() > 0) {
                int msgsSize = result.length();
                for (int i = 0; i < msgsSize; i++) {
                    msg = new PushMsgEntity();
                    mJsonObject = result.optJSONObject(i);
                    // Entries that are not objects, or that lack body or head, are skipped without
                    // logging.
                    if (mJsonObject == null) {
                        continue;
                    }
                    body = mJsonObject.optJSONObject("body");
                    if (body == null) {
                        continue;
                    }
                    head = mJsonObject.optJSONObject("head");
                    if (head == null) {
                        continue;
                    }
                    msg.setMsgId(head.optString("id"));
                    msg.setMsgType(body.optString("category"));
                    // The channel id is derived from the category, so msgType must be set before
                    // this line.
                    msg.setChannelId(PushUtils.prefixPushChannelId(msg.getMsgType()));
                    long msgTime = DataUtils.getMessageTime(head.optString("date"));
                    // When the head date gives no time (getMessageTime returns 0), the fallback
                    // from getStepMessageTime is stored instead.
                    msg.setMsgTime(msgTime == 0 ? DataUtils.getStepMessageTime() : msgTime);
                    msg.setMsgTimeToLive(body.optString("timeToLive"));
                    // Messages that PushUtils.isTimeToLive accepts are dropped before any content
                    // is read.
                    if (PushUtils.isTimeToLive(msg.getMsgTimeToLive())) {
                        SuningLog.w(TAG, "_fun#onNetResponse: the push msg is time to live");
                        continue;
                    }
                    // silent falls back to 0 when the key is missing or not numeric.
                    msg.setIsSilent(body.optInt("silent"));
                    content = body.optJSONObject("content");
                    if (content == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: content is null");
                        continue;
                    }
                    msg.setMsgTitle(content.optString("title"));
                    msg.setMsgContent(content.optString("details"));
                    JSONArray imgsJsonArray = content.optJSONArray("imgs");
                    // Image URLs are joined with commas, e.g. ["a.jpg","b.jpg"] becomes
                    // "a.jpg,b.jpg". With no images, msgImgs is not set at all.
                    if (imgsJsonArray != null && imgsJsonArray.length() > 0) {
                        String imgs = "";
                        int imgsSize = imgsJsonArray.length();
                        for (int j = 0; j < imgsSize; j++) {
                            if (j == 0) {
                                imgs = imgsJsonArray.optString(0);
                            } else {
                                imgs = imgs + "," + imgsJsonArray.optString(j);
                            }
                        }
                        msg.setMsgImgs(imgs);
                    }
                    msg.setMsgAction(content.optString("action"));
                    JSONObject args = content.optJSONObject("args");
                    if (args != null) {
                        // The args object is stored as its raw JSON text.
                        msg.setMsgParams(args.toString());
                    }
                    msg.setExpireTime(content.optString("deadline"));
                    msg.setIsDisplay(content.optString("display"));
                    msg.setPushContent(content.optString("pushContent"));
                    JSONObject style = content.optJSONObject("style");
                    if (style != null) {
                        msg.setMsgTemplet(style.optString("templet"));
                        // Any templet other than "1" through "8", including an empty one, is
                        // replaced by "1".
                        if (!("1".equals(msg.getMsgTemplet())
                                || "2".equals(msg.getMsgTemplet())
                                || "3".equals(msg.getMsgTemplet())
                                || "4".equals(msg.getMsgTemplet())
                                || "5".equals(msg.getMsgTemplet())
                                || "6".equals(msg.getMsgTemplet())
                                || "7".equals(msg.getMsgTemplet())
                                || "8".equals(msg.getMsgTemplet()))) {
                            msg.setMsgTemplet("1");
                        }
                        // Templet "6" shows the title in place of the content. If the entity
                        // already reports a positive category type, the templet becomes "102".
                        if ("6".equals(msg.getMsgTemplet())) {
                            if (msg.getCategoryType() > 0) {
                                msg.setMsgTemplet("102");
                            }
                            msg.setMsgContent(msg.getMsgTitle());
                        }
                        String expiredMark = style.optString("expiredMark");
                        // A mark over 20 by StringUtils.getContentByteLength is blanked, not
                        // truncated. The detail label and expired label below use the same limit.
                        if (StringUtils.getContentByteLength(expiredMark) > 20) {
                            expiredMark = "";
                        }
                        msg.setMsgExpiredMark(expiredMark);
                    }
                    // Both stay null when there is no link object, so the expand JSON then gets an
                    // empty expireHref.
                    String detailLabel = null;
                    String expireHref = null;
                    JSONObject link = content.optJSONObject("link");
                    if (link != null) {
                        msg.setMsgPath(link.optString("href"));
                        detailLabel = link.optString("label");
                        if (StringUtils.getContentByteLength(detailLabel) > 20) {
                            detailLabel = "";
                        }
                        msg.setMsgDetailLabel(detailLabel);
                        String expiredLable = link.optString("alt");
                        if (StringUtils.getContentByteLength(expiredLable) > 20) {
                            expiredLable = "";
                        }
                        msg.setMsgExpiredLabel(expiredLable);
                        msg.setMsgExpiredDetailFlag(link.optString("expired"));
                        expireHref = link.optString("expireHref");
                    }
                    String expireAction = content.optString("expireAction");
                    String skipType = content.optString("skipType");
                    // For V1, the expand data takes expireAction and skipType from content,
                    // expireHref from the link, from from the head, and bodyId from the body's
                    // msgId.
                    msg.setMsgExpand(getExpiredJsonString(expireAction, expireHref, skipType,
                            head.optString("from"), body.optString("msgId")));
                    // Every parsed message, in both formats, starts with isExpired "1" and
                    // readState 0.
                    msg.setIsExpired("1");
                    msg.setReadState(0);
                    msg.setMsgRemark(content.optString("remark"));
                    JSONArray jsonArray = content.optJSONArray("items");
                    if (jsonArray != null) {
                        // V1 items are kept as the raw array text, whereas V2 items are rebuilt
                        // key by key below.
                        msg.setMsgItems(jsonArray.toString());
                    }

                    SuningLog.i(TAG, "_fun#onNetResponse:request success pushMag =  " + msg);
                    msgs.add(msg);
                }
            }

            // V2 entries keep delivery rules under content.policy and display fields under
            // content.msgContent. Either can be missing, and the message is still added with only
            // id, time and silent set.
            if (result1 != null && result1.length() > 0) {
                int msgsSize = result1.length();
                for (int i = 0; i < msgsSize; i++) {
                    msg = new PushMsgEntity();
                    mJsonObject = result1.optJSONObject(i);
                    if (mJsonObject == null) {
                        continue;
                    }
                    body = mJsonObject.optJSONObject("body");
                    if (body == null) {
                        continue;
                    }
                    head = mJsonObject.optJSONObject("head");
                    if (head == null) {
                        continue;
                    }
                    msg.setMsgId(head.optString("id"));
                    long msgTime = DataUtils.getMessageTime(head.optString("date"));
                    msg.setMsgTime(msgTime == 0 ? DataUtils.getStepMessageTime() : msgTime);
                    msg.setIsSilent(body.optInt("silent"));
                    content = body.optJSONObject("content");
                    if (content == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: content is null");
                        continue;
                    }
                    JSONObject policy = content.optJSONObject("policy");
                    // The time-to-live check runs only when a policy exists, so a V2 message
                    // without one is never dropped for expiry here.
                    if (policy != null) {
                        msg.setPushType(policy.optString("pushType"));
                        msg.setIsDisplay(policy.optString("display"));
                        msg.setMsgTimeToLive(policy.optString("destroyTime"));
                        if (PushUtils.isTimeToLive(msg.getMsgTimeToLive())) {
                            SuningLog.w(TAG, "_fun#onNetResponse: the push msg is time to live");
                            continue;
                        }
                        // expireTime and pushExpireTime are set only after the time-to-live check
                        // passes.
                        msg.setExpireTime(policy.optString("expireTime"));
                        msg.setPushExpireTime(policy.optString("pushExpireTime"));
                    }
                    JSONObject msgContent = content.optJSONObject("msgContent");
                    if (msgContent != null) {
                        msg.setMsgTitle(msgContent.optString("title"));
                        msg.setMsgContent(msgContent.optString("content"));
                        msg.setMsgType(msgContent.optString("category"));
                        msg.setChannelId(PushUtils.prefixPushChannelId(msg.getMsgType()));
                        JSONArray imgsJsonArray = msgContent.optJSONArray("imgs");
                        if (imgsJsonArray != null && imgsJsonArray.length() > 0) {
                            String imgs = "";
                            int imgsSize = imgsJsonArray.length();
                            for (int j = 0; j < imgsSize; j++) {
                                if (j == 0) {
                                    imgs = imgsJsonArray.optString(0);
                                } else {
                                    imgs = imgs + "," + imgsJsonArray.optString(j);
                                }
                            }
                            msg.setMsgImgs(imgs);
                        }
                        String detailLabel = msgContent.optString("detailLabel");
                        if (StringUtils.getContentByteLength(detailLabel) > 20) {
                            detailLabel = "";
                        }
                        msg.setMsgDetailLabel(detailLabel);
                        msg.setMsgRemark(msgContent.optString("remark"));
                        msg.setMsgTemplet(msgContent.optString("templet"));
                        // Templet normalisation and the "6" rule are the same as in the V1 branch.
                        if (!("1".equals(msg.getMsgTemplet())
                                || "2".equals(msg.getMsgTemplet())
                                || "3".equals(msg.getMsgTemplet())
                                || "4".equals(msg.getMsgTemplet())
                                || "5".equals(msg.getMsgTemplet())
                                || "6".equals(msg.getMsgTemplet())
                                || "7".equals(msg.getMsgTemplet())
                                || "8".equals(msg.getMsgTemplet()))) {
                            msg.setMsgTemplet("1");
                        }
                        if ("6".equals(msg.getMsgTemplet())) {
                            if (msg.getCategoryType() > 0) {
                                msg.setMsgTemplet("102");
                            }
                            msg.setMsgContent(msg.getMsgTitle());
                        }
                        // V2 reads the mark from the key expireMask, while V1 reads it from
                        // expiredMark.
                        String expiredMark = msgContent.optString("expireMask");
                        if (StringUtils.getContentByteLength(expiredMark) > 20) {
                            expiredMark = "";
                        }
                        msg.setMsgExpiredMark(expiredMark);
                        msg.setMsgAction(msgContent.optString("actionType"));
                        msg.setMsgPath(msgContent.optString("action"));
                        // actionParam may be either an object or a plain string; both end up as a
                        // string in msgParams.
                        JSONObject paramJson = msgContent.optJSONObject("actionParam");
                        if (paramJson != null) {
                            msg.setMsgParams(paramJson.toString());
                        } else {
                            msg.setMsgParams(msgContent.optString("actionParam"));
                        }
                        String skipType;
                        // skipType follows the entity's push action: "1" or "2" gives "2", and
                        // anything else, "0" included, gives "-1".
                        if ("0".equals(msg.getPushMsgAction())) {
                            skipType = "-1";
                        } else if ("1".equals(msg.getPushMsgAction())
                                || "2".equals(msg.getPushMsgAction())) {
                            skipType = "2";
                        } else {
                            skipType = "-1";
                        }
                        // For V2, bodyId is the head id already stored on the message, not a
                        // separate body field.
                        msg.setMsgExpand(getExpiredJsonString(msg.getMsgAction(), msg.getPushMsgPath(), skipType,
                                head.optString("from"), msg.getMsgId()));

                        JSONArray jsonArray = msgContent.optJSONArray("items");
                        // Each item is rebuilt with renamed keys: actionType to action,
                        // actionParam to adId, action to href, images to itemImgs (read as a
                        // string), and title to itemTitle. An item that is not a JSON object makes
                        // the cast throw, and the outer catch then ends all parsing.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONArray tempJson = new JSONArray();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject itemObject = new JSONObject();
                                JSONObject itemTemp = (JSONObject) jsonArray.get(j);
                                itemObject.put("action", itemTemp.opt("actionType"));
                                itemObject.put("adId", itemTemp.opt("actionParam"));
                                itemObject.put("href", itemTemp.opt("action"));
                                itemObject.put("itemImgs", itemTemp.optString("images"));
                                itemObject.put("itemTitle", itemTemp.opt("title"));
                                tempJson.put(itemObject);
                            }
                            msg.setMsgItems(tempJson.toString());
                        }
                        String expiredLable = msgContent.optString("alt");
                        if (StringUtils.getContentByteLength(expiredLable) > 20) {
                            expiredLable = "";
                        }
                        msg.setMsgExpiredLabel(expiredLable);
                    }
                    msg.setIsExpired("1");
                    msg.setReadState(0);
                    SuningLog.i(TAG, "_fun#onNetResponse:request success pushMag =  " + msg);
                    msgs.add(msg);
                }
            }
        } catch (Exception ex) {
            // A parse exception is logged under the same statistics code and text as an empty
            // reply.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心" , getUrl() ,
                    LogStatisticsUtils.getLogCode("apppushall", "2102"), "接口成功数据为空",this.getClass());
            SuningLog.i(TAG, "_fun#onNetResponse: Exception ex=  " + ex);
        }
        // This always reports success, even after a caught exception, so callers see fewer
        // messages rather than an error.
        return new CommonNetResult<List<PushMsgEntity>>(true, msgs);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Error responses return null, the same value as a reply with neither message array.
        return null;
    }

    @Override
    public String toString() {
        // The deviceToken entry has no value here, matching the empty deviceToken sent in the
        // request.
        return "GeneralPushMessageTask [" + "deviceToken=" + "," + "otherDeviceToken = " + otherDeviceToken + "]";
    }

    /**
     * 封装失效消息的拓展字段
     */
    private String getExpiredJsonString(String expireAction, String expireHref, String skipType, String from, String bodyId) {
        // Builds a five-key JSON object, turning null or empty inputs into "". For example, ("",
        // null, "-1", "app", "42") gives expireAction "", expireHref "", skipType "-1", from "app"
        // and bodyId "42". It returns null only if building the JSON throws.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("expireAction", TextUtils.isEmpty(expireAction) ? "" : expireAction);
            jsonObject.put("expireHref", TextUtils.isEmpty(expireHref) ? "" : expireHref);
            jsonObject.put("skipType", TextUtils.isEmpty(skipType) ? "" : skipType);
            jsonObject.put("from", TextUtils.isEmpty(from) ? "" : from);
            jsonObject.put("bodyId", !TextUtils.isEmpty(bodyId) ? bodyId : "");
            SuningLog.i(TAG, "_fun#getExpiredJsonString:" + jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getExpiredJsonString:" + e);
        }
        return null;
    }

    /**
     * Call this before the request body is built, or an empty otherDeviceToken is sent.
     */
    public void setParams(String otherDeviceToken) {
        this.otherDeviceToken = otherDeviceToken;
    }

}
