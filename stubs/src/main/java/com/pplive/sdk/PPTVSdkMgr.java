/*
 * Stand-in for the PPTV player SDK manager (vendor SDK, not served). The player engine is a renderer:
 * init and unit only record whether the SDK was set up.
 */
package com.pplive.sdk;

import android.content.Context;

public class PPTVSdkMgr {

    private static final PPTVSdkMgr INSTANCE = new PPTVSdkMgr();

    private boolean initialized;

    public static PPTVSdkMgr getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Object listener, String param, String appCode, String logDir) {
        initialized = true;
    }

    public void unit(Context context) {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
