/*
 * Keeps feature switches as string values in the private "switch_config" preferences file behind
 * one process-wide instance. Single values are read and written by key, and a whole server object
 * is stored at once by saveSwitches.
 */
package com.mivaro.service.ebuy.service.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 功能开关：开关值保存在 SharedPreferences，服务器下发的配置经 {@link #saveSwitches(JSONObject)} 写入。
 */
public class SwitchManager {

    private static final String PREFS_NAME = "switch_config";

    private static SwitchManager sInstance;

    private final SharedPreferences mPreferences;

    private SwitchManager(Context context) {
        // The application context is taken so the shared instance holds no activity. Only the
        // first caller's context is ever used.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SwitchManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SwitchManager(context);
        }
        return sInstance;
    }

    public String getSwitchValue(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void putSwitchValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /** Stores each name/value of the object as a switch. */
    public void saveSwitches(JSONObject switches) {
        if (switches == null) {
            return;
        }
        // One editor and one apply write all keys together. Keys not in the object keep their old
        // values.
        SharedPreferences.Editor editor = mPreferences.edit();
        Iterator<String> keys = switches.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is stored as text, e.g. true becomes "true" and a nested object its JSON
            // string.
            editor.putString(key, switches.optString(key));
        }
        editor.apply();
    }
}
