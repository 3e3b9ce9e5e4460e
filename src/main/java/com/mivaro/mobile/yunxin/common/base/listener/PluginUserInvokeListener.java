package com.mivaro.mobile.yunxin.common.base.listener;

import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;

/**
 * Receives the logged-in user's IM info once it is known. A class, not an interface: listeners
 * that override fail() call super.fail().
 */
public abstract class PluginUserInvokeListener {
    public abstract void sucess(YXUserInfo userInfo);

    /** No user info could be had; true when the listener handled it. */
    public boolean fail() {
        return false;
    }
}
