/*
 * Gives each Activity a Booster held by a headless BoosterFragment tagged FRAGMENT_TAG and backed
 * by an ImageLoaderBooster built from that Activity. Fragments resolve to their host activity, so
 * all fragments of one activity share its booster. Background-thread calls and Application
 * contexts get a single lazily built application booster, and null or dead activities get a shared
 * ErrorBooster. A new fragment stays in pendingBoosterFragments until a main-looper message
 * removes it, so repeated lookups before the add commit is applied reuse it.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.BoosterFragment;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ImageLoaderBooster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应者管理：BoosterManager
 * 管理内存响应者 ImageLoaderBooster
 */
public class ImageLoaderManager implements BoosterManager, Handler.Callback {

    private final static String TAG = "ImageLoaderManager";
    private static final String FRAGMENT_TAG = "meteor.manager.ImageLoaderManager";
    private static final int ID_REMOVE_FRAGMENT_MANAGER = 1;

    /** Booster应用域对象，广泛使用 */
    private volatile Booster applicationBooster;
    private Booster errorBooster;

    /** 默认的 图片占位图 */
    private int defaultPlaceHolderResId = -1;
    /**
     * Same pending-until-commit map as in GlideManager, keyed by the activity's FragmentManager.
     */
    final Map<FragmentManager, BoosterFragment> pendingBoosterFragments = new HashMap<>();

    private final Handler handler;

    public ImageLoaderManager(int defaultPlaceHolderResId) {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
        // Main looper, so the removal message runs after the commit that was scheduled before it.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setDefaultPlaceHolderResId(int defaultPlaceHolderResId) {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    /**
     * 根据Context 获取对应Booster
     * 核心部分是通过 Fragment 实现 生命周期的切换
     *
     * @param context 上下文
     * @return 响应者
     */
    @Override
    public Booster getBooster(Context context) {
        if (context == null) {
            return getErrorBooster();
        }
        // On the main thread, Activities get their own booster and ContextWrappers are unwrapped
        // recursively; everything else ends at the application booster.
        if (Util.isOnMainThread() && !(context instanceof Application)) {
            if (context instanceof Activity) {
                return getBooster((Activity) context);
            } else if (context instanceof ContextWrapper) {
                return getBooster(((ContextWrapper) context).getBaseContext());
            }
        }
        return getApplicationBooster(context);
    }

    @Override
    public Booster getBooster(Activity activity) {
        if (activity == null) {
            return getErrorBooster();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return getErrorBooster();
            }
        } else {
            if (activity.isFinishing()) {
                return getErrorBooster();
            }
        }
        if (Util.isOnBackgroundThread()) {
            // The application context is not an Activity, so this call ends at the application
            // booster.
            return getBooster(activity.getApplicationContext());
        } else {
            FragmentManager fm = activity.getFragmentManager();
            // Checks the tagged fragment first, then the pending map, then creates a new one.
            BoosterFragment current = (BoosterFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            Booster boosterResult;
            if (current == null) {
                current = pendingBoosterFragments.get(fm);
                if (current == null) { // 立即触发requestManager fragment的生命周期
                    current = new BoosterFragment();
                    // The booster's ImageLoader is built from the activity itself rather than the
                    // application context.
                    Booster booster = new ImageLoaderBooster(activity, defaultPlaceHolderResId);
                    current.setBooster(booster);
                    pendingBoosterFragments.put(fm, current);
                    try {
                        fm.beginTransaction().add(current, FRAGMENT_TAG)
                                .commitAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        // A failed commit clears the pending entry and returns the error booster,
                        // so a later call can retry.
                        pendingBoosterFragments.remove(fm);
                        return getErrorBooster();
                    }
                    // 加入队列自删除
                    handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fm).sendToTarget();
                    SuningLog.d(TAG, "create booster " + activity.toString());
                    boosterResult = booster;
                } else {
                    boosterResult = current.getBooster();
                }
            } else {
                boosterResult = current.getBooster();
            }

            // A fragment without a booster falls back to the application booster.
            if (boosterResult == null) {
                SuningLog.w(TAG, "No Booster found in " + activity + ", use application's.");
                boosterResult = getApplicationBooster(activity.getApplicationContext());
            }

            return boosterResult;
        }
    }

    @Override
    public Booster getBooster(Fragment fragment) {
        if (fragment == null) {
            return getErrorBooster();
        }
        // No child FragmentManager is used, so the booster's lifetime follows the host activity.
        return getBooster(fragment.getActivity());
    }

    /**
     * 获取全局域的响应者，独立生命周期
     *
     * @param context 上下文
     * @return 响应者
     */
    @Override
    public Booster getApplicationBooster(Context context) {
        // Built from the application context, so it outlives any activity; only the placeholder id
        // at first creation is used.
        if (applicationBooster == null) {
            synchronized (this) {
                if (applicationBooster == null) {
                    applicationBooster = new ImageLoaderBooster(context.getApplicationContext(), defaultPlaceHolderResId);
                }
            }
        }
        SuningLog.w(TAG, "Get application booster " + context.toString());
        return applicationBooster;
    }

    private Booster getErrorBooster() {
        if (errorBooster == null) {
            errorBooster = new ErrorBooster();
        }
        return errorBooster;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Handles only the removal message and logs a warning when the entry was already gone;
        // other messages return false.
        boolean handled = true;
        Object removed = null;
        Object key = null;
        switch (message.what) {
            case ID_REMOVE_FRAGMENT_MANAGER:
                FragmentManager fm = (FragmentManager) message.obj;
                key = fm;
                removed = pendingBoosterFragments.remove(fm);
                break;
            default:
                handled = false;
                break;
        }
        if (handled && removed == null) {
            SuningLog.w(TAG, "Failed to remove expected request manager fragment, manager: " + key);
        }
        return handled;
    }

}
