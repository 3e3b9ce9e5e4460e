/*
 * Keeps a single floating text window over other apps, driven by local broadcasts. The receiver is
 * registered in onCreate and unregistered in onDestroy; a show broadcast creates the window or
 * updates it if one is already up, and a hide broadcast or a tap removes it. floatView is the
 * shared state: null means no window is attached. Nothing binds to the service.
 */
package com.mivaro.sntransports.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.sntransports.R;

/**
 * Shows push messages in a floating window over the app. Screens and PushHelper send the local
 * broadcast "show_float_window" (extras CONTENT, IMAGE_ID, PADDING_Y); "hide_float_window"
 * removes it. A tap on the window also removes it.
 */
public class FloatService extends Service {
    /**
     * Action names the receiver accepts; senders must use these exact texts.
     */
    public static final String ACTION_SHOW = "show_float_window";
    public static final String ACTION_HIDE = "hide_float_window";

    private WindowManager windowManager;
    /**
     * Null whenever no window is attached, which makes hide() safe to call repeatedly.
     */
    private TextView floatView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SHOW.equals(intent.getAction())) {
                // Missing extras default to 0: no icon, and the window at the very top.
                show(intent.getStringExtra("CONTENT"), intent.getIntExtra("IMAGE_ID", 0), intent.getIntExtra("PADDING_Y", 0));
            } else if (ACTION_HIDE.equals(intent.getAction())) {
                hide();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHOW);
        filter.addAction(ACTION_HIDE);
        // A local broadcast, so only senders inside this app reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the window on destroy keeps it from staying on screen after the service is
        // gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        hide();
        super.onDestroy();
    }

    private void show(String content, int imageId, int paddingY) {
        // Null or empty content shows nothing and leaves any current window unchanged.
        if (content == null || content.length() == 0) {
            return;
        }
        // Without the overlay permission no window can be added; the message is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        // An existing window is reused: only its text and icon change, and a new PADDING_Y is
        // ignored until the window is hidden and created again.
        if (floatView == null) {
            floatView = new TextView(this);
            floatView.setBackgroundResource(R.color.white);
            // Padding is in raw pixels, so it looks smaller on denser screens.
            floatView.setPadding(24, 24, 24, 24);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays, and older
            // versions use TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            // y is a pixel offset down from the top edge given by the gravity.
            params.y = paddingY;
            windowManager.addView(floatView, params);
        }
        floatView.setText(content);
        // imageId is a drawable resource shown left of the text; 0 shows no icon.
        floatView.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
    }

    private void hide() {
        if (floatView != null) {
            // Clearing the field after removal lets the next show() add a fresh window.
            windowManager.removeView(floatView);
            floatView = null;
        }
    }
}
