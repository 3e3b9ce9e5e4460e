package com.mivaro.mobile.yunxin.ui.activity;

import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

/**
 * Implemented by the chat screen that switches between the chat fragment and the channel
 * selection fragment.
 */
public interface IChatActivityHandleFragment {
    void showChatFragment();

    void showSelectChannelFragment();

    YunxinBaseFragment getCurrentFragment();
}
