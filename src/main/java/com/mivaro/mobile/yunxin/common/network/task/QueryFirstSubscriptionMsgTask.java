/*
 * Fetches the first message of a subscription channel and turns each element of the reply's data
 * array into a PushMsgEntity. The caller creates the task with a Context and calls setParams. The
 * base task then builds the request from getRequestBody, getUrl and getMethod and passes the JSON
 * reply to onNetResponse. Each array element is read through Gson into untyped maps twice: once
 * for the envelope fields and once for its nested content string. The values are then copied onto
 * the entity with defaults and normalising rules, and entries accepted by
 * MessageUtils.checkPushMsgInvalid are returned in a CommonNetResult.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询首条订阅消息
 */
public class QueryFirstSubscriptionMsgTask extends SuningJsonTask {
    private static final String TAG = "QueryFirstSubscriptionMsgTask";

    private String subscriptionCode;// 频道id
    private int categoryType;// 频道类型
    /**
     * Read once in the constructor, so a later change of the app code in YunXinConfig does not
     * reach this task's request.
     */
    private String appCode;
    private Context context;


    public QueryFirstSubscriptionMsgTask(Context context) {
        this.context = context;
        appCode = YunXinConfig.getInstance().getAppCode();
    }

    /**
     * Must be called before the request body is built; otherwise categoryCode is sent as the
     * field's default null and categoryType as "0".
     */
    public void setParams(String subscriptionCode, int categoryType){
        this.subscriptionCode = subscriptionCode;
        this.categoryType = categoryType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // The channel id from setParams goes out under the key categoryCode, the same key from
        // which each entity's channel id is read in the reply.
        nvps.add(new BasicNameValuePair("categoryCode", subscriptionCode));
        nvps.add(new BasicNameValuePair("categoryType", String.valueOf(categoryType)));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        return nvps;
    }

    @Override
    public int getMethod() {
        // Returns method code 0, the same value QueryStoreTipTask uses, while
        // QueryRobotOrderListTask returns 1.
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQueryFirstSubscriptionMsgUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        // A null reply yields null rather than a false result, the same outcome as
        // onNetErrorResponse.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // Only code "1000" takes the parsing path. Any other code, including a missing one
            // that optString turns into an empty string, gives a CommonNetResult of false with no
            // data.
            String resultCode = jsonObject.optString("code");
            if ("1000".equals(resultCode)) {
                JSONArray resultJsonObject = jsonObject.optJSONArray("data");
                // optJSONArray returns null when data is missing or is not an array, and that
                // gives null rather than a false result.
                if (resultJsonObject == null){
                    SuningLog.w(TAG, "_fun#onNetResponse:response data is null");
                    return null;
                }
                // One Gson instance serves the envelope and content maps of every element.
                Gson gson = new Gson();
                List<PushMsgEntity> msgList = new ArrayList<>();
                for (int i=0; i < resultJsonObject.length(); i++){
                    // getJSONObject throws if an element is not an object, and the catch below
                    // then turns the whole reply into null.
                    JSONObject bodyJsonObject = resultJsonObject.getJSONObject(i);
                    // 消息体分析
                    Map<String, ?> bodyMap = gson.fromJson(bodyJsonObject.toString(), Map.class);
                    // A single element whose map is null ends the loop and returns null, dropping
                    // the entries already collected.
                    if (bodyMap == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: bodyMap is null");
                        return null;
                    }

                    PushMsgEntity msg = new PushMsgEntity();
                    // 消息id
                    Double id = (Double) MessageUtils.getValue(bodyMap, "id");
                    msg.setId((id == null) ? 0 : id.intValue());
                    // 消息分类
                    msg.setChannelId((String) MessageUtils.getValue(bodyMap, "categoryCode"));
                    // 订阅类型
                    Double categoryFrom = (Double) MessageUtils.getValue(bodyMap, "categoryFrom");
                    msg.setSubscriptionType(categoryFrom == null ? 0 : categoryFrom.intValue());
                    // 频道类型
                    Double categoryType = (Double) MessageUtils.getValue(bodyMap, "categoryType");
                    msg.setCategoryType(categoryType == null ? 0 : categoryType.intValue());
                    // 发送时间
                    long msgTime = DataUtils.getMessageTime((String) MessageUtils.getValue(bodyMap,
                            "createDate"));
                    // When DataUtils.getMessageTime returns 0 for the createDate text, the value
                    // from DataUtils.getStepMessageTime is used instead.
                    if (msgTime == 0) {
                        msgTime = DataUtils.getStepMessageTime();
                    }
                    msg.setMsgTime(msgTime);
                    // 消息存活时间
                    msg.setMsgTimeToLive((String) MessageUtils.getValue(bodyMap, "timeToLive"));
                    // APP code
                    msg.setAppCode((String) MessageUtils.getValue(bodyMap, "appCode"));
                    // 消息静默开关
                    Double silent = (Double) MessageUtils.getValue(bodyMap, "silent");
                    msg.setIsSilent((silent == null) ? 0 : silent.intValue());
                    // content 消息内容
                    String contentJson = (String) MessageUtils.getValue(bodyMap, "content");
                    // content is itself a JSON string inside the element, and without it the whole
                    // reply becomes null. A non-string content value throws ClassCastException,
                    // which the catch also turns into null.
                    if (contentJson == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: content is null");
                        return null;
                    }
                    Map<String, ?> contentMap = gson.fromJson(contentJson, Map.class);
                    // 消息标题
                    msg.setMsgTitle((String) MessageUtils.getValue(contentMap, "title"));
                    // 消息内容
                    msg.setMsgContent((String) MessageUtils.getValue(contentMap, "details"));
                    // 消息点击行为
                    msg.setMsgAction((String) MessageUtils.getValue(contentMap, "action"));
                    // 消息文案
                    msg.setPushContent((String) MessageUtils.getValue(contentMap, "pushContent"));
                    // 消息过期时间
                    msg.setExpireTime((String) MessageUtils.getValue(contentMap, "deadline"));
                    // 消息是否显示跳转按钮
                    msg.setIsDisplay((String) MessageUtils.getValue(contentMap, "display"));
                    // 消息自带图片（类型为list,可以展示多张）
                    if (contentMap.containsKey("imgs")) {
                        // imgs is expected as a JSON array, which Gson delivers as a List.
                        msg.setMsgImgs(MessageUtils.getImagesFromPushContent((List) MessageUtils.getValue(contentMap, "imgs")));
                    }
                    // 在展示时需要对文案中出现的坑位进行内容替换
                    if (contentMap.containsKey("args")) {
                        // args must be a JSON object, which Gson maps to a Map; any other type
                        // throws and nulls the whole reply.
                        msg.setMsgParams(MessageUtils.getArgsFromPushContent((Map) contentMap.get("args")));
                    }
                    // 界面布局(templet ,expiredMark)
                    if (contentMap.containsKey("style")) {
                        Map<String, ?> style = (Map) contentMap.get("style");
                        if (style != null) {
                            // 未知模板按模板1处理
                            msg.setMsgTemplet((String) style.get("templet"));
                            // Any templet outside "1" to "8", including a missing one, is stored
                            // as "1"; for example "9" becomes "1".
                            if (!"1".equals(msg.getMsgTemplet()) &&
                                    !"2".equals(msg.getMsgTemplet()) &&
                                    !"3".equals(msg.getMsgTemplet()) &&
                                    !"4".equals(msg.getMsgTemplet()) &&
                                    !"5".equals(msg.getMsgTemplet()) &&
                                    !"6".equals(msg.getMsgTemplet()) &&
                                    !"7".equals(msg.getMsgTemplet()) &&
                                    !"8".equals(msg.getMsgTemplet())) {
                                msg.setMsgTemplet("1");
                            }
                            // Template "6" becomes "102" when this element's categoryType is above
                            // 0. Either way, the title is copied into the content.
                            if ("6".equals(msg.getMsgTemplet())) {
                                // 如果是类型消息，则设置模板类型为102
                                if (msg.getCategoryType()>0){
                                    msg.setMsgTemplet("102");
                                }
                                msg.setMsgContent(msg.getMsgTitle());//将标题赋值给内容，不显示标题
                            }
                            // 过期标识超过20字节则置空
                            String expiredMark = (String) style.get("expiredMark");
                            // A text whose StringUtils.getContentByteLength exceeds 20 is blanked
                            // rather than cut. The link label and alt text below follow the same
                            // rule.
                            if (StringUtils.getContentByteLength(expiredMark) > 20) {
                                expiredMark = "";
                            }
                            msg.setMsgExpiredMark(expiredMark);
                        }
                    }
                    // 消息链接
                    String href = null;
                    // href stays null when there is no link map, and is then passed as null to
                    // getExpiredJsonString.
                    if (contentMap.containsKey("link")) {
                        Map<String, ?> link = (Map) contentMap.get("link");
                        if (link != null) {
                            // 消息跳转地址
                            msg.setMsgPath((String) link.get("href"));
                            // 消息跳转按钮标签
                            String linkLabel = (String) link.get("label");
                            if (StringUtils.getContentByteLength(linkLabel) > 20) {
                                linkLabel = "";
                            }
                            msg.setMsgDetailLabel(linkLabel);
                            // 消息过期时的标签
                            String expiredLabel = (String) link.get("alt");
                            if (StringUtils.getContentByteLength(expiredLabel) > 20) {
                                expiredLabel = "";
                            }
                            msg.setMsgExpiredLabel(expiredLabel);
                            // 消息详情页过期标签标志
                            msg.setMsgExpiredDetailFlag((String) link.get("expired"));
                            // 消息过期跳转的H5 地址
                            href = (String) link.get("expireHref");
                        }
                    }
                    // 消息过期后的行为
                    String expireAction = (String) MessageUtils.getValue(contentMap, "expireAction");
                    String skipType = (String) MessageUtils.getValue(contentMap, "skipType");
                    String contentFrom = (String) MessageUtils.getValue(bodyMap, "contentFrom");
                    // expireAction and skipType come from the content map, while contentFrom comes
                    // from the envelope; the last argument is always an empty string.
                    msg.setMsgExpand(MessageUtils.getExpiredJsonString(expireAction, href, skipType, contentFrom, ""));
                    //首条消息默认为过期消息
                    msg.setIsExpired("1");
                    // 消息读取状态（订阅消息都是已读取，暂未细化处理）
                    msg.setReadState(1);
                    //订阅消息的备注（模板化消息公用字段）
                    if (contentMap.containsKey("remark")) {
                        msg.setMsgRemark((String) MessageUtils.getValue(contentMap, "remark"));
                    }
                    //items 字段需要重新组装json串
                    if (contentMap.containsKey("items")) {
                        // Each item is rebuilt with only the keys action, adId, href, itemImgs and
                        // itemTitle. org.json drops a key whose value is null, and a null or empty
                        // list is stored as "[]".
                        List<Map<String, ?>> mapList = (List<Map<String, ?>>) contentMap.get("items");
                        JSONArray subItemArray = new JSONArray();
                        if (mapList != null && mapList.size() > 0) {
                            for (int j = 0; j < mapList.size(); j++) {
                                JSONObject itemObject = new JSONObject();
                                itemObject.put("action", mapList.get(j).get("action"));
                                itemObject.put("adId", mapList.get(j).get("adId"));
                                itemObject.put("href", mapList.get(j).get("href"));
                                itemObject.put("itemImgs", MessageUtils.getImagesFromPushContent(mapList.get(j).get("itemImgs")));
                                itemObject.put("itemTitle", mapList.get(j).get("itemTitle"));
                                subItemArray.put(itemObject);
                            }
                        }
                        msg.setMsgItems(subItemArray.toString());
                    }
                    msg.setMsgSound((String) MessageUtils.getValue(contentMap, "sound"));//消息音效
                    //添加有效消息的处理
                    if (MessageUtils.checkPushMsgInvalid(msg)) {
                        msgList.add(msg);
                    }
                }
                // A true result can carry an empty list.
                return new CommonNetResult<>(true, msgList);
            } else {
                return new CommonNetResult<>(false, null);
            }
        } catch (Exception e) {
            // Any exception thrown while parsing or casting ends here and yields null, the same as
            // a null reply.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors also produce null, so callers get the same value as for a malformed
        // reply.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "QueryFirstSubscriptionMsgTask{, categoryCode='" + subscriptionCode + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", appCode='" + appCode + '\'' +
                '}';
    }
}
