/*
 * Fetches the group conversation list from the server and reconciles each returned group with
 * local storage. queryGroupConversationList checks for a context, a network and a request already
 * in flight, then asks QueryGroupConversationListProcessor for changes since the newest stored
 * update time. The callback clears the loading flag and passes the list to
 * handleGroupConversationList. That method routes each group by its dismiss and quit flags: active
 * groups get their conversation, group info, read seq and member roles updated, while dismissed or
 * quit groups go to handleGroupDismiss or handleGroupQuit. All handlers read the context saved by
 * the query, so a query must have run before they are called.
 */
package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.YXGroupChatGroupChangeNoticeBusiness;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberRoleChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.degrade.YXGroupChatDegradeTask;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.NotRepeatRequestHelper;

import java.util.List;

/**
 * 类描述：群聊接口实现类
 */
public class YXGroupChatImpl implements YXIGroupChat {

    /**
     * Set just before the request and cleared only inside the result callback, so a call made
     * while a request is pending returns early; it stays true until onResult runs.
     */
    private boolean isGroupConversationListLoading = false;
    /**
     * Saved by queryGroupConversationList and read by every handler below, including the public
     * handleGroupDismiss and handleGroupQuit.
     */
    private Context context;

    @Override
    public void queryGroupConversationList(Context context) {
        // The dedup map is reset on every call, before the guards below, so it is cleared even
        // when the query then returns early.
        NotRepeatRequestHelper.getInstance().resetGroupManagerMap();
        if (context == null || !NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        if (isGroupConversationListLoading) {
            return;
        }
        this.context = context;
        isGroupConversationListLoading = true;
        String sessionId = ConnectionManager.getInstance().getSessionId();
        // The newest locally stored group update time is the cursor for an incremental fetch; with
        // nothing stored it is sent as "0".
        String lastModifyTime = YXGroupChatDataBaseManager.getGroupChatMaxUpdateTime(context);
        if (TextUtils.isEmpty(lastModifyTime)) {
            lastModifyTime = "0";
        }
        new QueryGroupConversationListProcessor(context, new QueryGroupConversationListProcessor.CallBackListener() {
            @Override
            public void onResult(List<GroupConversationInfoEntity> groupConversationInfoList) {
                // The flag is cleared before the list is processed, so a new query can start while
                // this list is still being handled.
                isGroupConversationListLoading = false;
                handleGroupConversationList(groupConversationInfoList);
            }
        }).get(sessionId, lastModifyTime);
    }

    /**
     * 处理群处话列表数据全流程
     */
    private void handleGroupConversationList(List<GroupConversationInfoEntity> list) {
        // A null or empty list updates nothing, and the unread-count, group-change pull and list
        // refresh at the end are skipped as well.
        if (list == null || list.size() == 0) {
            return;
        }
        GroupConversationInfoEntity.SessionProperty sessionProperty;
        ConversationEntity newConversation;
        for (GroupConversationInfoEntity conversationInfo : list) {
            if (conversationInfo == null) {
                continue;
            }
            sessionProperty = conversationInfo.getSessionProperty();
            if (sessionProperty == null) {
                continue;
            }
            // Entries with no session property, or with no conversation built from them, are
            // skipped whole, including their dismiss or quit handling.
            newConversation = YXGroupChatMsgHelper.getConversationFromGroupConversation(context, conversationInfo);
            if (newConversation == null) {
                continue;
            }
            GroupInfoEntity groupInfoEntity = YXGroupChatMsgHelper.getGroupInfoFromGroupConversation(context, conversationInfo);
            //最新可见离线消息seq
            String groupId = newConversation.getContactId();
            String maxViewSeq = sessionProperty.getMaxViewSeq();
            // Only a larger server minViewSeq is stored. For example, server 120 against stored
            // 100 saves and applies 120. Server 80 against stored 100 keeps 100, and then, if the
            // group has no stored messages, the conversation's last message is cleared so no stale
            // preview remains.
            long minViewSeq = StringUtils.parseLongValue(sessionProperty.getMinViewSeq());
            String oldMinViewSeqStr = YXGroupChatDataBaseManager.queryMinGroupSectionVisiableMsgVersion(context, groupId);
            long oldMinViewSeq = StringUtils.parseLongValue(oldMinViewSeqStr);
            //本地区间的minViewSeq表示断层到哪，从断层点继续拉取区间消息
            if (minViewSeq > oldMinViewSeq) {
                YXGroupChatDataBaseManager.addOrUpdateMinViewSeq(context, groupId, minViewSeq + "");
                YXGroupChatMsgHelper.setGroupMinVersion(context, groupId, minViewSeq);
            } else if (YXGroupChatDataBaseManager.getGroupMsgCount(context, groupId) == 0) {
                //本地表groupmsg没有该群消息时，清除最近一条消息
                newConversation.setLastMsgEntity(null);
            }
            // Both flags "0" means the user is still an active member. Any other isQuit value goes
            // to handleGroupQuit, and any other isDismiss value goes to handleGroupDismiss; those
            // two branches also record maxViewSeq.
            if ("0".equals(sessionProperty.getIsDismiss())) {
                if ("0".equals(sessionProperty.getIsQuit())) {
                    if (newConversation != null) {
                        /**
                         * 最近消息
                         */
                        long lastVersion = StringUtils.parseLongValue(conversationInfo.getCurrentMessageSeq());
                        // The newest message is requested only for a positive current message seq.
                        if (lastVersion > 0) {
                            YXGroupChatMsgHelper.getInstance().handleNewestMsg(context, groupId, lastVersion);
                        }
                        YXGroupChatMsgHelper.addOrUpdateGroupConversation(context, newConversation);
                        // 同步群未读消息数
                        YXGroupChatDataBaseManager.updateCurrentMessageSeq(context, groupId, conversationInfo.getCurrentMessageSeq());
                        /**
                         * 群信息
                         */
                        //本地群信息表添加这个群
                        YXGroupChatDataBaseManager.addOrUpdateGroupInfo(context, groupInfoEntity);
                        // The read seq comes from the conversation built from the server entry, so
                        // the local read position follows the server's.
                        YXGroupChatDataBaseManager.updateGroupMsgReadVersion(context, groupId, newConversation.getUserReadSeq());
                        /**
                         * 更新群成员角色
                         */
                        List<GroupConversationInfoEntity.UserRole> specialUsers = conversationInfo.getSpecialUsers();
                        // When the server sends special users, the stored special-role rows for
                        // the group pass through updateGroupMemberSpecialUsers before the new
                        // roles are inserted.
                        if (specialUsers != null && specialUsers.size() > 0) {
                            YXGroupChatDataBaseManager.updateGroupMemberSpecialUsers(context, groupId);
                            YXGroupChatDataBaseManager.insertGroupMemberRoles(context, specialUsers, groupId);
                        }
                        // Stored roles minus the server's list are the members who lost a special
                        // role. For example, stored {A, B} and server {A} leaves B, which is saved
                        // with role "0" and announced in one role-change event. removeAll matches
                        // entries through UserRole equality.
                        List<GroupConversationInfoEntity.UserRole> queryedSpecialUsers = YXGroupChatDataBaseManager.queryGroupMemberSpecialUsers(context, groupId);
                        if (queryedSpecialUsers != null && queryedSpecialUsers.size() > 0) {
                            if (specialUsers != null && specialUsers.size() > 0) {
                                queryedSpecialUsers.removeAll(specialUsers);
                            }
                            if (queryedSpecialUsers.size() > 0) {
                                for (GroupConversationInfoEntity.UserRole userRole : queryedSpecialUsers) {
                                    userRole.setUserRole("0");
                                }
                                YXGroupChatDataBaseManager.insertGroupMemberRoles(context, queryedSpecialUsers, groupId);
                                YXGroupMemberRoleChangeEvent event = new YXGroupMemberRoleChangeEvent(GroupMsgAction.ACTION_GROUP_MEMBER_ROLE_CHANGE, groupId, queryedSpecialUsers);
                                YXGroupEventNotifier.getInstance().notifyEvent(event);
                            }
                        }
                    }
                } else {
                    // The group's conversation and info are still passed on, so handleGroupQuit
                    // can either delete them or keep them marked as removed.
                    handleGroupQuit(newConversation, groupInfoEntity, sessionProperty.getIsQuit());
                    // 记录相应群最大可见seq
                    YXGroupChatDataBaseManager.addOrUpdateMaxViewSeq(context, groupId, maxViewSeq);
                }
            } else {
                handleGroupDismiss(newConversation, groupInfoEntity);
                // 记录相应群最大可见seq
                YXGroupChatDataBaseManager.addOrUpdateMaxViewSeq(context, groupId, maxViewSeq);
            }
        }
        //通知本地聊天消息真实的未处理未读消息（该未读消息除开该消失的群，同时应该包括群的未处理未读消息）
        if (YXBaseChatService.getInstance() != null) {
            // The unread total is recomputed once, after every group has been handled, so it
            // reflects groups just dismissed or left.
            MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
        }
        // 拉取群变更消息
        YXGroupChatGroupChangeNoticeBusiness.sendPullGroupChangeMsg(context);
        //最近对话列表未读消息缓存清除并更新对话列表
        YXGroupChatMsgHelper.notifyNewsListRefresh();
    }


    /**
     * 解散群通知处理
     */
    public void handleGroupDismiss(ConversationEntity newConversation, GroupInfoEntity groupInfoEntity) {
        // A dismissed group is kept, not deleted. Its info is saved, its last message text is
        // replaced, its member count is set to 0, and the list and chat are refreshed with codes
        // "1" and "4".
        if (newConversation == null) {
            return;
        }
        YXGroupChatDataBaseManager.addOrUpdateGroupInfo(context, groupInfoEntity);
        MsgEntity msgEntity = newConversation.getLastMsgEntity();
        if (msgEntity != null) {
            msgEntity.setMsgContent("本群已解散");
        }
        newConversation.setGroupUserNum(0);
        YXGroupChatMsgHelper.addOrUpdateGroupConversation(context, newConversation);
        YXGroupChatMsgHelper.notifyNewsListRefresh(newConversation.getContactId(), "1");
        YXGroupChatMsgHelper.notifyGroupChatRefresh(newConversation, "4");
    }

    /**
     * 用户退群通知处理
     */
    public void handleGroupQuit(ConversationEntity newConversation, GroupInfoEntity groupInfoEntity, String quitType) {
        // quitType "1" deletes the group's messages, members, info, conversation and message
        // sections. "2" keeps the group marked as removed, like a dismiss but with chat code "5".
        // Any other value, or missing arguments, changes nothing.
        if (newConversation == null || TextUtils.isEmpty(quitType) || groupInfoEntity == null) {
            return;
        }
        if ("1".equals(quitType)) {
            //清除该群消息版本，群消息，群未来得及决定的消息段
            YXGroupChatDataBaseManager.deleteGroupMsgByGroupId(context, newConversation.getContactId());
            YXGroupChatDataBaseManager.deleteGroupMembersByGroupId(context, newConversation.getContactId());
            YXGroupChatDataBaseManager.deleteGroupInfoByGroupId(context, newConversation.getContactId());
            YXGroupChatMsgHelper.deleteGroupConversationByGroupId(context, newConversation.getContactId());
            YXGroupChatDataBaseManager.deleteGroupMsgSectionByGroupId(context, newConversation.getContactId());
            //rcyvListview，对应群刷新
            YXGroupChatMsgHelper.notifyNewsListRefresh(newConversation.getContactId(), "3");
        } else if ("2".equals(quitType)) {
            YXGroupChatDataBaseManager.addOrUpdateGroupInfo(context, groupInfoEntity);

            MsgEntity msgEntity = newConversation.getLastMsgEntity();
            if (msgEntity != null) {
                msgEntity.setMsgContent("您已被移出此群");
                // The group's max version is moved to the last message's version.
                YXGroupChatMsgHelper.getInstance().setGroupMaxVersion(context, groupInfoEntity.getGroupId(), msgEntity.getMsgVersion());
            }
            newConversation.setGroupUserNum(0);
            YXGroupChatMsgHelper.addOrUpdateGroupConversation(context, newConversation);

            YXGroupChatMsgHelper.notifyNewsListRefresh(newConversation.getContactId(), "1");
            YXGroupChatMsgHelper.notifyGroupChatRefresh(newConversation, "5");
        }


    }

    @Override
    public void getGroupSwitch(Context context) {
        // Runs the degrade task with the given context; nothing here reads its result or shares
        // state with it.
        new YXGroupChatDegradeTask(context).execute();
    }
}
