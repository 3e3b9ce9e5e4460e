/*
 * Adds the time line to a message row. findView first runs the parent's lookup, then finds the
 * time view, and showMessage first runs the parent's binding, then showTime. showTime compares
 * each message's time with the previous one in the list to decide whether the line shows.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * A message row with the time line above it. The time shows on the first row and wherever the
 * previous message is far enough back (DataUtils.msgTimeIsShow).
 */
public abstract class BaseTimeMessageView extends BaseMenuMessageView {

    protected TextView mTimeView;

    public BaseTimeMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mTimeView = (TextView) findViewById(R.id.item_time);
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity curConversation,
                               List<MsgEntity> msgList, int position) {
        super.showMessage(activity, message, curConversation, msgList, position);
        showTime(message, msgList, position);
    }

    protected void showTime(MsgEntity message, List<MsgEntity> msgList, int position) {
        // Row layouts without a time view skip all of this.
        if (mTimeView == null) {
            return;
        }
        if (message == null) {
            ViewUtils.setViewVisibility(mTimeView, View.GONE);
            return;
        }
        // The checks run in order, so an index that cannot be read is caught before msgList.get is
        // called. For example, position 0 shows the time without touching the list. When the
        // position equals the list size, the previous element is still read.
        boolean show = position <= 0 || msgList == null || position > msgList.size()
                || msgList.get(position - 1) == null
                || DataUtils.msgTimeIsShow(message.getMsgTime(), msgList.get(position - 1).getMsgTime());
        if (show) {
            ViewUtils.setViewVisibility(mTimeView, View.VISIBLE);
            // The text always comes from this message's own time, never the previous one's.
            mTimeView.setText(DataUtils.getMsgShowDate(message.getMsgTime()));
        } else {
            // Visibility is set on every bind, so a time shown for an earlier message bound to
            // this view does not remain.
            ViewUtils.setViewVisibility(mTimeView, View.GONE);
        }
    }
}
