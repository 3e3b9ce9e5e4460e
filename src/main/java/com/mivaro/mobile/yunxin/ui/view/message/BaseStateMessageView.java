package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * A message row with an avatar and, for the user's own messages, the send state: a progress
 * while sending (status other than 2 and 3), a failure mark that resends on tap (status 2),
 * nothing once sent (status 3). Received rows of a super member show a crown on the avatar.
 */
public abstract class BaseStateMessageView extends BaseHeaderMessageView {

    /** Send states of MsgEntity.msgStatus. */
    public static final int STATE_FAILED = 2;
    public static final int STATE_SUCCESS = 3;

    protected ProgressBar mProgressView;
    protected ImageView mFailView;
    protected ImageView mSuperCrownIV;

    public BaseStateMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mProgressView = (ProgressBar) findViewById(R.id.item_progress);
        mFailView = (ImageView) findViewById(R.id.item_fail);
        mSuperCrownIV = (ImageView) findViewById(R.id.item_super_crown);
        if (mFailView != null) {
            mFailView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResendClick();
                }
            });
        }
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity curConversation,
                               List<MsgEntity> msgList, int position) {
        super.showMessage(activity, message, curConversation, msgList, position);
        showState(message);
        if (mSuperCrownIV != null) {
            boolean crown = isServerMsg() && mPresenter != null && mPresenter.isSuper();
            ViewUtils.setViewVisibility(mSuperCrownIV, crown ? View.VISIBLE : View.GONE);
        }
    }

    protected void showState(MsgEntity message) {
        if (message == null || isServerMsg()) {
            ViewUtils.setViewsVisibility(View.GONE, mProgressView, mFailView);
            return;
        }
        int status = message.getMsgStatus();
        ViewUtils.setViewVisibility(mFailView, status == STATE_FAILED ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(mProgressView, status != STATE_FAILED && status != STATE_SUCCESS ? View.VISIBLE : View.GONE);
    }

    /**
     * A failed message goes back to sending and is handed to the presenter again.
     */
    protected void onResendClick() {
        if (mMessage == null || mPresenter == null) {
            return;
        }
        mMessage.setMsgStatus(1);
        showState(mMessage);
        mPresenter.onResendMessage(mPosition, mMessage);
    }
}
