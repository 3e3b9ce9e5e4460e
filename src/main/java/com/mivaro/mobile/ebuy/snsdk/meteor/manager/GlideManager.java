/*
 * Hands out Boosters backed by Glide RequestManagers, one per FragmentManager, by attaching a
 * headless BoosterFragment tagged FRAGMENT_TAG that holds a GlideBooster. Background-thread calls,
 * Application contexts and the case where Glide returns the application RequestManager all share
 * one lazily built application booster. Null or destroyed targets get a shared ErrorBooster. A new
 * fragment is kept in pendingBoosterFragments until a main-looper message removes it, so lookups
 * made before the add commit is applied reuse it instead of adding a second one.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.BoosterFragment;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.GlideBooster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应者管理：BoosterManager
 * 管理内存响应者 GlideBooster
 */
public class GlideManager implements BoosterManager, Handler.Callback {

    private final static String TAG = "GlideManager";
    private static final String FRAGMENT_TAG = "meteor.manager.GlideManager";
    private static final int ID_REMOVE_FRAGMENT_MANAGER = 1;

    /**
     * Booster应用域对象，广泛使用
     */
    private volatile Booster applicationBooster;
    /**
     * Created on first need and then shared by every null or dead target.
     */
    private Booster errorBooster;
    /**
     * Glide's application-scope manager, built once; it backs the application booster and is the
     * reference used to spot non-lifecycle managers.
     */
    private volatile RequestManager applicationRequestManager;

    /**
     * 默认的 图片占位图
     */
    private int defaultPlaceHolderResId = -1;
    /**
     * Keyed by FragmentManager; an entry lives from fragment creation until handleMessage handles
     * the removal message posted right after the commit.
     */
    final Map<FragmentManager, BoosterFragment> pendingBoosterFragments = new HashMap<FragmentManager, BoosterFragment>();

    private final Handler handler;

    public GlideManager(int defaultPlaceHolderResId) {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
        // Bound to the main looper, so removal messages queue behind the fragment commit scheduled
        // on the same thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Affects only boosters created afterwards; an application booster that already exists keeps
     * its id.
     */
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
        // On the main thread, an Activity gets its lifecycle-bound booster and other
        // ContextWrappers are unwrapped one level at a time through getBaseContext. Application
        // contexts, background threads and other contexts end at the application booster.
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
        // A destroyed activity (API 17 and up) or a finishing one (older versions) gets the error
        // booster instead of a new fragment.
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
            return getBooster(activity.getApplication());
        } else {
            FragmentManager fm = activity.getFragmentManager();
            return getBooster(activity, fm, Glide.with(activity));
        }
    }

    @Override
    public Booster getBooster(Fragment fragment) {
        if (fragment == null) {
            return getErrorBooster();
        }
        if (Util.isOnBackgroundThread()) {
            return getBooster(fragment.getActivity().getApplication());
        } else {
            // From API 17 the child FragmentManager is used, so the booster follows the fragment's
            // own lifecycle; older versions fall back to the host activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return getBooster(fragment.getActivity(), fragment.getChildFragmentManager(), Glide.with(fragment));
            } else {
                return getBooster(fragment.getActivity());
            }
        }
    }

    /**
     * Lookup order is the tagged fragment already in fm, then the pending map, then a new
     * fragment.
     */
    private Booster getBooster(Context context, FragmentManager fm, RequestManager requestManager) {

        ensureApplicationRequestManager(context);
        Booster boosterResult;

        // 与应用域相同时使用应用域响应者
        if (requestManager == null || applicationRequestManager.equals(requestManager)) {
            return getApplicationBooster(context);
        }

        BoosterFragment current = (BoosterFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (current == null) {
            current = pendingBoosterFragments.get(fm);
            if (current == null) { // 立即触发requestManager fragment的生命周期
                current = new BoosterFragment();
                Booster booster = new GlideBooster(requestManager, defaultPlaceHolderResId);
                current.setBooster(booster);
                // Registered as pending before the commit, so a re-entrant lookup finds it.
                pendingBoosterFragments.put(fm, current);
                try {
                    fm.beginTransaction().add(current, FRAGMENT_TAG)
                            .commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    // A failed commit drops the pending entry and returns the error booster, so
                    // the next call can try again.
                    pendingBoosterFragments.remove(fm);
                    return getErrorBooster();
                }
                // 加入队列自删除
                handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fm).sendToTarget();
                SuningLog.d(TAG, "create booster " + context.toString());
                boosterResult = booster;
            } else {
                boosterResult = current.getBooster();
            }
        } else {
            boosterResult = current.getBooster();
        }

        // A fragment found without a booster falls back to the application scope.
        if (boosterResult == null) {
            SuningLog.w(TAG, "No Booster found in " + context + ", use application's.");
            boosterResult = getApplicationBooster(context);
        }

        return boosterResult;
    }

    /**
     * Double-checked locking over the volatile field, so only one application RequestManager is
     * built.
     */
    private void ensureApplicationRequestManager(Context context) {
        if (applicationRequestManager == null) {
            synchronized (this) {
                if (applicationRequestManager == null) {
                    applicationRequestManager = Glide.with(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * 获取应用域响应者GlideBooster
     *
     * @param context 上下文
     * @return Booster响应者
     */
    @Override
    public Booster getApplicationBooster(Context context) {
        // Built once with the placeholder id current at that moment.
        ensureApplicationRequestManager(context);
        if (applicationBooster == null) {
            synchronized (this) {
                if (applicationBooster == null) {
                    applicationBooster = new GlideBooster(applicationRequestManager, defaultPlaceHolderResId);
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
        // Only the removal message is handled; other messages return false so the Handler treats
        // them as unhandled. A missing entry is logged as a warning.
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
