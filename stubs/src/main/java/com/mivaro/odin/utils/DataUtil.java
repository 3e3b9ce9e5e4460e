/*
 * Stand-in for the "Odin" SDK's storage (own SDK with no files, not served): the device id in its
 * preferences.
 */
package com.mivaro.odin.utils;

import android.content.Context;

public class DataUtil {

    private static final String PREFS = "odin";
    private static final String KEY = "odin";

    public static String getLocalOdin(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void saveLocalOdin(Context context, String odin) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, odin).apply();
    }
}
