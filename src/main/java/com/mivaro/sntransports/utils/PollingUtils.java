/*
 * Start and stop build the PendingIntent the same way, with the same class, action and request
 * code 0. The system therefore matches the two intents, and stop cancels the alarm that start set.
 * A second start with the same class and action replaces the earlier schedule.
 */
package com.mivaro.sntransports.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service now and again every given number of seconds through the AlarmManager, and stops
 * that repetition.
 */
public class PollingUtils {

    private static PendingIntent pendingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device, so the first run is due
        // at once and later ones may wait while the device sleeps.
        long triggerAtTime = SystemClock.elapsedRealtime();
        // Multiplying by 1000L keeps the interval in long arithmetic; e.g. 30 seconds become 30000
        // ms.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L, pendingIntent(context, cls, action));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent(context, cls, action));
    }
}
