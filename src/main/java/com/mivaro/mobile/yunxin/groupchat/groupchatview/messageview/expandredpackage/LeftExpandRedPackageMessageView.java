/*
 * Left-side variant of the red-package message. After the base binding, it looks up the sender in
 * the group member map to show the sender's name, role and avatar. That same sender is then used
 * for avatar clicks and long clicks. Because isServerMsg returns true, the base menu treats these
 * messages as server messages.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage;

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

public class LeftExpandRedPackageMessageView extends BaseExpandRedPackageMessageView {
    private TextView mTvName;
    private TextView mTvRole;
    private GroupMemberEntity mMessageFrom;

    public LeftExpandRedPackageMessageView(Context context){
        this(context, null);
    }

    public LeftExpandRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAvatarLongClick() {
        // Passes the sender, possibly null, to the group presenter's at; with any other presenter
        // type the long press does nothing.
        if (mPresenter != null && mPresenter instanceof YXGroupChatPresenter){
            ((YXGroupChatPresenter) mPresenter).at(mMessageFrom);
        }
    }

    @Override
    protected void onAvatarClick() {
        if (mBaseView != null){
            mBaseView.onAvatarClick(mMessageFrom);
        }
    }

    @Override
    protected void findView() {
        super.findView();
        mTvName = (TextView) findViewById(R.id.item_name);
        mTvRole = (TextView) findViewById(R.id.item_role);
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);

        // Without members or a helper, the sender is cleared, so avatar actions receive null, the
        // name is blanked and the role view hidden.
        if (mGroupMembers == null || mGroupMembers.isEmpty() || mBaseView == null) {
            mMessageFrom = null;
            mTvName.setText("");
            mTvRole.setVisibility(View.GONE);
        } else {
            // The key comes from the helper using the sender id and app code, so it must be built
            // the same way as the member map's keys for the lookup to hit.
            String key = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
            mMessageFrom = mGroupMembers.get(key);
            mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);
            if (mMessageFrom != null) {
                // A Meteor load exception falls back to the default head drawable, and a sender
                // missing from the map gets that drawable directly.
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

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_red_package_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
