package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.tip;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMessageView;

import java.util.List;

/**
 * The place of a received message a manager deleted by force: an empty row, so the message is
 * gone for the other members while the list keeps its positions.
 */
public class GroupHideMessageView extends BaseMessageView {

    public GroupHideMessageView(Context context) {
        this(context, null);
    }

    public GroupHideMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> msgList, int position) {
        super.showMessage(activity, message, curConversation, msgList, position);
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_hide_view;
    }
}
