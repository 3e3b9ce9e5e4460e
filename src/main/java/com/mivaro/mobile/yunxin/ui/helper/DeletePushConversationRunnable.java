/*
 * Runnable that deletes a push-message conversation along with its stored messages and
 * notifications. A block conversation (type 4) expands to the category ids of its block; any other
 * conversation stands for its own channel id. For each id, push sub-conversations found under it
 * are removed one by one with their notifications, messages and last-update time; when there are
 * none, only that channel's notifications are cancelled. The messages and conversations of the
 * top-level ids are then deleted in one batch, the optional listener is told, and the unread total
 * is refreshed last.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除Push消息会话
 */
public class DeletePushConversationRunnable implements Runnable {
    private Context context;
    private ConversationEntity delConversation;
    private YXUserService userService;

    /**
     * Optional; the three-argument constructor leaves it null, and then no completion callback is
     * made.
     */
    private DeleteResultListener deleteListener;

    public DeletePushConversationRunnable(Context context, YXUserService userService,
                                          ConversationEntity conversationEntity) {
        this.context = context;
        this.delConversation = conversationEntity;
        this.userService = userService;
    }

    public DeletePushConversationRunnable(Context context, YXUserService userService,
                                          ConversationEntity conversationEntity, DeleteResultListener listener) {
        this(context, userService, conversationEntity);
        this.deleteListener = listener;
    }

    @Override
    public void run() {
        // Without a conversation nothing is deleted and neither the listener nor the unread
        // refresh fires.
        if (delConversation == null) {
            return;
        }

        List<String> deleteChanelIdList = new ArrayList<>();
        // 会话类型4为分块会话，需删除其下所有分类
        if (delConversation.getConversationType() == 4) {
            // Block not found: the id list stays empty, so the loop does nothing and the batch
            // deletes get an empty list.
            MsgBlockEntity deleteBlockEntity = YXBlockInfo.getInstance()
                    .getBlockByBlockId(context, delConversation.getChannelId());
            if (deleteBlockEntity != null) {
                deleteChanelIdList = deleteBlockEntity.getCategoryIdList();
            }
        } else {
            deleteChanelIdList.add(delConversation.getChannelId());
        }

        for (String deleteChannelId : deleteChanelIdList) {
            // 查找该混合会话下的推送类型的二级分类
            List<ConversationEntity> subDelConversations = DataBaseManager.queryPushConversationList(context, deleteChannelId);
            // Sub-conversations present: each gets full cleanup here, since the batch deletes
            // below cover only the top-level ids.
            if (subDelConversations != null && !subDelConversations.isEmpty()) {
                for (ConversationEntity item : subDelConversations) {
                    // Cancel notifications by the push ids queried from the database right after
                    // this delete.
                    DataBaseManager.deleteConversation(context, item.getChannelId());
                    // 取消Push消息
                    List<String> subPushIdList = DataBaseManager.queryPushMsgIdsByChannelId(context, item.getChannelId());
                    if (subPushIdList != null && !subPushIdList.isEmpty()) {
                        // 取消Push消息的通知
                        for (String pushId : subPushIdList) {
                            NoticeUtil.cancelNotice(context, pushId);
                        }
                    }
                    // 删除消息
                    DataBaseManager.deletePushMessage(context, item.getChannelId());
                    // 根据会话id删除对应的上一次更新的时间
                    YunxinPreferenceUtil.clearLastupdate(context, item.getChannelId());

                }
            } else {
                // No sub-conversations: cancel this channel's notifications now, since its
                // messages are deleted in the batch below.
                List<String> pushIdList = DataBaseManager.queryPushMsgIdsByChannelId(context, deleteChannelId);
                if (pushIdList != null && !pushIdList.isEmpty()) {
                    // 取消Push消息的通知
                    for (String pushId : pushIdList) {
                        NoticeUtil.cancelNotice(context, pushId);
                    }
                }
            }
        }

        // 删除Push消息
        DataBaseManager.deletePushMessageByChannelIds(context, deleteChanelIdList);
        // Conversation rows go after their messages, both for the same top-level ids.
        DataBaseManager.deleteConversation(context, deleteChanelIdList);

        // The listener hears of completion before the unread total is refreshed.
        if (deleteListener != null) {
            deleteListener.deleteFinish();
        }


        // 删除会话之后需要通知未读消息总数更新
        MessageUtils.notifyUpdateUnreadMsg(userService, MessageUtils.getNotifyUnreadMsgEntity(context));
    }

    //删除消息数据库操作完成监听
    public interface DeleteResultListener {
        public void deleteFinish();
    }
}
