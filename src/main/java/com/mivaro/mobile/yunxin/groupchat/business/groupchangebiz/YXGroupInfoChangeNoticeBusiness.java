/*
 * Handles pushed group-change notices. Each one is routed by its "msgType" code to a handler that
 * parses the JSON string stored under "msgCentent". The handler writes the change into the local
 * group database through YXGroupChatDataBaseManager, then posts an event through the
 * YXGroupEventNotifier singleton so open screens can refresh. The handlers share only the
 * base-class context and that notifier. The quit handler builds and stores a local system message
 * before it updates member state, so the event it posts can carry that message. Most handlers
 * catch and drop exceptions from parsing and database calls, while the two group-wide ban handlers
 * post their event even when parsing fails.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupPlusBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.IRequest;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatForbiddenEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatGroupInfoEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatMemberNicknameEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberRoleChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupPersonForbiddenChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.NotRepeatRequestHelper;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:	群信息变更通知
 * </p>
 */

public class YXGroupInfoChangeNoticeBusiness extends BaseYXGroupPlusBusiness implements IRequest {

    private static final String TAG = "YXGroupInfoChangeNotice";

    public YXGroupInfoChangeNoticeBusiness(Context context) {
        super(context, null);
    }

    /**
     * Compares msgType against fixed codes; an unknown or missing code matches no branch and the
     * notice is ignored. The groupId read here is used only by the nickname branch, which passes
     * the raw content string as its second argument, for example "10007" with a JSON member
     * payload.
     */
    @Override
    public void request(Header head, Map<String, ?> body) {
        String msgType = (String) body.get("msgType");
        String groupId = (String) body.get("groupId");
        if ("10006".equals(msgType)) {//设置管理员
            handleSetManagerPacket(head, body);
        } else if ("10002".equals(msgType)) {//群名称和头像
            handleGroupInfoChangePacket(head, body);
        } else if ("10010".equals(msgType)) {//解除禁言
            handleGroupRelievePacket(body);
        } else if ("10000".equals(msgType)) {//加群
            handleAddGroupMsg(body);
        } else if ("10001".equals(msgType)) {//退群或被踢
            handleQuitGroupMsg(body);
        } else if ("10004".equals(msgType)) {//解散群通知
            handleGroupDissolvePacket(body);
        } else if ("10005".equals(msgType)) {//禁言
            handleGroupForbidden(body);
        } else if ("10007".equals(msgType)) {//群昵称
            String nickName = (String) body.get("msgCentent");
            handleGroupName(groupId, nickName);
        }else if("10011".equals(msgType)){
            handlePersonForbidden(body);
        }else if("10012".equals(msgType)){
            handlePersonCancelForbidden(body);
        }else if("10014".equals(msgType)){
            handleGroupIntro(body);
        }
    }

    /**
     * 群简介
     *
     * @param body
     */
    private void handleGroupIntro(Map<String, ?> body) {
        // Reads groupIntro with optString, which yields an empty string when the key is absent, so
        // a payload without it stores an empty introduction. No event is posted, and any exception
        // is dropped without logging.
        try {
            String content = (String) body.get("msgCentent");
            String groupId = (String) body.get("groupId");
            JSONObject object = new JSONObject(content);
            String introduce = object.optString("groupIntro");
            YXGroupChatDataBaseManager.updateGroupIntroduce(context, groupId, introduce);
        }catch (Exception e){

        }

    }

    /**
     * 禁言单个用户
     *
     * @param body
     */
    private void handlePersonForbidden(Map<String, ?> body) {
        try {
            String content = (String) body.get("msgCentent");
            String groupId = (String) body.get("groupId");
            JSONObject object = new JSONObject(content);
            String appCode = object.optString("userAppCode");
            String appUserId = object.optString("userId");
            // "1" marks the member as banned, matching the "0" written by the unban handler.
            YXGroupChatDataBaseManager.updateGroupMemberBannedState(context, "1", groupId, appUserId, appCode);//禁言
            // The event carries only the group id, so listeners must re-read member ban states
            // themselves.
            notifyPersonForbiddenChange(groupId);
        }catch (Exception e){
            
        }
    }

    /**
     * 解除单个用户禁言
     *
     * @param body
     */
    private void handlePersonCancelForbidden(Map<String, ?> body) {
        try {
            String content = (String) body.get("msgCentent");
            String groupId = (String) body.get("groupId");
            JSONObject object = new JSONObject(content);
            String appCode = object.optString("userAppCode");
            String appUserId = object.optString("userId");
            YXGroupChatDataBaseManager.updateGroupMemberBannedState(context, "0", groupId, appUserId, appCode);//解禁
            notifyPersonForbiddenChange(groupId);
        }catch (Exception e){

        }
    }

    /**
     * Shared by both single-member ban handlers; it posts the same action whichever way the state
     * changed.
     */
    private void notifyPersonForbiddenChange(String groupId){
        YXGroupPersonForbiddenChangeEvent personForbiddenChangeEvent = new YXGroupPersonForbiddenChangeEvent(groupId);
        personForbiddenChangeEvent.setGroupMsgAction(GroupMsgAction.ACTION_PERSON_FORBIDDEN_CHANGE);
        YXGroupEventNotifier.getInstance().notifyEvent(personForbiddenChangeEvent);
    }

    /**
     * 群名称和头像
     *
     * @param head
     * @param body
     */
    private void handleGroupInfoChangePacket(Header head, Map<String, ?> body) {
        String groupId = (String) body.get("groupId");
        String msgContent = (String) body.get("msgCentent");
        // An empty payload returns before any database write or event.
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            final String groupName = jsonObject.optString("groupName");
            final String imgUrl = jsonObject.optString("groupImage");

            // Name and image are applied independently. The UI event is posted when either is
            // present, and it carries both values, either of which may be empty.
            if (!TextUtils.isEmpty(groupName)) {
                //更新群聊群昵称
                YXGroupChatDataBaseManager.updateGroupName(context, groupId, groupName);
                //更新群会话群昵称
                YXGroupChatDataBaseManager.updateGroupConversationName(context, groupId, groupName);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                //更新群聊头像数据库
                YXGroupChatDataBaseManager.updateGroupIcon(context, groupId, imgUrl);
                //更新群会话头像
                YXGroupChatDataBaseManager.updateGroupConversationIcon(context, groupId, imgUrl);
            }
            if (!TextUtils.isEmpty(groupName) || !TextUtils.isEmpty(imgUrl)) {
                //通知界面刷新数据
                YXGroupChatGroupInfoEvent groupChatGroupInfoEvent = new YXGroupChatGroupInfoEvent(
                        GroupMsgAction.ACTION_GROUP_INFO, groupId, groupName, imgUrl);
                YXGroupEventNotifier.getInstance().notifyEvent(groupChatGroupInfoEvent);
            }
        } catch (Exception e) {
            // Failures are only logged at info level and no event is posted.
            SuningLog.i(TAG, "_fun#handleGroupInfoChangePacket:Exception = " + e.getMessage());
        }
    }

    /**
     * 处理设置管理员
     *
     * @param head
     * @param body
     */
    private void handleSetManagerPacket(Header head, Map<String, ?> body) {
        String groupId = (String) body.get("groupId");
        String msgContent = (String) body.get("msgCentent");
        // appCode comes from the top level of the body, while userId comes from the parsed
        // content.
        String appCode = (String) body.get("appCode");
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            String userId = jsonObject.optString("userId");
            String admin = jsonObject.optString("admin");
            // Any admin value other than "1", including a missing key, maps to role "0"; for
            // example admin "2" gives "0".
            String role = "1".equals(admin) ? "1" : "0";
            //更新群成员角色到数据库
            YXGroupChatDataBaseManager.updateGroupMemberRole(context, role, groupId, userId, appCode);
            //通知更新群成员角色数据到群聊界面
            YXGroupMemberRoleChangeEvent memberRoleChangeEvent = new YXGroupMemberRoleChangeEvent(
                    GroupMsgAction.ACTION_GROUP_MEMBER_ROLE_CHANGE, groupId, role, userId);
            YXGroupEventNotifier.getInstance().notifyEvent(memberRoleChangeEvent);
        } catch (JSONException e) {
            // Only JSONException is caught, so other exceptions from the database call or the
            // notifier propagate to request.
            e.printStackTrace();
        }
    }

    /**
     * 处理解除禁言
     *
     * @param body
     */
    private void handleGroupRelievePacket(Map<String, ?> body) {
        // Clears the group-wide ban in the database only when type is "2". The unban event, with
        // flag false, is posted whatever the type and even when parsing fails.
        String groupId = (String) body.get("groupId");
        String msgCentent = (String) body.get("msgCentent");
        try {
            JSONObject jsonObject = new JSONObject(msgCentent);
            String type = jsonObject.optString("type");
            if ("2".equals(type)) {
                //更新数据库群是否被禁言状态
                YXGroupChatDataBaseManager.updateGroupForbiddenTalk(context, groupId, "0");
            }
        } catch (Exception e) {

        }
        //通知界面
        YXGroupChatForbiddenEvent groupForbiddenEvent = new YXGroupChatForbiddenEvent(
                GroupMsgAction.ACTION_GROUP_FORBIDDEN_NOTICE, false);
        // The group id is set after construction because the constructor takes only the action and
        // flag.
        groupForbiddenEvent.setGroupId(groupId);
        YXGroupEventNotifier.getInstance().notifyEvent(groupForbiddenEvent);
    }

    /**
     * 退出和踢出群成员
     *
     * @param body
     */
    private void handleQuitGroupMsg(Map<String, ?> body) {
        // Processes only the first entry of the "users" array; later entries are ignored.
        String msgCentent = (String) body.get("msgCentent");
        String groupId = (String) body.get("groupId");
        if (TextUtils.isEmpty(msgCentent)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msgCentent);
            //用户信息
            JSONArray userArray = jsonObject.optJSONArray("users");
            // If "users" is missing, optJSONArray gives null and this call throws; the catch below
            // then skips every write and event.
            JSONObject tempUser = userArray.optJSONObject(0);
            String userId = tempUser.optString("userId");
            String userCode = tempUser.optString("userAppCode");
            //群成员个数
            String memberNum = jsonObject.optString("groupMemberNum");
            String optUserId = jsonObject.optString("optUserId");
            String optUserAppCode = jsonObject.optString("optUserAppCode");
            String isForce = jsonObject.optString("isForce");//是否被移除
            //是否在群里状态，1:在群, 2 : 不在群,默认 1
            String isInGroup = "1".equals(isForce) ? "2" : "1";

            //创建自定义消息
            MsgEntity msgEntity = createQiutGroupMsg(userId, userCode, isForce, groupId, optUserId, optUserAppCode);
            if (msgEntity != null) {
                YXGroupChatDataBaseManager.insertGroupMessage(context, msgEntity);
                //更新群会话最后一条消息
                YXGroupChatDataBaseManager.updateGroupConversationLastMsg(context, msgEntity, groupId);
            }

            // Only when the logged-in user is the one removed is the whole group marked as left
            // and dropped from the repeat-request helper.
            if ("2".equals(isInGroup) && DataBaseManager.getLoginId(context).equals(userId)) {
                YXGroupChatDataBaseManager.updateGroupQuitState(context, groupId, isInGroup);
                //移除该群的防重复请求记录
                NotRepeatRequestHelper.getInstance().removeGroupId(groupId);
            }
            //更改数据库：退群成员是否在群里状态
            YXGroupChatDataBaseManager.updateGroupMemberIsInGroupState(context, isInGroup, groupId, userId, userCode);
            //更改数据库：更新此群群成员数量
            YXGroupChatDataBaseManager.updateGroupMemberNumber(context, groupId, memberNum);
            //更新群chat下的memberNum字段值
            YXGroupChatDataBaseManager.updateGroupMemberNumberInGroupInfo(context, groupId, memberNum);
            //通知界面刷新页面
            notifyGroupMemberChange(userId, userCode, groupId, 1, msgEntity,memberNum);

            //通知会话列表刷新数据
            YXGroupChatMsgHelper.notifyNewsListRefresh(groupId, "1");

        } catch (Exception e) {

        }
    }

    /**
     * 创建本地系统消息生成一条退出群聊的消息
     *
     * @param userId
     * @param userCode
     * @param isForce  是否是被移除
     * @return
     */
    private MsgEntity createQiutGroupMsg(String userId, String userCode, String isForce, String groupId, String optUserId, String optUserAppcode) {
        // Any of these four empty yields no message; optUserId is not checked here.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId) ||
                TextUtils.isEmpty(userCode) || TextUtils.isEmpty(isForce)) {
            return null;
        }
        MsgEntity msgEntity = new MsgEntity();
        // Direction, time, status and chat type are fixed so the entry is stored as a local group
        // message from the affected user.
        msgEntity.setMsgDirect(1);
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        msgEntity.setMsgStatus(3);
        msgEntity.setChatType("2");
        msgEntity.setFrom(userId);
        msgEntity.setGroupId(groupId);
        msgEntity.setAppCode(userCode);

        // Takes its version from the group's current messages so the local entry can be ordered
        // among them.
        long maxMsgVersion = GroupMessageUtils.calculateMaxMsgVersion(context, null, groupId);
        //设置消息的msgversion字段
        msgEntity.setMsgVersion(maxMsgVersion);
        msgEntity.setSendMsgBizType("0400");

        String msgContent = "";
        // The logged-in user check comes first, so that user gets the removal text when isForce
        // is "1".
        if (DataBaseManager.getLoginId(context).equals(userId) && "1".equals(isForce)) {
            msgContent = "您已被管理员移出该群";
        }else if(getUserId().equals(optUserId) && "1".equals(isForce)){
            GroupMemberEntity optMember = YXGroupChatDataBaseManager.queryGroupMemberByIdAndAppCode(context, groupId,userId,userCode);
            if(optMember != null && !TextUtils.isEmpty(optMember.getName())){
                msgContent = optMember.getName()+"已被移出此群";
            }else{
                SuningLog.i(TAG,"#fun_createQiutGroupMsg:GroupMemberEntity = " + optMember);
            }
        }

        msgEntity.setMsgType("400");
        msgEntity.setMsgContent(msgContent);

        // Both text cases require isForce "1", so a voluntary quit, or a removal done by someone
        // else of someone else, ends here with null.
        if (TextUtils.isEmpty(msgEntity.getMsgContent())) {
            return null;
        }
        return msgEntity;
    }

    /**
     * 新增群成员
     *
     * @param body
     */
    private void handleAddGroupMsg(Map<String, ?> body) {
        // Builds one member entity from flat JSON fields, stores it, updates the member counts,
        // then posts two events.
        String msgCentent = (String) body.get("msgCentent");
        String groupId = (String) body.get("groupId");
        if (TextUtils.isEmpty(msgCentent)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msgCentent);
            String userId = jsonObject.optString("userId");
            String userCode = jsonObject.optString("userAppCode");
            String memberNum = jsonObject.optString("groupMemberNum");
            String userState = jsonObject.optString("userState");
            String isForbiddenTalk = jsonObject.optString("isForbiddenTalk");
            String nickName = jsonObject.optString("nickName");
            String username = jsonObject.optString("username");
            String userRole = jsonObject.optString("userRole");
            String userImage = jsonObject.optString("userImage");

            GroupMemberEntity memberEntity = new GroupMemberEntity();
            memberEntity.setFriendId(userId);
            memberEntity.setAppCode(userCode);
            memberEntity.setMemberState(userState);
            memberEntity.setIsMemberForbidden(isForbiddenTalk);
            // The display name comes from nickName; username is stored separately, and the pinyin
            // key below is derived from nickName.
            memberEntity.setName(nickName);
            memberEntity.setGroupMemberRole(userRole);
            memberEntity.setGroupMemberPortraitUrl(userImage);
            //新增群成员用户名
            memberEntity.setUserName(username);
            //加入该群ID
            memberEntity.setGroupId(groupId);
            //首字母大写拼音
            memberEntity.setHumpPinYin(PinYinUtils.getHumpPinyin(memberEntity.getName()));
            // A single-element list is built because the database call takes a list.
            List<GroupMemberEntity> memberEntityList = new ArrayList<>();
            memberEntityList.add(memberEntity);
            //批量更新群用户数据库
            YXGroupChatDataBaseManager.addOrUpdateGroupMember(context, memberEntityList);
            //更改数据库：更新此群群成员数量
            YXGroupChatDataBaseManager.updateGroupMemberNumber(context, groupId, memberNum);
            //群成员数量更新
            YXGroupChatDataBaseManager.updateGroupMemberNumberInGroupInfo(context, groupId, memberNum);
            //通知界面刷新
            notifyGroupMemberChange(userId, userCode, groupId, 0, null, memberNum);
            //刷新群成员
            YXGroupMessageEvent groupMessageEvent = new YXGroupMessageEvent(GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE, null);
            // A second event with a null payload tells listeners to reload the member list.
            YXGroupEventNotifier.getInstance().notifyEvent(groupMessageEvent);
        } catch (Exception e) {
        }
    }

    /**
     * changeType is 0 for an added member and 1 for a quit or removal; only the quit path passes a
     * message entity. Each call is logged at error level.
     */
    private void notifyGroupMemberChange(String userId, String userCode, String groupId, int changeType, MsgEntity msgEntity,String memberNum) {
        SuningLog.e("notifyGroupMemberChange", "notifyGroupMemberChange=>>" + changeType);
        YXGroupMemberChangeEvent memberChangeEvent = new YXGroupMemberChangeEvent(GroupMsgAction.ACTION_GROUP_MEMBER_CHANGE, groupId, changeType);
        memberChangeEvent.setUserId(userId);
        memberChangeEvent.setAppCode(userCode);
        memberChangeEvent.setMsgEntity(msgEntity);
        memberChangeEvent.setMemberNum(memberNum);
        YXGroupEventNotifier.getInstance().notifyEvent(memberChangeEvent);
    }

    /**
     * 处理群解散
     *
     * @param body
     */
    private void handleGroupDissolvePacket(Map<String, ?> body) {
        // Marks the group dissolved, zeroes its member count in the conversation, stores the
        // dissolution time, then refreshes the list and chat screens.
        String groupId = (String) body.get("groupId");
        String msgCentent = (String) body.get("msgCentent");
        if (TextUtils.isEmpty(msgCentent)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msgCentent);
            //群解散类型
            String dismissState = jsonObject.optString("dismissType");
            //解散群时间
            String lastUpdateTimeStr = jsonObject.optString("time");
            // Parses the time with the pattern "yyyy-MM-dd HH:mm:ss SSS"; both update-time writes
            // below use the result.
            long lastUpdateTime = DataUtils.getFormatTime("yyyy-MM-dd HH:mm:ss SSS", lastUpdateTimeStr);

            //1.更改数据库群解散状态
            ConversationEntity conversationEntity = YXGroupChatDataBaseManager.
                    queryGroupConversationByGroupId(context, groupId);
            // The dismiss state is written before the conversation is used. If no conversation
            // exists, the next line throws and the catch skips the time updates and refreshes,
            // leaving only this write.
            YXGroupChatDataBaseManager.updateGroupDismassState(context, dismissState, groupId);
            //2.更改本地会话状态
            conversationEntity.setGroupDismissState(dismissState);
            conversationEntity.setGroupUserNum(0);
            YXGroupChatMsgHelper.addOrUpdateGroupConversation(context, conversationEntity);
            //3.更新群聊群会话表内的max_conversation_updatetime字段
            YXGroupChatDataBaseManager.updateGroupChatMaxConversationUpdateTime(context, lastUpdateTime, groupId);
            //4. 更新群聊表内的更新时间
            YXGroupChatDataBaseManager.updateGroupUpdateTime(context, lastUpdateTime, groupId);
            //通知会话列表刷新数据
            YXGroupChatMsgHelper.notifyNewsListRefresh(conversationEntity.getContactId(), "1");
            //通知群聊界面刷新页面
            YXGroupChatMsgHelper.notifyGroupChatRefresh(conversationEntity, "4");
        } catch (Exception e) {

        }
    }

    /**
     * 处理禁言
     *
     * @param body
     */
    private void handleGroupForbidden(Map<String, ?> body) {
        // Mirrors the unban handler: only type "2" sets the database flag to "1", and the ban
        // event with flag true is posted even when parsing fails.
        String groupId = (String) body.get("groupId");
        String msgCentent = (String) body.get("msgCentent");
        try {
            JSONObject jsonObject = new JSONObject(msgCentent);
            String type = jsonObject.optString("type");
            if ("2".equals(type)) {
                //更新群聊禁言状态
                YXGroupChatDataBaseManager.updateGroupForbiddenTalk(context, groupId, "1");
            }
        } catch (Exception e) {

        }
        //通知界面刷新
        YXGroupChatForbiddenEvent groupForbiddenEvent = new YXGroupChatForbiddenEvent(
                GroupMsgAction.ACTION_GROUP_FORBIDDEN_NOTICE, true);
        groupForbiddenEvent.setGroupId(groupId);
        YXGroupEventNotifier.getInstance().notifyEvent(groupForbiddenEvent);

    }

    /**
     * 群成员昵称
     *
     * @param groupId  群ID
     * @param nickName
     */
    private void handleGroupName(String groupId, String nickName) {
        // The nickName parameter holds the raw JSON content, not a plain name.
        try {
            JSONObject jsonObject = new JSONObject(nickName);
            String userCode = jsonObject.optString("userAppCode");
            String userId = jsonObject.optString("userId");
            String userMemo = jsonObject.optString("userNickName");
            // The pinyin key is derived from userNickName so that sorting and search stay in step
            // with the new nickname. It is written before the nickname itself.
            String humpPinYin = PinYinUtils.getHumpPinyin(userMemo);

            //更新数据库群昵称首字母
            YXGroupChatDataBaseManager.updateGroupMemberHumpNickname(context, humpPinYin, groupId, userId, userCode);
            //更新群聊群昵称
            YXGroupChatDataBaseManager.updateGroupMemberNickname(context, userMemo, groupId, userId, userCode);

            //通知界面刷新数据
            YXGroupChatMemberNicknameEvent memberNicknameEvent = new YXGroupChatMemberNicknameEvent(
                    GroupMsgAction.ACTION_GROUP_MEMBER_NICKNAME, userId, userMemo, userCode);
            memberNicknameEvent.setGroupId(groupId);
            YXGroupEventNotifier.getInstance().notifyEvent(memberNicknameEvent);
        } catch (Exception e) {
            // A failure leaves both writes possibly partial and posts no event.
            e.printStackTrace();
        }

    }
}
