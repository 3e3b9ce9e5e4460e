/*
 * Base for managers that hold the Android Context passed to initialize; release does nothing here
 * so subclasses can extend it, and getPreferences returns private preferences, or null before
 * initialize.
 */
package com.mivaro.mobile.yunxin.common.service.im.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Function:组件管理器
 */
public abstract class IManager {
      
    protected Context context;

    public void initialize(Context context) {
        this.context = context;
    }

    public void release() {

    }

    public SharedPreferences getPreferences(String preferenceName) {
        if (this.context != null) {
            return this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        }
        return null;
    }
}
