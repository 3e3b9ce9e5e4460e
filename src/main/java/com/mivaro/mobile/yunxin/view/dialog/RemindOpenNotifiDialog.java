package com.mivaro.mobile.yunxin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.mivaro.mobile.yunxin.R;

/**
 * Asks the user to switch on the app's notifications, with a button to the system's
 * notification settings. {@link #checkAppNofityStatus} tells whether to ask: never while
 * notifications are on, at the first time they are found off, and again a week after the last ask.
 */
public class RemindOpenNotifiDialog extends Dialog {
    private static final String PREFS = "yunxin_remind_notify";
    private static final String KEY_LAST_REMIND = "last_remind_time";
    private static final long REMIND_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    /** Notifications are on. */
    public static final int STATUS_ENABLED = 1;
    /** Notifications are off and the user was never asked. */
    public static final int STATUS_DISABLED_NEVER_REMINDED = 2;
    /** Notifications are off and the user was asked less than a week ago. */
    public static final int STATUS_DISABLED_REMINDED_RECENTLY = 3;
    /** Notifications are off and the last ask is more than a week old. */
    public static final int STATUS_DISABLED_REMIND_AGAIN = 5;

    public RemindOpenNotifiDialog(final Context context) {
        super(context);
        setContentView(R.layout.dialog_remind_open_notify);
        findViewById(R.id.remind_notify_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings(context);
                dismiss();
            }
        });
        findViewById(R.id.remind_notify_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        prefs(getContext()).edit().putLong(KEY_LAST_REMIND, System.currentTimeMillis()).apply();
        super.show();
    }

    public static int checkAppNofityStatus(Context context) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return STATUS_ENABLED;
        }
        long last = prefs(context).getLong(KEY_LAST_REMIND, 0);
        if (last == 0) {
            return STATUS_DISABLED_NEVER_REMINDED;
        }
        return System.currentTimeMillis() - last > REMIND_INTERVAL ? STATUS_DISABLED_REMIND_AGAIN
                : STATUS_DISABLED_REMINDED_RECENTLY;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No settings screen on this device: nothing to open.
        }
    }
}
