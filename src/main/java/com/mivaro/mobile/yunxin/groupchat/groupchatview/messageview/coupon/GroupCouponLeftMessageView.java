/*
 * Shows a received coupon message in a group, adding the sender's group name, role and avatar on
 * top of the coupon row that BaseCouponGetMessageView binds. The sender is found in the inherited
 * member map by a key that the group helper builds from the message's sender and app code. The
 * same lookup drives the avatar tap and long-press. When the map, message or helper is missing, no
 * sender is found and the row falls back to the default head image.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon;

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
 * A coupon a group member sent: anyone in the group may claim it.
 */
public class GroupCouponLeftMessageView extends BaseCouponGetMessageView {

    public GroupCouponLeftMessageView(Context context) {
        this(context, null);
    }

    public GroupCouponLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_coupon_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    /**
     * Name and role labels from the left layout; they stay null if the layout lacks those ids, and
     * showSender then skips them.
     */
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
    protected void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> msgList, int position) {
        // The sender is shown after the base bind because showSender reads mMessage and mBaseView
        // as the base bind leaves them.
        super.showMessage(that, message, curConversation, msgList, position);
        showSender();
    }

    private void showSender() {
        // A null map, message or helper gives a null sender rather than an exception, and a key
        // that is absent from the map also gives null.
        GroupMemberEntity from = mGroupMembers == null || mMessage == null || mBaseView == null ? null
                : mGroupMembers.get(mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode()));
        if (mTvName != null && mTvRole != null && mBaseView != null) {
            mBaseView.showGroupLeftName(from, mTvName, mTvRole);
        }
        if (mHeaderView == null) {
            return;
        }
        // The loader gets the default head as its placeholder. A thrown error and an empty
        // portrait URL both end with the default head set.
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

    @Override
    protected void onAvatarClick() {
        // The member passed on is null when its key is absent from the map.
        if (mBaseView != null && mGroupMembers != null && mMessage != null) {
            mBaseView.onAvatarClick(mGroupMembers.get(mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode())));
        }
    }

    @Override
    protected void onAvatarLongClick() {
        if (mBaseView != null && mGroupMembers != null && mMessage != null) {
            mBaseView.onAvatarLongClick(mGroupMembers.get(mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode())));
        }
    }
}
