/*
 * Lazily created singleton that reports whether the connection manager currently holds a server
 * connection.
 */
package com.mivaro.mobile.yunxin.service;

import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;

/**
 * 类描述：帮助类
 */
public class YXHelper {

    private static YXHelper mInstance;

    private YXHelper() {
    }

    /**
     * Created on the first call, with no locking.
     */
    public static YXHelper getInstance() {
        if (mInstance == null) {
            mInstance = new YXHelper();
        }
        return mInstance;
    }

    /**
     * 是否与服务器连接上
     */
    public boolean isConnected() {
        return ConnectionManager.getInstance().isConnected();
    }


}
