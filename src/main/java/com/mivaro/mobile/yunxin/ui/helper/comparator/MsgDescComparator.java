/*
 * Sorts push messages so the latest message time comes first; equal times count as ties.
 */
package com.mivaro.mobile.yunxin.ui.helper.comparator;

import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders push messages newest first by their message time.
 */
public class MsgDescComparator implements Comparator<PushMsgEntity>, Serializable {

    @Override
    public int compare(PushMsgEntity lhs, PushMsgEntity rhs) {
        long x = lhs.getMsgTime();
        long y = rhs.getMsgTime();
        // Compares instead of subtracting, so wide time gaps cannot overflow an int; times 200 and
        // 100 give -1, so 200 sorts first.
        return (x == y) ? 0 : ((x > y) ? -1 : 1);
    }
}
