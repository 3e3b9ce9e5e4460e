/*
 * Draws the sender avatar for message rows whose isServerMsg() is true, on top of the time-label
 * row behaviour it inherits. findView runs from the base constructor and looks up the avatar view,
 * then wires its click and long-click handlers. showMessage binds each row and then loads the
 * avatar image through showHeaderImageView. Chat type "3" takes a separate path in both places:
 * the picture comes from the current conversation's contact URL, and with app code "SNMD" a tap
 * opens the shopping-guide detail screen.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;

import java.util.List;

public abstract class BaseHeaderMessageView extends BaseTimeMessageView {

    protected ImageView mHeaderView;

    public BaseHeaderMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        try {
            // Only server-side rows get an avatar. On other rows mHeaderView stays null, and every
            // later use checks for that.
            if (isServerMsg()) {
                mHeaderView = (ImageView) findViewById(R.id.item_header);
                if (mHeaderView != null) {
                    mHeaderView.setOnClickListener(new OnClickListener() {

                        // The handler reads mMessage and mCurConversation when the tap happens,
                        // not when it is attached. It therefore follows whatever message the row
                        // was last bound to in showMessage.
                        @Override
                        public void onClick(View v) {
                            if ("3".equals(mMessage.getChatType())) {
                                if (mCurConversation != null && "SNMD".equals(mCurConversation.getAppcode())) {
                                    ActivityJumpUtils.goShoppingGuideDetail(mActivity.that,mCurConversation.getContactId());
                                } else {
                                    onAvatarClick();
                                }
                            } else {
                                onAvatarClick();
                            }
                        }
                    });
                    // A long click is also wired here, so the avatar gets both handlers only when
                    // the view was found.
                    addAvatarLongClickListener();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Chat type "3" falls back to the contact placeholder and every other type to head01. The
     * result is used both as the image while loading and as the image when there is no URL.
     */
    protected int getDefaultHeaderRes() {
        if (mMessage != null && "3".equals(mMessage.getChatType())) {
            return R.drawable.icon_default_contact_head;
        }
        return R.drawable.head01;
    }

    /**
     * Chat type "3" loads the URL stored on the conversation, not on the message, and loads
     * nothing if the conversation or activity is null. Other types use the message's own header
     * URL, or set the default resource directly when that URL is empty.
     */
    protected void showHeaderImageView(SuningBaseActivity that, MsgEntity message) {
        int resId = getDefaultHeaderRes();
        if ("3".equals(message.getChatType())) {
            if (mCurConversation != null && that != null) {
                Meteor.with(that).loadImage(mCurConversation.getContactUrl(), mHeaderView, resId);
            }
        } else {
            if (!TextUtils.isEmpty(message.getMsgHeaderUrl()) && that != null) {
                Meteor.with(that).loadImage(message.getMsgHeaderUrl(), mHeaderView, resId);
            } else {
                mHeaderView.setImageResource(resId);
            }
        }
    }

    private void addAvatarLongClickListener() {
        mHeaderView.setOnLongClickListener(new OnLongClickListener() {

            // Returning true consumes the long press, so no click fires after it.
            @Override
            public boolean onLongClick(View arg0) {
                onAvatarLongClick();
                return true;
            }
        });
    }

    private void addAvatarClickListener() {
        mHeaderView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onAvatarClick();
            }
        });
    }

    /**
     * Empty hook that subclasses override to react to a long press on the avatar.
     */
    protected void onAvatarLongClick() {
    }

    /**
     * Empty hook that subclasses override. It runs for every avatar tap except the chat type "3"
     * plus "SNMD" case.
     */
    protected void onAvatarClick() {
    }

    @Override
    protected void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                               List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        // The null checks matter because showHeaderImageView dereferences the header view, the
        // message and the activity without guarding them.
        if (isServerMsg()) {
            if (mHeaderView != null && message != null && null != that) {
                showHeaderImageView(that, message);
            }
        }
    }


}
