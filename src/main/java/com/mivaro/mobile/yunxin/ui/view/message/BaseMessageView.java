/*
 * Root of the chat row views: a FrameLayout that inflates the subclass layout into itself and then
 * calls the findView hook. showMessage stores the message, conversation, list, position and
 * activity for subclasses, then hands unread counting to the presenter. Subclasses extend findView
 * and showMessage and call super first.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;

import java.util.List;

public abstract class BaseMessageView extends FrameLayout {

    protected Context context;
    protected SuningBaseActivity mActivity;

    protected MsgEntity mMessage;
    protected ConversationEntity mCurConversation;
    protected List<MsgEntity> mMessageList;
    protected int mPosition;
    protected YXChatPresenter mPresenter;

    /**
     * Shown only on the last row of the list, apparently as trailing space.
     */
    private View mBlankView;

    protected abstract boolean isServerMsg();

    protected abstract int getLayoutId();

    public BaseMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // getLayoutId and findView are virtual calls made during construction. Subclass overrides
        // run before the subclass's own field initializers and constructor body.
        inflate(context, getLayoutId(), this);
        findView();
    }

    protected void findView() {
        try {
            mBlankView = findViewById(R.id.item_blank);
        } catch (Exception e) {
        }
    }

    protected void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList,
                               int position) {
        mActivity = activity;
        // Replaces the constructor's context with the activity's, so menus, dialogs and clipboard
        // access use the activity.
        this.context = activity.that;
        this.mMessage = message;
        this.mCurConversation = curConversation;
        this.mMessageList = msgList;
        this.mPosition = position;
        if (mBlankView != null) {
            // For example, with 10 messages, only position 9 shows the blank view.
            boolean show = mMessageList != null && position == mMessageList.size() - 1;
            mBlankView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // Does nothing unless setPresenter was called before this bind and the presenter says
        // read-state should be judged.
        calculationUnReadMessage(position);
    }

    /**
     * True only when a message is bound and its chat type is "3".
     */
    protected boolean isPointChat() {
        return mMessage != null && "3".equals(mMessage.getChatType());
    }

    public void setPresenter(YXChatPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    protected void calculationUnReadMessage(int position) {
        if (mPresenter != null) {
            boolean isJudge = mPresenter.isJudgeMsgIsRead();
            if (isJudge) {
                mPresenter.calculationUnReadMessage(position);
            }
        }
    }


}
