/*
 * A helper that group chat message views share. It sends avatar taps to the group presenter, fills
 * in a sender's name and role labels, and carries out recall, delete and forced-delete on a
 * message. The presenter and context given to the constructor are the only state; the context
 * supplies string resources and the local database calls. Deletion runs in a fixed order: the
 * database row goes first, then the conversation's last message is refreshed if the deleted item
 * was at the end, and only then is the presenter told so it can drop the item from the list.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.YXGroupChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;

import java.util.List;

public class BaseGroupMessageView {

    private Context context;
    /**
     * May be null, and every method checks it before use; the @ action and forced delete also need
     * it to be a YXGroupChatPresenter.
     */
    private YXChatPresenter mPresenter;

    public BaseGroupMessageView(YXChatPresenter mPresenter, Context context) {
        this.mPresenter = mPresenter;
        this.context = context;
    }

    /**
     * Returns the sender id unchanged and ignores appCode, so members are keyed by account id
     * alone.
     */
    public String createMemberKey(String from, String appCode) {
        return from;
    }

    /**
     * 长按头像@
     */
    public void onAvatarLongClick(GroupMemberEntity entity) {
        // Long-press @ works only with a group presenter; with any other presenter type the
        // gesture does nothing.
        if (mPresenter != null && mPresenter instanceof YXGroupChatPresenter) {
            ((YXGroupChatPresenter) mPresenter).at(entity);
        }
    }

    public void onAvatarClick(GroupMemberEntity entity) {
        if (mPresenter != null) {
            ((YXGroupChatPresenter) mPresenter).jumpGroupMemberDetail(entity);
        }
    }

    /**
     * 设置群聊中的名字及角色
     */
    public void showGroupLeftName(GroupMemberEntity memberEntity, TextView mTvName, TextView mTvRole) {
        // A null member clears the name and hides the role badge, so a reused row does not keep
        // the previous sender's labels.
        if (memberEntity == null) {
            mTvName.setText("");
            mTvRole.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(memberEntity.getName())) {
                mTvName.setText("");
            } else {
                mTvName.setText(memberEntity.getName());
            }
            // Role "1" and role "2" each show their own badge text; any other value, null
            // included, hides the badge.
            if ("1".equals(memberEntity.getGroupMemberRole())) {
                mTvRole.setVisibility(View.VISIBLE);
                mTvRole.setText("团长");
            } else if ("2".equals(memberEntity.getGroupMemberRole())) {
                mTvRole.setVisibility(View.VISIBLE);
                mTvRole.setText("群主");
            } else {
                mTvRole.setVisibility(View.GONE);
            }
        }
    }

    public int getDefaultHeadRes() {
        return com.mivaro.mobile.yunxin.ui.R.drawable.icon_default_contact_head;
    }

    /**
     * 撤回消息
     */
    public void cancel(SuningBaseActivity mActivity, MsgEntity mMessage) {
        // The click event is recorded before the activity check, so it is logged even when the
        // method then returns early.
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110203");
        if (mActivity == null) {
            return;
        }
        // When offline, the method shows a one-button alert whose listener does nothing itself,
        // and returns without contacting the presenter.
        if (!NetworkUtil.isNetworkAvailable(mActivity.that)) {
            View.OnClickListener okListener = new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                }
            };
            String msg = context.getResources().getString(R.string.chat_cancel_not_error);
            String leftBtnText = context.getResources().getString(com.mivaro.mobile.yunxin.ui.R.string.chat_dialog_confirm);
            mActivity.displayChatAlertMessage(msg, leftBtnText, okListener, true);
            return;
        }
        // MessageUtils decides whether the message is still inside the recall window. The loading
        // view is shown only when a presenter exists to send the recall.
        if (MessageUtils.isShowCancelOption(mMessage)) {
            if (mPresenter != null) {
                mActivity.displayInnerLoadView("消息撤回中...");
                mPresenter.sendCancelMessage(mMessage);
            }
        } else {
            mActivity.displayToast("撤回消息超过2min");
        }
    }

    /**
     * 删除消息
     */
    public void confirmDelete(MsgEntity delItem, List<MsgEntity> mMessageList, ConversationEntity mCurConversation) {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110202");
        // A null list or conversation stops the method before anything is deleted, but the click
        // event has already been recorded above.
        if (mMessageList == null || mCurConversation == null) {
            return;
        }
        // Stops send tracking for this id, so the monitor no longer follows a message that is
        // being removed.
        SendMessageMonitor.getInstance().cancelTrack(delItem.getMsgId());
        // Size and index are read before any removal, and the presenter later receives this
        // pre-removal position. The index is -1 if the item is not in the list.
        int size = mMessageList.size();
        int position = mMessageList.indexOf(delItem);
        YXGroupChatDataBaseManager.deleteGroupMessageByMsgId(context, delItem.getMsgId());
        // This runs only when the deleted item was the newest one. For example, with 5 items and
        // index 4 deleted, the item at index 3 becomes the conversation's last message. With 1
        // item, lastIndex is -1, so null is passed.
        if (position == size - 1) {
            int lastIndex = size - 2;
            MsgEntity lastItem = null;
            if (lastIndex >= 0) {
                lastItem = mMessageList.get(lastIndex);
            }
            YXGroupChatDataBaseManager.updateGroupConversationLastMsg(context, lastItem, mCurConversation.getContactId());
        }
        if (mPresenter != null) {
            mPresenter.deleteMessage(position, delItem);
        }
    }

    /**
     * 强制删除
     */
    public void forceDelete(final MsgEntity mMessage, SuningBaseActivity mActivity) {
        if (mMessage == null || mActivity == null) {
            return;
        }
        View.OnClickListener okListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The confirm button force-deletes only through a group presenter; the click event
                // is recorded in either case.
                if (mPresenter != null && mPresenter instanceof YXGroupChatPresenter && mMessage != null) {
                    ((YXGroupChatPresenter) mPresenter).forceDelete(mMessage);
                }
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110204");
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };
        String msg = context.getResources().getString(R.string.chat_confirm_froce_delete);
        String leftBtnText = context.getResources().getString(com.mivaro.mobile.yunxin.ui.R.string.chat_dialog_cancel);
        String rightBtnText = context.getResources().getString(com.mivaro.mobile.yunxin.ui.R.string.chat_dialog_confirm);
        // The left button is cancel, with a no-op listener; the right button is confirm and runs
        // okListener.
        mActivity.displayChatAlertMessage(msg, leftBtnText, cancelListener, rightBtnText, okListener);
    }
}
