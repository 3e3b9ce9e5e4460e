package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;

/**
 * What the chat service asks of the group chat after login.
 */
public interface YXIGroupChat {
    void queryGroupConversationList(Context context);

    void getGroupSwitch(Context context);
}
