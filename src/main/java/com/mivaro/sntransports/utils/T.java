/*
 * Shows a toast with the system short or long duration; Toast.makeText must run on a thread that
 * has a Looper, usually the main thread.
 */
package com.mivaro.sntransports.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short-hand for toasts.
 */
public class T {

    private T() {
    }

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
