package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.widget.BaseAdapter;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the message list adapters of the one-to-one, service and group chats. The chat screen
 * hands it the message list, the current conversation, the expression images and extra info;
 * an adapter that does not use one of these leaves it alone.
 */
public abstract class BaseChatMsgAdapter extends BaseAdapter {

    public abstract void setMsgList(List<MsgEntity> list);

    public void setCurConversation(ConversationEntity curEntity) {
    }

    public void setGifresMap(HashMap<String, GifResourseEntity> map) {
    }

    public void putExtraInfo(Object info) {
    }
}
