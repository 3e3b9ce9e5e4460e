/*
 * Singleton that schedules a one-shot wakeup alarm broadcasting INTENT_ACTION_RECONNECT, which
 * NetworkBroadCast turns into a reconnect attempt. Each startReconnect replaces any pending alarm
 * and then doubles the delay for the next call, capped at 60000: 4000, 8000, 16000, 32000, 60000,
 * 60000. stopReconnect cancels the alarm and returns the delay to 4000.
 */
package com.mivaro.mobile.yunxin.common.service.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.manager.IManager;

public class ReconnectAlarm extends IManager {

    public static final String INTENT_ACTION_RECONNECT = "intent.action.reconnect";

    private static final String TAG = "ReconnectAlarm";

    private static final int RECONNECT_DEFAULT_STEP_TIMES = 4 * 1000;//4s
    private static final int RECONNECT_MAX_STEP_TIMES = 60 * 1000;//60s

    private static final ReconnectAlarm INSTANCE = new ReconnectAlarm();

    /**
     * Delay for the next alarm, counted from the moment of scheduling.
     */
    private int mReconnectStepTime = RECONNECT_DEFAULT_STEP_TIMES;
    private AlarmManager mAlarmManager;
    private PendingIntent mReconnectIntent;

    private ReconnectAlarm() {
    }

    public static ReconnectAlarm getInstance() {
        return INSTANCE;
    }

    /**
     * The first AlarmManager obtained is cached and reused; a null context yields null.
     */
    private AlarmManager getAlarmManager(Context context) {
        if (context == null) return null;

        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return mAlarmManager;
    }

    public void startReconnect() {
        SuningLog.i(TAG, "_fun#startReconnect: start reconnect after " + mReconnectStepTime + "ms");
        try {
            // The PendingIntent is created once and reused, so cancel() later matches the alarm
            // that set() registered.
            if (mReconnectIntent == null) {
                Intent intent = new Intent(INTENT_ACTION_RECONNECT);
                mReconnectIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }

            // Removes any earlier alarm so at most one stays pending. On the first call the field
            // is still null and this is skipped.
            if (mAlarmManager != null) {
                mAlarmManager.cancel(mReconnectIntent);
            }

            if (getAlarmManager(context) != null) {
                getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + mReconnectStepTime, mReconnectIntent);
            }
            // The delay grows only after scheduling, so the first alarm fires after 4000.
            newReconnectTimes();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#startReconnect: failed to schedule reconnect", e);
        }
    }

    public void stopReconnect() {
        SuningLog.i(TAG, "_fun#stopReconnect: stop reconnect ");
        // If no alarm was ever set up, nothing is cancelled and the delay is left unchanged.
        if (mAlarmManager != null && mReconnectIntent != null) {
            try {
                mAlarmManager.cancel(mReconnectIntent);
            } catch (Exception e) {

            }
            resetReconnectTimes();
        }
    }

    /**
     * Example: 16000 doubles to 32000, but 32000 would double to 64000, which exceeds the cap, so
     * it becomes 60000.
     */
    private synchronized void newReconnectTimes() {
        if (mReconnectStepTime * 2 > RECONNECT_MAX_STEP_TIMES)
            mReconnectStepTime = RECONNECT_MAX_STEP_TIMES;
        else
            mReconnectStepTime *= 2;
    }


    private synchronized void resetReconnectTimes() {
        mReconnectStepTime = RECONNECT_DEFAULT_STEP_TIMES;
    }
}
