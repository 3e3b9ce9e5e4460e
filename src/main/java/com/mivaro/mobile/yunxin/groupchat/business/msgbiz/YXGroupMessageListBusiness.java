/*
 * Handles a reply that lists a group's messages over a sequence range. Any retCode other than
 * "10000" is dropped without notice. Otherwise, each raw map becomes a MsgEntity, invalid ones are
 * filtered out, and the rest pass through notice handling. Messages not yet stored are inserted,
 * the section is updated, and member info is fetched for unknown senders. Listeners are then told
 * the group id and the start and end sequence. Any exception is logged and ends handling before
 * that notification is sent.
 */
package com.mivaro.mobile.yunxin.groupchat.business.msgbiz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.QueryGroupMemberInfoProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YXGroupMessageListBusiness extends BaseYXGroupBusiness {

    private static final String TAG = "YXGroupMessageListBusiness";

    public YXGroupMessageListBusiness(Context mContext) {
        super(mContext);
    }

    @Override
    public String getBizType() {
        return "0406";
    }

    @Override
    public void response(Map<String, ?> body) {
        try {

            String recode = (String) body.get("retCode");
            if (!"10000".equals(recode)) {
                return;
            }
            String groupId = (String) getValue(body,"groupId");
            long startMsgVersion = StringUtils.parseLongValue((String) getValue(body,"startMsgSeq"));
            long endMsgVersion = StringUtils.parseLongValue((String) getValue(body,"endMsgSeq"));
            List<Map<String, ?>> msgList = (List<Map<String, ?>>) getValue(body, "list");
            // Even when there are no messages, the range notification is still sent.
            if(msgList == null){
                YXGroupChatMsgHelper.notifyGroupChatNewMsgList(groupId,startMsgVersion,endMsgVersion);
                return;
            }
            List<MsgEntity> newMsgList = getMsgList(msgList);
            if(newMsgList == null || newMsgList.isEmpty()){
                YXGroupChatMsgHelper.notifyGroupChatNewMsgList(groupId,startMsgVersion,endMsgVersion);
                return;
            }

            List<MsgEntity> unExistMsgList = new ArrayList<>();
            int size = newMsgList.size();
            // The index loop keeps the two lists aligned. getMsgList adds exactly one entity per
            // raw map, in order, so msgList.get(i) is the raw map behind item i.
            for (int i = 0; i < size; i++) {
                MsgEntity item = newMsgList.get(i);
                if(item == null || isInvalidMsg(item)) {
                    continue;
                }
                MsgEntity msgEntity = GroupMessageUtils.handleNoticeMessage(context,item,getUserId(), msgList.get(i),false);
                if(msgEntity == null){
                    continue;
                }
                // Only ids absent from the database are kept, so a range received twice does not
                // store its rows again.
                boolean isExist = YXGroupChatDataBaseManager.existGroupMsgByMsgId(context,msgEntity.getMsgId());
                if(!isExist){
                    unExistMsgList.add(msgEntity);
                }

            }

            // Insertion, the section update and the member lookup run only when at least one
            // message is new.
            if(!unExistMsgList.isEmpty()){
                YXGroupChatDataBaseManager.insertGroupMessageList(context,unExistMsgList);
                YXGroupChatMsgHelper.getInstance().updateSectionWhenReceiveMsg(context,unExistMsgList,groupId);
                doGetGroupMembersInfo(unExistMsgList);
            }
            // Sent after every successful reply, even when every message already existed.
            YXGroupChatMsgHelper.notifyGroupChatNewMsgList(groupId,startMsgVersion,endMsgVersion);

        } catch (Exception e) {
            SuningLog.w(TAG,"_fun#response: occurred exception = " + e);
        }
    }



    /**
     * Copies fields from each raw map under its key names, including "msgCentent" as spelled.
     * Every entity gets status 3.
     */
    private List<MsgEntity> getMsgList(List<Map<String, ?>> msgList){

        List<MsgEntity> newList = new ArrayList<>();
        String currentUserId = getUserId();
        for (Map<String, ?> item : msgList) {
            MsgEntity msg = new MsgEntity();
            msg.setMsgId((String) item.get("msgID"));
            String userId = (String) item.get("userId");
            // With a blank userId, from and direction stay unset. Otherwise direction is 0 when
            // the sender is the current user and 1 when it is anyone else.
            if(!TextUtils.isEmpty(userId)){
                msg.setFrom(userId);
                msg.setMsgDirect(userId.equals(currentUserId) ? 0 : 1);
            }

            msg.setGroupId((String) item.get("groupId"));
            msg.setChatType((String) item.get("chatType"));
            msg.setAppCode((String) item.get("userAppCode"));
            msg.setNickName((String) item.get("userNickName"));
            String msgSeq = (String) item.get("msgSeq");
            msg.setMsgVersion(StringUtils.parseLongValue(msgSeq));
            String msgType = (String)item.get("msgType");
            msg.setMsgType(msgType);
            msg.setMsgTime(DataUtils.getMessageTime((String) item.get("time")));

            msg.setDeviceType((String) item.get("deviceType"));

            String msgContent = (String) item.get("msgCentent");
            // These three types store their text in the content1 field. All other types use the
            // regular content field.
            if("101".equals(msgType) || "121".equals(msgType) || "122".equals(msgType)){
                msg.setMsgContent1(msgContent);
            }else{
                msg.setMsgContent(msgContent);
            }
            msg.setMsgStatus(3);
            msg.setIsShowTip(showUnrecognizedMsg((String)item.get("showType")) ? 1 : 0);
            // A missing or empty showTips falls back to a fixed prompt text.
            msg.setShowTip(TextUtils.isEmpty((String)item.get("showTips")) ? "[由于当前版本过低无法查看此消息，请升级至新版后查看]" : (String)item.get("showTips"));

            newList.add(msg);

        }
        return newList;
    }

    /**
     * Parses showType as a JSON object and returns true only when it has a "capp" key whose
     * integer value is 1. Examples: {"capp":1} gives true, {"capp":0} gives false, and a blank or
     * unparseable string gives false.
     */
    private boolean showUnrecognizedMsg(String showType){
        if(TextUtils.isEmpty(showType)){
            return false;
        }
        try {  //capp版本太低是否应该展示提示语
            JSONObject showTypeObject = new JSONObject(showType);
            if(showTypeObject.has("capp")){
                return showTypeObject.optInt("capp") == 1;
            }
            return false;
        }catch (Throwable t0){
            return false;
        }
    }


    /**
     * A blank group id is always invalid. The listed types are always valid. Any other type is
     * kept only when isShowTip is 1. Example: type "999" with showType {"capp":1} is kept, but
     * without it the message is dropped.
     */
    private boolean isInvalidMsg(MsgEntity msgEntity){
        if(TextUtils.isEmpty(msgEntity.getGroupId())){
            return true;
        }
        if("100".equals(msgEntity.getMsgType())
                || "101".equals(msgEntity.getMsgType())
                || "121".equals(msgEntity.getMsgType())
                || "122".equals(msgEntity.getMsgType())
                || "123".equals(msgEntity.getMsgType())
                || "401".equals(msgEntity.getMsgType())
                || "405".equals(msgEntity.getMsgType())
                || "407".equals(msgEntity.getMsgType())
                || "408".equals(msgEntity.getMsgType())
                || "400".equals(msgEntity.getMsgType())){
            return false;
        }
        return msgEntity.getIsShowTip() != 1;
    }

    /**
     * 处理历史消息，查询群成员信息
     */
    private void doGetGroupMembersInfo(List<MsgEntity> msgEntities) {
        if (msgEntities == null || msgEntities.size() == 0) {
            return;
        }
        Map<String, MsgEntity> newMsgList = new HashMap<>();
        for (MsgEntity msgEntity : msgEntities) {
            if (msgEntity != null && !TextUtils.isEmpty(msgEntity.getFrom())) {
                newMsgList.put(msgEntity.getFrom(), msgEntity);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, MsgEntity> entry : newMsgList.entrySet()) {
            MsgEntity msgEntity = entry.getValue();
            if (!YXGroupChatDataBaseManager.existGroupMemberByUserId(context,
                    msgEntity.getFrom(), msgEntity.getGroupId())) {
                // Builds "user@appCode|user@appCode|…". Example: senders a/app1 and b/app2 give
                // "a@app1|b@app2", in HashMap iteration order.
                stringBuilder.append(msgEntity.getFrom()).append("@")
                        .append(msgEntity.getAppCode()).append("|");
            }
        }
        if (stringBuilder.length() > 0) {
            // Drops the trailing separator left by the last append.
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("|"));
        }
        String groupMemberId = stringBuilder.toString();
        String groupId = msgEntities.get(0).getGroupId();
        if (!TextUtils.isEmpty(groupMemberId) && !TextUtils.isEmpty(groupId)) {
            // With no network, the lookup is skipped and nothing here retries it.
            if(NetworkUtil.isNetworkAvailable(context)){
               QueryGroupMemberInfoProcessor queryGroupMemberInfoProcessor = new QueryGroupMemberInfoProcessor(context, new QueryGroupMemberInfoProcessor.CallBackListener() {
                    @Override
                    public void onResult(List<GroupMemberEntity> groupMemberInfoList) {
                        // Members are written only when the result is non-empty.
                        if(groupMemberInfoList != null && groupMemberInfoList.size()>0) {
                            YXGroupChatDataBaseManager.addOrUpdateGroupMember(context, groupMemberInfoList);
                        }
                    }
                });
                queryGroupMemberInfoProcessor.get(groupId,groupMemberId);
            }
        }

    }

}
