/*
 * Shows a red-package card whose messages always count as server messages, so the base menu logic
 * takes its manager-check branch. After the base bind it fills the sender's name, role and avatar
 * from the injected member map. The sender is found with a key built by
 * BaseGroupMessageView.createMemberKey from the sender id and app code. Avatar taps and long
 * presses then act on that looked-up member.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.YXGroupChatPresenter;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

public class LeftRedPackageMessageView extends BaseRedPackageMessageView {

    /**
     * Null when the member map is empty or has no entry for the sender. The avatar handlers still
     * pass it on when it is null.
     */
    private GroupMemberEntity mMessageFrom;
    private TextView mTvName;
    private TextView mTvRole;

    public LeftRedPackageMessageView(Context context) {
        this(context, null);
    }

    public LeftRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAvatarLongClick() {
        // Acts only under a group chat presenter, and passes the member, possibly null, to at().
        if (mPresenter != null && mPresenter instanceof YXGroupChatPresenter) {
            ((YXGroupChatPresenter) mPresenter).at(mMessageFrom);
        }
    }

    @Override
    protected void onAvatarClick() {
        // Skipped before the first bind, when no helper exists yet.
        if (mBaseView != null) {
            mBaseView.onAvatarClick(mMessageFrom);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_red_package_left_view;
    }

    @Override
    protected void findView() {
        super.findView();
        mTvName = (TextView) findViewById(R.id.item_name);
        mTvRole = (TextView) findViewById(R.id.item_role);
    }

    @Override
    protected boolean isServerMsg() {
        // Because this is always true, the base getMenuItems never offers the cancel option for
        // these cards.
        return true;
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity msg, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, msg, curConversation, msgList, position);
        // With no member data or helper, the name is cleared and the role hidden, but the avatar
        // image is not reset in this branch.
        if (mGroupMembers == null || mGroupMembers.isEmpty() || mBaseView == null) {
            mMessageFrom = null;
            mTvName.setText("");
            mTvRole.setVisibility(View.GONE);
        } else {
            // The key must match how the caller built the map; a mismatch leaves mMessageFrom null
            // and shows the default avatar.
            String key = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
            mMessageFrom = mGroupMembers.get(key);
            mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);
            if (mMessageFrom != null) {
                // Any exception from the image loader falls back to the default header drawable.
                try {
                    Meteor.with(context).loadImage(mMessageFrom.getGroupMemberPortraitUrl(), mHeaderView, getDefaultHeaderRes());
                } catch (Exception e) {
                    mHeaderView.setImageResource(getDefaultHeaderRes());
                }
            } else {
                mHeaderView.setImageResource(getDefaultHeaderRes());
            }
        }
    }

}
