/*
 * A lazily created singleton that links the host app to the liveness flow. toSTLive stores the
 * caller's callback and starts the pre-check screen, which leads on to the liveness screen. That
 * screen registers itself through setSTSilentActivity, so retry can reach it. close asks that flow
 * to end through an in-app local broadcast.
 */
package com.sensetime.liveness.silent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sensetime.liveness.silent.STLiveSilentLivenessActivity;
import com.sensetime.liveness.silent.STLiveSilentLivenessImageHolder;
import com.sensetime.liveness.silent.activity.STLivePreCehckActivity;
import com.sensetime.liveness.silent.common.STLiveStrConfig;

public class STLiveProxy {

    private static STLiveProxy instance;

    /**
     * Each toSTLive call replaces this, so only the latest caller's callback is held.
     */
    public ISTLive callBack;

    private Activity activity;

    private STLiveProxy() {

    }

    public static STLiveProxy getInstance() {
        if (instance == null) {
            synchronized (STLiveProxy.class) {
                if (instance == null) {
                    instance = new STLiveProxy();
                }
            }
        }
        return instance;
    }

    public void toSTLive(Context context, ISTLive back) {
        this.callBack = back;
        Intent intent = new Intent(context, STLivePreCehckActivity.class);
        context.startActivity(intent);
    }

    public byte[] getImagesLive() {
        return STLiveSilentLivenessImageHolder.getImageData();
    }

    public void close(Context context) {
        Intent intent = new Intent(STLiveStrConfig.RESULT_CLOSING);
        // The package limit keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public Activity getSTSilentActivity() {
        return activity;
    }

    public void setSTSilentActivity(Activity activity) {
        this.activity = activity;
    }

    public void retry() {
        // It does nothing until a liveness screen has registered, or once that screen is
        // finishing.
        if (activity == null || activity.isFinishing()) return;
        if (activity instanceof STLiveSilentLivenessActivity) {
            ((STLiveSilentLivenessActivity) activity).retry();
        }
    }
}
