/*
 * Shows a left-side text bubble for a message that has no specific view. It displays the message's
 * show tip instead of its content, offers a single menu item and copies that same tip.
 */
package com.mivaro.mobile.yunxin.ui.view.message.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

public class NotRecognizeMessageView extends TextLeftMessageView {

    public NotRecognizeMessageView(Context context) {
        super(context);
    }

    public NotRecognizeMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        if (message == null) {
            return;
        }
        // Overwrites whatever the parent showMessage put into mTextView. It reads mMessage, which
        // that parent call has just bound. The long press only opens the menu, because no click
        // spans are created here.
        mTextView.setText(mMessage.getShowTip());
        mTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return false;
            }
        });
    }

    @Override
    public int[] getMenuItems() {
        if (mMessage != null) {
            // Only menu item 1 is offered while a message is bound.
            return new int[]{1};
        }
        return null;
    }

    @Override
    protected String getMenuCopyText() {
        return mMessage.getShowTip();
    }
}
