/*
 * Orders conversations newest first by the time of their latest message.
 */
package com.mivaro.mobile.yunxin.ui.helper.comparator;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 消息排序, 铵信息的发送时间
 */
public class ConversationEntityComparator implements Comparator<ConversationEntity>,Serializable {

    /**
     * Each side uses its last message's msgTime when that message exists, and its own
     * getLastMsgTime otherwise, so entries with and without a loaded message are compared on one
     * time value.
     */
    @Override
    public int compare(ConversationEntity lhsConversationEntity, ConversationEntity rhsConversationEntity) {
        int rs = 0;
        if (lhsConversationEntity.getLastMsgEntity() != null && rhsConversationEntity.getLastMsgEntity() != null) {
            if (lhsConversationEntity.getLastMsgEntity() != null && rhsConversationEntity.getLastMsgEntity() != null) {
                long lhsMsgTime = lhsConversationEntity.getLastMsgEntity().getMsgTime();
                long rhsMsgTime = rhsConversationEntity.getLastMsgEntity().getMsgTime();
                rs = compare(lhsMsgTime, rhsMsgTime);
            }
        } else if (lhsConversationEntity.getLastMsgEntity() == null && rhsConversationEntity.getLastMsgEntity() != null) {
            rs = compare(lhsConversationEntity.getLastMsgTime(), rhsConversationEntity.getLastMsgEntity().getMsgTime());
        } else if (lhsConversationEntity.getLastMsgEntity() != null && rhsConversationEntity.getLastMsgEntity() == null) {
            rs = compare(lhsConversationEntity.getLastMsgEntity().getMsgTime(), rhsConversationEntity.getLastMsgTime());
        } else {
            rs = compare(lhsConversationEntity.getLastMsgTime(), rhsConversationEntity.getLastMsgTime());
        }

        return rs;
    }

    /**
     * The order is reversed: x=200 and y=100 give -1, so the later time sorts first. Equal times
     * give 0.
     */
    int compare(long x, long y) {
        return (x == y) ? 0 : ((x > y) ? -1 : 1);
    }
}
