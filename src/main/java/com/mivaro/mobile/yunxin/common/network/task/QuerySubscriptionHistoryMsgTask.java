/*
 * Fetches one page of subscription history push messages and turns them into PushMsgEntity
 * objects. setPamars supplies the category code, category type and lastId, and appCode is read
 * from YunXinConfig at construction. getRequestBody sends those values with a fixed page size.
 * onNetResponse parses each element of the "data" array in two stages: first the outer record,
 * then its "content" string. It returns a successful CommonNetResult only for code "1000", a
 * failed one for any other code, and null when the response is missing, a record is unusable or an
 * exception occurs.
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
 * 查询推送下行信息
 */
public class QuerySubscriptionHistoryMsgTask extends SuningJsonTask {
    private static final String TAG = "QuerySubscriptionHistoryMsgTask";
    private String subscriptionCode;
    private int categoryType;
    private String appCode;
    /**
     * lastId stays "0" until setPamars replaces it. pageSize is fixed at "10" and is sent under
     * the key "PageSize".
     */
    private String lastId = "0";
    private String pageSize = "10";
    private Context context;

    public QuerySubscriptionHistoryMsgTask(Context context) {
        this.context = context;
        // appCode is captured once here, so the request uses the value configured when the task
        // was built.
        this.appCode = YunXinConfig.getInstance().getAppCode();
    }

    /**
     * Call this before the task runs; otherwise categoryCode goes out as null and categoryType as
     * 0. A null lastId replaces the "0" default.
     */
    public void setPamars(String subscriptionCode, int categoryType, String lastId) {
        this.subscriptionCode = subscriptionCode;
        this.categoryType = categoryType;
        this.lastId = lastId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The subscription code is sent under the key "categoryCode"; toString uses the same
        // label.
        nvps.add(new BasicNameValuePair("categoryCode", subscriptionCode));
        nvps.add(new BasicNameValuePair("categoryType", String.valueOf(categoryType)));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        nvps.add(new BasicNameValuePair("lastId", lastId));
        nvps.add(new BasicNameValuePair("PageSize", pageSize));
        return nvps;
    }

    @Override
    public int getMethod() {
        // This method code is read by the SuningJsonTask base; the other tasks here return 1.
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQuerySubscriptionHistoryMsgUrl();
    }
    
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        // A missing response yields null rather than a failed result, so callers see null here, on
        // bad records and on exceptions, but a failed CommonNetResult for a non-"1000" code.
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String resultCode = jsonObject.optString("code");
            // optString returns "" for a missing "code", so such a response takes the failure
            // branch.
            if ("1000".equals(resultCode)) {
                JSONArray dataArray = jsonObject.optJSONArray("data");
                // optJSONArray gives null both when "data" is absent and when it is not an array.
                if (null == dataArray) {
                    SuningLog.w(TAG, "_fun#onNetResponse:response data is null");
                    return null;
                }
                Gson gson = new Gson();
                JSONObject bodyJsonObject;
                List<PushMsgEntity> msgList = new ArrayList<>();
                Map<String, ?> bodyMap;
                PushMsgEntity msg;
                Double id;
                Double categoryType;
                Double silent;
                String contentJson;
                String from;
                Map<String, ?> contentMap;
                Map<String, ?> link;
                Map<String, ?> style;

                for (int i = 0; i < dataArray.length(); i++) {
                    bodyJsonObject = dataArray.getJSONObject(i);
                    SuningLog.i(TAG, "bodyJsonObject=" + bodyJsonObject);
                    // Parsing into a raw Map makes Gson turn JSON numbers into Double, which is
                    // why the numeric fields below are cast to Double. A value of another type
                    // throws ClassCastException, which the catch below turns into a null result.
                    bodyMap = gson.fromJson(bodyJsonObject.toString(), Map.class);
                    if (null == bodyMap) {
                        SuningLog.w(TAG, "_fun#onNetResponse: bodyMap is null");
                        // Returning here discards every message already parsed on this page, not
                        // just this record.
                        return null;
                    }
                    msg = new PushMsgEntity();
                    // intValue truncates the double, so 12.0 becomes 12 and a missing key gives 0.
                    // The same local is reused for "categoryFrom".
                    id = (Double) MessageUtils.getValue(bodyMap, "id");
                    msg.setId(id == null ? 0 : id.intValue());
                    msg.setChannelId((String) MessageUtils.getValue(bodyMap, "categoryCode"));
                    id = (Double) MessageUtils.getValue(bodyMap, "categoryFrom");
                    msg.setSubscriptionType(id == null ? 0 : id.intValue());
                    categoryType = (Double) MessageUtils.getValue(bodyMap, "categoryType");
                    msg.setCategoryType(categoryType == null ? 0 : categoryType.intValue());
                    long msgTime = DataUtils.getMessageTime((String) MessageUtils.getValue(bodyMap, "createDate"));
                    // When DataUtils.getMessageTime yields 0 for "createDate", the time from
                    // getStepMessageTime is used instead.
                    if (msgTime == 0) {
                        msgTime = DataUtils.getStepMessageTime();
                    }
                    msg.setMsgTime(msgTime);
                    msg.setMsgTimeToLive((String) MessageUtils.getValue(bodyMap, "timeToLive"));
                    msg.setAppCode((String) MessageUtils.getValue(bodyMap, "appCode"));
                    silent = (Double) MessageUtils.getValue(bodyMap, "silent");
                    msg.setIsSilent(silent == null ? 0 : silent.intValue());
                    // "content" is itself a JSON string inside the record, so it is parsed a
                    // second time below. A missing content drops the whole page.
                    contentJson = (String) MessageUtils.getValue(bodyMap, "content");
                    if (null == contentJson) {
                        SuningLog.w(TAG, "_fun#onNetResponse: content is null");
                        return null;
                    }
                    contentMap = gson.fromJson(contentJson, Map.class);
                    msg.setMsgTitle((String) MessageUtils.getValue(contentMap, "title"));
                    msg.setMsgContent((String) MessageUtils.getValue(contentMap, "details"));
                    msg.setMsgAction((String) MessageUtils.getValue(contentMap, "action"));
                    msg.setPushContent((String) MessageUtils.getValue(contentMap, "pushContent"));
                    msg.setExpireTime((String) MessageUtils.getValue(contentMap, "deadline"));
                    msg.setIsDisplay((String) MessageUtils.getValue(contentMap, "display"));
                    // containsKey is true even when the key maps to null, so the helpers can
                    // receive a null list or map here.
                    if (contentMap.containsKey("imgs")) {
                        msg.setMsgImgs(MessageUtils.getImagesFromPushContent((List) MessageUtils.getValue(contentMap, "imgs")));
                    }
                    if (contentMap.containsKey("args")) {
                        msg.setMsgParams(MessageUtils.getArgsFromPushContent((Map<String, ?>) contentMap.get("args")));
                    }
                    if (contentMap.containsKey("style")) {
                        style = (Map<String, ?>) contentMap.get("style");
                        if (null != style) {
                            msg.setMsgTemplet((String) style.get("templet"));
                            // Any templet outside "1" to "8", including a missing one, falls back
                            // to "1".
                            if (!"1".equals(msg.getMsgTemplet()) && !"2".equals(msg.getMsgTemplet())
                                    && !"3".equals(msg.getMsgTemplet()) && !"4".equals(msg.getMsgTemplet())
                                    && !"5".equals(msg.getMsgTemplet()) && !"6".equals(msg.getMsgTemplet())
                                    && !"7".equals(msg.getMsgTemplet()) && !"8".equals(msg.getMsgTemplet())) {
                                msg.setMsgTemplet("1");
                            }
                            // 模板6的消息内容由标题代替
                            if ("6".equals(msg.getMsgTemplet())) {
                                // A templet "6" message with a positive category type is switched
                                // to "102". Either way its content is replaced by its title,
                                // because this check runs before the switch.
                                if (msg.getCategoryType() > 0) {
                                    msg.setMsgTemplet("102");
                                }
                                msg.setMsgContent(msg.getMsgTitle());
                            }
                            // 加入过期标识
                            String expiredMark = (String) style.get("expiredMark");
                            // Marks longer than 20 by getContentByteLength are blanked, not
                            // truncated. The same limit applies to the link label and alt below.
                            if (StringUtils.getContentByteLength(expiredMark) > 20) {
                                expiredMark = "";
                            }
                            msg.setMsgExpiredMark(expiredMark);
                        }
                    }
                    // 解析链接信息
                    String expireHref = null;
                    if (contentMap.containsKey("link")) {
                        link = (Map<String, ?>) contentMap.get("link");
                        if (null != link) {
                            msg.setMsgPath((String) link.get("href"));
                            String label = (String) link.get("label");
                            // 消息内容超长过滤
                            if (StringUtils.getContentByteLength(label) > 20) {
                                label = "";
                            }
                            msg.setMsgDetailLabel(label);
                            // 加入过期标识
                            String expiredLable = (String) link.get("alt");
                            if (StringUtils.getContentByteLength(expiredLable) > 20) {
                                expiredLable = "";
                            }
                            msg.setMsgExpiredLabel(expiredLable);
                            msg.setMsgExpiredDetailFlag((String) link.get("expired"));
                            expireHref = (String) link.get("expireHref");
                        }

                    }
                    // 解析扩展字段
                    String expireAction = (String) MessageUtils.getValue(contentMap, "expireAction");
                    String skipType = (String) MessageUtils.getValue(contentMap, "skipType");
                    // contentFrom is read from the outer record, not from the content map like the
                    // other expand fields.
                    from = (String) MessageUtils.getValue(bodyMap, "contentFrom");
                    msg.setMsgExpand(MessageUtils.getExpiredJsonString(expireAction, expireHref, skipType, from, ""));
                    // Every history message is stored as expired ("1") and already read (1).
                    msg.setIsExpired("1");
                    msg.setReadState(1);
                    if (contentMap.containsKey("remark")) {
                        msg.setMsgRemark((String) MessageUtils.getValue(contentMap, "remark"));
                    }
                    if (contentMap.containsKey("items")) {
                        List<Map<String, ?>> mapList = (List<Map<String, ?>>) contentMap.get("items");
                        // When "items" is present but null or empty, the string "[]" is stored.
                        // Each item keeps only five fields, and org.json drops any key whose value
                        // is null.
                        JSONArray subItemArray = new JSONArray();
                        if (null != mapList && mapList.size() > 0) {
                            JSONObject itemObject;
                            for (int j = 0; j < mapList.size(); j++) {
                                itemObject = new JSONObject();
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
                    msg.setMsgSound((String) MessageUtils.getValue(contentMap, "sound"));
                    // Only messages for which checkPushMsgInvalid returns true are kept. Rejected
                    // messages are skipped without failing the page.
                    if (MessageUtils.checkPushMsgInvalid(msg)) {
                        msgList.add(msg);
                    }
                }
                // A page whose records all fail the check still succeeds, with an empty list.
                return new CommonNetResult<List<PushMsgEntity>>(true, msgList);
            } else {
                return new CommonNetResult<List<PushMsgEntity>>(false, null);
            }
        } catch (Exception e) {
            // The exception is only logged; control falls through to the null return.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors give null, the same as an empty or unparsable response.
        return null;
    }

    @Override
    public String toString() {
        return "QuerySubscriptionHistoryMsgTask{" +
                ", categoryCode='" + subscriptionCode + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", appCode='" + appCode + '\'' +
                ", lastId='" + lastId + '\'' +
                ", pageSize='" + pageSize + '\'' +
                '}';
    }
}
