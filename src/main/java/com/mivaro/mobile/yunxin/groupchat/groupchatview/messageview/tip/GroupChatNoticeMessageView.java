/*
 * Shows a single tip line for group notice messages. Before display it rewrites the content by
 * type: 10009 and 10008 get fixed texts, and type 400 content has placeholders replaced or the
 * sender's name prefixed. The rewrite is stored back with setMsgContent, so it changes the message
 * object itself, not only the view. Sender names come from a member map injected with
 * setGroupMembers.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.tip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseTimeMessageView;

import java.util.List;
import java.util.Map;

public class GroupChatNoticeMessageView extends BaseTimeMessageView {
    protected TextView mCommonTipText;
    protected GroupMemberEntity mMessageFrom;
    /**
     * Keyed by the raw sender id, unlike the red-package views, which build a composite key.
     */
    private Map<String, GroupMemberEntity> groupMembers;

    public GroupChatNoticeMessageView(Context context) {
        this(context, null);
    }

    public GroupChatNoticeMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_notice_view;
    }


    @Override
    public int[] getMenuItems() {
        return null;
    }

    @Override
    protected String getMenuCopyText() {
        return null;
    }

    @Override
    protected void findView() {
        super.findView();
        mCommonTipText = (TextView) findViewById(R.id.tip_text);
    }

    @Override
    protected boolean isServerMsg() {
        // True only for messages this user received.
        return (mMessage != null && mMessage.isReceiveMsg());
    }



    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity entity, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, entity, curConversation, msgList, position);
        // Nothing below runs, and the tip text is not set, until a message is bound and
        // setGroupMembers has supplied a map.
        if (mMessage != null && groupMembers != null) {
            mMessageFrom = groupMembers.get(mMessage.getFrom());

            if("10009".equals(entity.getMsgType())) {
                // Received messages get the sender's member name, or the raw sender id when the
                // sender is not in the map, before the fixed text. Messages this user sent get a
                // fixed text with no name.
                if (mMessage.isReceiveMsg()) {
                    String from=mMessageFrom!=null?mMessageFrom.getName():mMessage.getFrom();
                    mMessage.setMsgContent(from+"撤回了一条消息");
                } else {
                    mMessage.setMsgContent("您撤回了一条消息");
                }
            }else if ("10008".equals(entity.getMsgType())) {

                mMessage.setMsgContent("已被强制删除");

            } else if ("400".equals(entity.getMsgType())
                    && !("10000".equals(entity.getSubBiz()) && "加入了群聊".equals(mMessage.getMsgContent()))) {
                if (mMessage.getMsgContent().contains("{nickName}") || mMessage.getMsgContent().contains("{admin}")) {
                    String from=mMessageFrom!=null?mMessageFrom.getName():mMessage.getFrom();
                    String content =GroupMessageUtils.replaceContentHasSpecialStr(context,mMessage.getMsgContent(),mMessage.getFrom(),from);
                    mMessage.setMsgContent(content);
                }
            } else if ("400".equals(entity.getMsgType()) && "10000".equals(entity.getSubBiz())
                    && !TextUtils.isEmpty(mMessage.getMsgContent()) && "加入了群聊".equals(mMessage.getMsgContent())) {
                // An unknown sender gets an empty prefix. Once prefixed, the content no longer
                // equals the bare join text, so binding the same object again falls into the
                // branch above and is left unchanged.
                String from=mMessageFrom!=null?mMessageFrom.getName():"";
                String content =from+mMessage.getMsgContent();
                mMessage.setMsgContent(content);
            }
            // The tip view is made visible on every bind before its text is set.
            ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
            mCommonTipText.setText(mMessage.getMsgContent());
        }
    }



    public void setGroupMembers(Map<String, GroupMemberEntity> groupMembers) {
        this.groupMembers = groupMembers;
    }


}
