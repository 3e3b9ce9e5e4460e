package com.mivaro.mobile.yunxin.ui.base;

/**
 * Implemented by the screens that host a {@link YunxinBaseFragment}: the fragment registers itself
 * as the selected one, so the screen can hand the back key to it first.
 */
public interface BackHandledInterface {
    void setSelectedFragment(YunxinBaseFragment selectedFragment);
}
