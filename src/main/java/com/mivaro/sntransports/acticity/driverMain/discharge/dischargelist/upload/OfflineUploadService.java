/*
 * Runs as a started service with no binding. onCreate gets the upload operator and registers a
 * network observer that posts to a main-thread handler; onDestroy unregisters it.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Uploads the unloads kept offline: starts the upload operator (which also checks every 30
 * minutes) and runs a pass each time the network comes back.
 */
public class OfflineUploadService extends Service {
    private NetworkStateObserver networkStateObserver;

    /**
     * Bound to the main looper, so dealUploadData runs on the main thread; messages other than
     * what == 1 are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 1 = 有网络
            if (msg.what == 1) {
                OfflineUploadOperator.getInstance().dealUploadData();
            }
        }
    };

    public static void startService(Context context) {
        context.startService(new Intent(context, OfflineUploadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The return value is unused; the call only makes the operator exist as soon as the
        // service is created.
        OfflineUploadOperator.getInstance();
        // The observer is handed the handler so its network messages reach handleMessage above.
        networkStateObserver = new NetworkStateObserver(this, handler);
        networkStateObserver.registerObserver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the observer from posting to the handler once the service is gone.
        networkStateObserver.unRegisterObserver();
        super.onDestroy();
    }
}
