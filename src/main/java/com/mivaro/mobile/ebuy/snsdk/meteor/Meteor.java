/*
 * A static entry point that resolves a Booster for a context, activity or fragment through one
 * process-wide BoosterManager. init replaces the manager; if init was never called, the first with
 * call lazily creates a GlideManager.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.meteor.manager.BoosterManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.GlideManager;

/**
 * 图片加载入口：Meteor.with(context).loadImage(...)。默认由 Glide 加载，
 * 可用 {@link #init(BoosterManager)} 换成 ImageLoaderManager 等。
 */
public class Meteor {

    private static BoosterManager sBoosterManager;

    /**
     * Only later with calls use the new manager; boosters already returned still come from the
     * previous one.
     */
    public static synchronized void init(BoosterManager boosterManager) {
        sBoosterManager = boosterManager;
    }

    private static synchronized BoosterManager getBoosterManager() {
        if (sBoosterManager == null) {
            // This method is synchronized with init, so concurrent first calls create a single
            // default manager.
            sBoosterManager = new GlideManager(-1);
        }
        return sBoosterManager;
    }

    public static Booster with(Context context) {
        return getBoosterManager().getBooster(context);
    }

    public static Booster with(Activity activity) {
        return getBoosterManager().getBooster(activity);
    }

    public static Booster with(Fragment fragment) {
        return getBoosterManager().getBooster(fragment);
    }
}
