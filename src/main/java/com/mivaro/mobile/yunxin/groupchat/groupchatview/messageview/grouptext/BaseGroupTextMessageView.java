/*
 * Extends the text row with group behaviour: finding the sender in the member map, building the
 * long-press menu, and passing delete, forced delete, recall and avatar actions to a
 * BaseGroupMessageView helper. The helper is rebuilt on each bind, and every action is skipped
 * while it is null. The member map and the current member come from the setters and are read only
 * when the menu or a lookup runs, so they must be set before then to take effect.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.BaseGroupMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberCheckHelper;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.text.BaseTextMessageView;
import java.util.List;
import java.util.Map;

/**
 * A group text row: the text row with the group sender, menu and delete rules.
 */
public abstract class BaseGroupTextMessageView extends BaseTextMessageView {

    /**
     * Keyed by createMemberKey of sender and app code; a missing key yields a null sender.
     */
    protected Map<String, GroupMemberEntity> mGroupMembers;
    /**
     * Used only to decide whether the forced delete appears in the menu.
     */
    protected GroupMemberEntity mCurrentMember;
    protected BaseGroupMessageView mBaseView;

    public BaseGroupTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroupMembers(Map<String, GroupMemberEntity> groupMembers) {
        mGroupMembers = groupMembers;
    }

    public void setCurrentMember(GroupMemberEntity currentMember) {
        mCurrentMember = currentMember;
    }

    @Override
    protected void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> msgList, int position) {
        // Built before the base bind, from the activity's that field or, when no activity is
        // given, from the view's own context.
        mBaseView = new BaseGroupMessageView(mPresenter, that == null ? context : that.that);
        super.showMessage(that, message, curConversation, msgList, position);
    }

    /**
     * The sender of a received message, looked up in the member map.
     */
    protected GroupMemberEntity getMessageFrom() {
        if (mGroupMembers == null || mMessage == null || mBaseView == null) {
            return null;
        }
        // Example: a sender whose key is not in the map gives null, and the avatar handlers pass
        // that null on unchanged.
        return mGroupMembers.get(mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode()));
    }

    /**
     * Own messages: recall while it is allowed, and delete. Received ones: delete, and for a
     * manager or owner also the forced delete.
     */
    @Override
    public int[] getMenuItems() {
        if (mMessage == null) {
            return null;
        }
        // A sent message offers recall only while MessageUtils.isShowCancelOption allows it, and
        // it never offers the forced delete.
        if (!isServerMsg()) {
            return MessageUtils.isShowCancelOption(mMessage) ? new int[]{MenuItemType.TYPE_CANCEL, MenuItemType.TYPE_DELETE}
                    : new int[]{MenuItemType.TYPE_DELETE};
        }
        // Only a manager, as GroupMemberCheckHelper judges mCurrentMember, gets the forced delete
        // on other members' messages.
        if (GroupMemberCheckHelper.userIsManager(mCurrentMember)) {
            return new int[]{MenuItemType.TYPE_DELETE, MenuItemType.TYPE_FORCE_DELETE};
        }
        return new int[]{MenuItemType.TYPE_DELETE};
    }

    @Override
    protected void forceDelete() {
        if (mBaseView != null) {
            mBaseView.forceDelete(mMessage, mActivity);
        }
    }

    @Override
    protected void confirmDelete() {
        if (mBaseView != null) {
            mBaseView.confirmDelete(mMessage, mMessageList, mCurConversation);
        }
    }

    @Override
    protected void cancel() {
        if (mBaseView != null) {
            mBaseView.cancel(mActivity, mMessage);
        }
    }

    @Override
    protected void onAvatarClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarClick(getMessageFrom());
        }
    }

    @Override
    protected void onAvatarLongClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarLongClick(getMessageFrom());
        }
    }

    @Override
    protected int getDefaultHeaderRes() {
        return com.mivaro.mobile.yunxin.ui.R.drawable.icon_default_contact_head;
    }
}
