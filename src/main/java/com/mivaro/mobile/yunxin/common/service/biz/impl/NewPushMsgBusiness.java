/*
 * Turns incoming socket packets of biz type "0024" into PushMsgEntity objects and decides how they
 * are treated, by overriding the hooks of PushMsgBusiness. buildPushMsgFromPacket takes the id and
 * time from the packet header and the silent flag from the body. It then reads the body's content
 * map, whose policy, msgContent and pushContent sub-maps fill the display, lifetime, in-app and
 * notification fields; a missing required part or any thrown exception yields null. isExpiredMsg
 * checks the push expiry time before deferring to the parent rule. updatePushMsgWhenNotify lets
 * push action fields replace message action fields. isNeedDoSelf first offers the raw body to
 * YunXinDepend and asks this class to handle it only when that call returns false or throws.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewPushMsgBusiness extends PushMsgBusiness {
    private static final String TAG = "NewPushMsgBusiness";

    public NewPushMsgBusiness(Context context, YXUserService yxUserService) {
        super(context, yxUserService);
    }

    @Override
    public String getBizType() {
        return "0024";
    }

    @Override
    public boolean isExpiredMsg(PushMsgEntity pushMsgEntity) {
        // A set pushExpireTime for which PushUtils.getMsgIsExpired returns "0" counts as expired
        // at once; otherwise the parent's rule decides.
        if (!TextUtils.isEmpty(pushMsgEntity.getPushExpireTime())
                && "0".equals(PushUtils.getMsgIsExpired(pushMsgEntity.getPushExpireTime()))) {
            return true;
        }
        return super.isExpiredMsg(pushMsgEntity);
    }

    @Override
    public void updatePushMsgWhenNotify(PushMsgEntity pushMsgEntity) {
        // When pushContent carried an actionType, its action, path and params overwrite the ones
        // taken from msgContent in buildPushMsgFromPacket; with an empty push action the
        // msgContent values are kept.
        if (!TextUtils.isEmpty(pushMsgEntity.getPushMsgAction())) {
            pushMsgEntity.setMsgAction(pushMsgEntity.getPushMsgAction());
            pushMsgEntity.setMsgPath(pushMsgEntity.getPushMsgPath());
            pushMsgEntity.setMsgParams(pushMsgEntity.getPushMsgParams());
        }
    }

    /**
     * 构建新型推送消息实体
     *
     * @return 推送消息实体
     */
    @SuppressWarnings("unchecked")
    @Override
    protected PushMsgEntity buildPushMsgFromPacket(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: packet is null");
            return null;
        }
        Header head = packet.getHead();
        Map<String, ?> body = packet.getBody();
        if (head != null && body != null) {
            try {
                PushMsgEntity msg = new PushMsgEntity();
                msg.setMsgId(head.getId());
                msg.setMsgTime(DataUtils.getMessageTime(head.getDate()));
                // silent is effectively required: if it is missing or not a Double, the cast or
                // intValue throws, the catch below logs it and the whole message is dropped; 1.0
                // becomes 1.
                Double isSilent = (Double)body.get("silent");
                msg.setIsSilent(isSilent.intValue());
                Map<String, ?> contentMap = (Map<String, ?>)body.get("content");
                if (contentMap == null) {
                    SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: content is null");
                    return null;
                }
                // policy is optional; without it pushType, display, destroyTime and both expiry
                // fields stay unset and building goes on.
                Map<String, ?> policyMap = (Map<String, ?>) contentMap.get("policy");
                if(policyMap != null) {
                    msg.setPushType((String)getValue(policyMap, "pushType"));
                    // 展示方式：下发"0"时记为"2"，其它非"1"的值按"1"处理
                    String isDisaply = (String)getValue(policyMap, "display");
                    if("1".equals(isDisaply)) {
                        msg.setIsDisplay(isDisaply);
                    } else if("0".equals(isDisaply)) {
                        msg.setIsDisplay("2");
                    } else {
                        msg.setIsDisplay("1");
                    }
                    msg.setMsgTimeToLive((String)getValue(policyMap, "destroyTime"));
                    // A message whose destroyTime makes PushUtils.isTimeToLive return true is
                    // dropped before the expiry fields are read.
                    if (PushUtils.isTimeToLive(msg.getMsgTimeToLive())) {
                        SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: the push msg is time to live");
                        return null;
                    }
                    msg.setExpireTime((String)getValue(policyMap, "expireTime"));
                    msg.setPushExpireTime((String)getValue(policyMap, "pushExpireTime"));
                } else {
                    SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: policy is null");
                }
                Map<String, ?> msgContent = (Map<String, ?>)contentMap.get("msgContent");
                Map<String, ?> pushContent = (Map<String, ?>)contentMap.get("pushContent");
                // Either msgContent or pushContent alone is enough; only when both are missing is
                // the message dropped.
                if (msgContent == null && pushContent == null) {
                    SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: msgContent and pushContent is null");
                    return null;
                }
                if (msgContent != null) {
                    msg.setMsgTitle((String)getValue(msgContent, "title"));
                    msg.setMsgContent((String)getValue(msgContent, "content"));
                    msg.setMsgType((String)getValue(msgContent, "category"));
                    Object imgsValue = getValue(msgContent, "imgs");
                    if (imgsValue != null) {
                        msg.setMsgImgs(getImagesFromPushContent((List<Map<String, String>>)imgsValue));
                    }
                    String detailLabel = (String)getValue(msgContent, "detailLabel");
                    // Labels over 20 by StringUtils.getContentByteLength are blanked rather than
                    // cut; expireMask and alt below follow the same rule.
                    if(StringUtils.getContentByteLength(detailLabel) > 20) detailLabel = "";
                    msg.setMsgDetailLabel(detailLabel);
                    msg.setMsgRemark((String)getValue(msgContent, "remark"));
                    msg.setMsgTemplet((String)getValue(msgContent, "templet"));
                    // Any templet other than 1 to 9 or 11, including null and "10", falls back to
                    // "1".
                    if(!"1".equals(msg.getMsgTemplet()) && !"2".equals(msg.getMsgTemplet())
                            && !"3".equals(msg.getMsgTemplet()) && !"4".equals(msg.getMsgTemplet())
                            && !"5".equals(msg.getMsgTemplet()) && !"6".equals(msg.getMsgTemplet())
                            && !"7".equals(msg.getMsgTemplet()) && !"8".equals(msg.getMsgTemplet())
                            && !"9".equals(msg.getMsgTemplet()) && !"11".equals(msg.getMsgTemplet())) {
                        msg.setMsgTemplet("1");
                    }
                    // Templet "6" becomes "102" only when the entity's category type is positive;
                    // either way the content is then replaced by the title.
                    if("6".equals(msg.getMsgTemplet())) {
                        if(msg.getCategoryType() > 0) {
                            msg.setMsgTemplet("102");
                        }
                        // 以消息标题作为消息内容
                        msg.setMsgContent(msg.getMsgTitle());
                    }
                    String expiredMark = (String)getValue(msgContent, "expireMask");
                    if(StringUtils.getContentByteLength(expiredMark) > 20) expiredMark = "";
                    msg.setMsgExpiredMark(expiredMark);
                    msg.setMsgAction((String)getValue(msgContent, "actionType"));
                    msg.setMsgPath((String)getValue(msgContent, "action"));
                    // actionParam is read straight from the map; a non-String value makes the cast
                    // throw and the message is dropped.
                    msg.setMsgParams((String)msgContent.get("actionParam"));
                    String expiredLabel = (String)getValue(msgContent, "alt");
                    if(StringUtils.getContentByteLength(expiredLabel) > 20) expiredLabel = "";
                    msg.setMsgExpiredLabel(expiredLabel);
                    // msgItems 以 json 格式保存
                    JSONArray jsonArray = null;
                    // With an items key present, msgItems gets a JSON array string, "[]" when the
                    // list is null or empty; without the key it stays unset. Each item's keys are
                    // renamed: actionType to action, actionParam to adId, action to href, images
                    // to itemImgs, title to itemTitle.
                    if (msgContent.containsKey("items")) {
                        List<Map<String, ?>> itemsMapList = (List<Map<String, ?>>)msgContent.get("items");
                        jsonArray = new JSONArray();
                        if(itemsMapList != null && itemsMapList.size() >0){
                            for(int count = 0 ;  count < itemsMapList.size();count ++ ) {
                                JSONObject jsonObject = new JSONObject();
                                Map<String, ?> item = itemsMapList.get(count);
                                jsonObject.put("action", item.get("actionType"));
                                jsonObject.put("adId", item.get("actionParam"));
                                jsonObject.put("href", item.get("action"));
                                jsonObject.put("itemImgs", getImagesFromPushContent((List<Map<String, String>>)item.get("images")));
                                jsonObject.put("itemTitle", item.get("title"));
                                jsonObject.put("content", item.get("content"));
                                jsonArray.put(jsonObject);
                            }
                        }
                    }
                    if(jsonArray != null) msg.setMsgItems(jsonArray.toString());
                }

                if (pushContent != null) {
                    msg.setPushTitle((String)getValue(pushContent, "title"));
                    msg.setPushContent((String)getValue(pushContent, "content"));
                    msg.setMsgSound((String)getValue(pushContent, "sound"));
                    msg.setPushImage((String)getValue(pushContent, "image"));
                    msg.setPushMsgAction((String)getValue(pushContent, "actionType"));
                    msg.setPushMsgPath((String)getValue(pushContent, "action"));
                    msg.setPushMsgParams((String)pushContent.get("actionParam"));

                    // 设置标记，供跳转判断
                    String skipType = null;
                    // Only push actionType "1" or "2" gives skipType "2"; "0", null and anything
                    // else give "-1".
                    if("0".equals(msg.getPushMsgAction())){
                        skipType = "-1";
                    }else if("1".equals(msg.getPushMsgAction()) || "2".equals(msg.getPushMsgAction())){
                        skipType = "2";
                    }else{
                        skipType = "-1";
                    }
                    // msgExpand keeps the JSON from getExpiredJsonString, which combines the push
                    // action and path, skipType, the header's sender and the body's msgId; a
                    // non-String msgId makes the cast throw and drops the message.
                    msg.setMsgExpand(getExpiredJsonString(msg.getPushMsgAction()
                            , msg.getPushMsgPath(), skipType, head.getFrom(), (String) body.get("msgId")));
                }
                // Every message built here, whatever its content, starts with isExpired "1", read
                // state 0 and push contact type 1.
                msg.setIsExpired("1");
                msg.setReadState(0);
                msg.setPushContactType(1);
                return msg;
            } catch (Exception e) {
                // Cast, JSON and null errors all end up here and fall through to return null.
                SuningLog.i(TAG, "_fun#buildPushMsgFromPacket: happend exception = "+e);
            }
        } else {
            SuningLog.w(TAG, "_fun#buildPushMsgFromPacket: header or body is null");
        }
        return null;
    }

    /**
     * 构建用于过期判断的Json串
     */
    private String getExpiredJsonString(String expireAction, String expireHref, String skipType, String from, String bodyId){
        // Null or empty inputs become "", so all five keys are always present; for example action
        // "1" with a null path gives expireAction "1", expireHref "" and skipType "2".
        try {
            JSONObject expiredJsonObject = new JSONObject();
            expiredJsonObject.put("expireAction", TextUtils.isEmpty(expireAction) ? "" : expireAction);
            expiredJsonObject.put("expireHref", TextUtils.isEmpty(expireHref) ? "": expireHref);
            expiredJsonObject.put("skipType", TextUtils.isEmpty(skipType) ? "" : skipType);
            expiredJsonObject.put("from", TextUtils.isEmpty(from) ? "" : from);
            expiredJsonObject.put("bodyId", TextUtils.isEmpty(bodyId) ? "" : bodyId);
            return expiredJsonObject.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getExpiredJsonString:"+e);
        }
        return null;
    }


    @Override
    public boolean isNeedDoSelf(Map<String, ?> bodyMap) {
        boolean isOtherDo = false;
        try {
            // A true result from yunxinNewPushMessage means another component took the body;
            // Errors are caught as well as Exceptions, and any failure leaves isOtherDo false, so
            // this class handles the message itself.
            isOtherDo = YunXinDepend.getInstance().yunxinNewPushMessage(bodyMap);
        } catch (Exception e) {
            SuningLog.e(TAG, "isNeedDoSelf exception"+e);
        } catch (Throwable throwable){
            SuningLog.e(TAG, "isNeedDoSelf throwable"+throwable);
        }
        return !isOtherDo;
    }

}
