/*
 * Listens to every activity of the application, registered by the caller, and reacts only to the
 * one activity it was built for. When that activity resumes, the listener is called once and the
 * callbacks are removed first. If the activity is destroyed before resuming, the callbacks are
 * removed without calling the listener. All other lifecycle events are ignored.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Waits for one activity to come back (from the system settings) and tells the listener once,
 * then stops listening.
 */
public class PermissionLifeCycle implements Application.ActivityLifecycleCallbacks {

    public interface OnActivityResumeListener {
        void onActivityOnResume(Activity activity);
    }

    private final Activity mActivity;
    private final OnActivityResumeListener mListener;

    public PermissionLifeCycle(Activity activity, OnActivityResumeListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Compares by identity, so other activities, or a new instance of the same screen, are
        // ignored.
        if (activity != mActivity) {
            return;
        }
        // Unregistered before the listener runs, so a later resume cannot call the listener a
        // second time.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (mListener != null) {
            mListener.onActivityOnResume(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == mActivity) {
            // Unregisters when the activity ends without resuming, so the callbacks stop holding
            // on to it.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * The remaining lifecycle events carry nothing this waiter needs.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
