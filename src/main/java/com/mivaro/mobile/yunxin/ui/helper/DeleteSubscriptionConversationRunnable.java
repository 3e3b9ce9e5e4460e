/*
 * Runnable that deletes a subscription conversation and its messages, then refreshes the unread
 * total. A block conversation (type 4) expands to the category ids of its block, and their
 * subscription types are looked up in the database; any other conversation contributes its own
 * category type and channel id. Subscription conversations and messages are deleted by category
 * type, then conversation rows by channel id.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除订阅消息会话
 */
public class DeleteSubscriptionConversationRunnable implements Runnable {
    private Context context;
    private ConversationEntity delConversation;
    private YXUserService userService;

    public DeleteSubscriptionConversationRunnable(Context context, YXUserService userService,
                                                  ConversationEntity conversationEntity) {
        this.context = context;
        this.userService = userService;
        this.delConversation = conversationEntity;
    }

    @Override
    public void run() {
        if (delConversation == null) {
            return;
        }

        // Both lists start empty; a block that is missing or has no categories leaves the type
        // list empty.
        List<Integer> deleteCategoryTypeList = new ArrayList<>();
        List<String> deleteChanelIdList = new ArrayList<>();
        // 会话类型4为分块会话，需删除其下所有分类
        if (delConversation.getConversationType() == 4) {
            // For a block, the channel id is used as the block id to find its categories.
            MsgBlockEntity deleteBlockEntity = YXBlockInfo.getInstance()
                    .getBlockByBlockId(context, delConversation.getChannelId());
            if (deleteBlockEntity != null) {
                deleteChanelIdList = deleteBlockEntity.getCategoryIdList();
                // Types are looked up only for a non-empty id list, so an empty block queries
                // nothing.
                if (deleteChanelIdList != null && !deleteChanelIdList.isEmpty()) {
                    deleteCategoryTypeList = DataBaseManager.querySubscriptionType(context,
                            deleteChanelIdList);
                }
            }
        } else {
            deleteCategoryTypeList.add(delConversation.getCategoryType());
            deleteChanelIdList.add(delConversation.getChannelId());
        }

        // 删除订阅会话
        if (deleteCategoryTypeList != null) {
            // The null check covers the database lookup; the initial empty list still passes, with
            // nothing to delete.
            DataBaseManager.deleteConversationSubscriptionList(context, deleteCategoryTypeList);
            // 删除订阅消息
            DataBaseManager.deletePushMessageByCategoryTypeList(context, deleteCategoryTypeList);
        }
        // Runs even when the type deletes were skipped, so the conversation rows for the ids are
        // still removed.
        DataBaseManager.deleteConversation(context, deleteChanelIdList);
        // 删除会话之后需要通知未读消息总数更新
        MessageUtils.notifyUpdateUnreadMsg(userService, MessageUtils.getNotifyUnreadMsgEntity(context));
    }


}
