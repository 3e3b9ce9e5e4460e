/*
 * Stand-in for the dynamic-load ("DL") plugin manager (not served). Every plugin is already part of
 * this app, so loading an APK is a no-op and launching a plugin starts the named class in this
 * process, with the plugin class and package passed on as extras.
 */
package com.mivaro.dl.ebuy.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class DLPluginManager {

    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_CLASS = 2;

    private static DLPluginManager sInstance;
    private static int sAppIconId;

    private final Context context;

    /** Set by a plugin screen that handles the back key itself. */
    public boolean shieldBackPressed;

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        sAppIconId = this.context.getApplicationInfo().icon;
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /** The plugins are built into this app: the apk name is returned as the plugin's path. */
    public String soToApk(Context context, String apkName) {
        return apkName;
    }

    /** Nothing to load: the plugin classes are on this app's class path. */
    public void loadApk(String apkPath) {
    }

    public int launchPlugin(Context from, DLIntent intent, String apkName) {
        return startPluginActivityForResult(from, intent, -1);
    }

    public int startPluginActivity(Context from, DLIntent intent) {
        return startPluginActivityForResult(from, intent, -1);
    }

    /** Starts the plugin class of the intent as an activity of this app. */
    public int startPluginActivityForResult(Context from, DLIntent intent, int requestCode) {
        String pluginClass = intent.getPluginClass();
        if (TextUtils.isEmpty(pluginClass)) {
            return START_RESULT_NO_CLASS;
        }
        try {
            Class.forName(pluginClass);
        } catch (ClassNotFoundException e) {
            return START_RESULT_NO_CLASS;
        }
        intent.putExtra("extra.class", pluginClass);
        intent.putExtra("extra.package", intent.getPluginPackage());
        intent.setClassName(from, pluginClass);
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        }
        return START_RESULT_SUCCESS;
    }

    /** Starts the plugin class of the intent as a service of this app. */
    public int startPluginService(Context from, DLIntent intent) {
        String pluginClass = intent.getPluginClass();
        if (TextUtils.isEmpty(pluginClass)) {
            return START_RESULT_NO_CLASS;
        }
        intent.setClassName(from, pluginClass);
        from.startService(intent);
        return START_RESULT_SUCCESS;
    }

    public static int getLargeNotifDrawableId() {
        return sAppIconId != 0 ? sAppIconId : android.R.drawable.sym_def_app_icon;
    }

    public static int getSmallNotifDrawableId() {
        return getLargeNotifDrawableId();
    }

    public static int getSmallNotifDrawableTrId() {
        return getLargeNotifDrawableId();
    }
}
