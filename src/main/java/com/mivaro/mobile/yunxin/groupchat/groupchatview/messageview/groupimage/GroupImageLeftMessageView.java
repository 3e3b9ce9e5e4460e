/*
 * Shows a received group picture from its remote msgContent1, with the sender's group name, role
 * and avatar above it. Binding runs in a fixed order: the group base builds its helper and the
 * picture base binds, then the sender is shown, the progress is set to full, and the picture is
 * loaded. The image view's tag holds the path last shown, so a rebind with the same path skips the
 * load.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import java.util.List;

/**
 * A received group picture (the remote msgContent1).
 */
public class GroupImageLeftMessageView extends BaseGroupImageMessageView {

    public GroupImageLeftMessageView(Context context) {
        this(context, null);
    }

    public GroupImageLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_image_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    private TextView mTvName;
    private TextView mTvRole;

    @Override
    protected void findView() {
        super.findView();
        mTvName = (TextView) findViewById(R.id.item_name);
        mTvRole = (TextView) findViewById(R.id.item_role);
    }

    /**
     * Adds the sender's group name, role and avatar to the row.
     */
    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        showSender();
        if (mChatImageView != null) {
            // A received picture shows its progress as full on every bind.
            mChatImageView.setProgress(100);
        }
        // Only msgContent1 is used here; an empty value shows the small default background instead
        // of a picture.
        showPicture(message == null ? null : message.getMsgContent1());
    }

    private void showSender() {
        GroupMemberEntity from = getMessageFrom();
        if (mTvName != null && mTvRole != null && mBaseView != null) {
            mBaseView.showGroupLeftName(from, mTvName, mTvRole);
        }
        if (mHeaderView == null) {
            return;
        }
        if (from != null && !TextUtils.isEmpty(from.getGroupMemberPortraitUrl())) {
            try {
                Meteor.with(context).loadImage(from.getGroupMemberPortraitUrl(), mHeaderView, getDefaultHeaderRes());
            } catch (Exception e) {
                mHeaderView.setImageResource(getDefaultHeaderRes());
            }
        } else {
            mHeaderView.setImageResource(getDefaultHeaderRes());
        }
    }

    protected void showPicture(String imagePath) {
        if (mMessage == null || mChatImageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // Example: with tag "a.jpg", the path "a.jpg" skips loadImage, while the path "b.jpg"
            // or a null tag loads it.
            if (mChatImageView.getTag() == null || !imagePath.equals(mChatImageView.getTag().toString())) {
                loadImage(mChatImageView, imagePath);
            }
        } else {
            mChatImageView.setImageResource(R.drawable.default_background_small);
        }
        // The tag is set for every path, even an empty one. After the default background is shown,
        // any later non-empty path therefore loads again.
        mChatImageView.setTag(imagePath);
    }
}
