/*
 * Keeps the last toast in a static field, so each new message cancels the one still on screen
 * before showing itself centred.
 */
package com.mivaro.sntransports.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.mivaro.sntransports.SNTransportApplication;

/**
 * One toast at a time in the middle of the screen: a new message replaces the one shown.
 */
public class CenterToast {
    private static Toast toast;

    public static void showToast(Context context, int duration, CharSequence msg) {
        // A null context or null or empty text shows nothing and leaves any current toast on
        // screen.
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        cancelToast();
        // Any duration other than LENGTH_LONG becomes LENGTH_SHORT; the toast is built on the
        // application context.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toast(CharSequence msg) {
        showToast(SNTransportApplication.getInstance(), Toast.LENGTH_SHORT, msg);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
