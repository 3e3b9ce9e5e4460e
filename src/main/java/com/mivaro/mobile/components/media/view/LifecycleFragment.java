/*
 * Relays the platform fragment's lifecycle, state-save, activity-result and configuration
 * callbacks to any number of registered listeners, so other objects can follow a host's lifecycle
 * without subclassing it. Listeners live in a lazily created list that addLifecycleListener and
 * removeLifecycleListener edit. Each overridden callback first runs the superclass method, then
 * calls the matching listener method on every listener in registration order. Until the first
 * listener is added the list stays null, and each callback only does the superclass work.
 */
package com.mivaro.mobile.components.media.view;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleFragment extends Fragment {

    public static final String TAG = LifecycleFragment.class.getSimpleName();
    /**
     * 用于讲主要Activity中的生命周期方法在Fragment中的回调
     */
    private List<LifecycleListener> mLifecycleListenerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first in every callback, so listeners run only after the
        // platform has handled the event.
        super.onCreate(savedInstanceState);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener lifecycleListener : mLifecycleListenerList) {
                lifecycleListener.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener lifecycleListener : mLifecycleListenerList) {
                lifecycleListener.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener lifecycleListener : mLifecycleListenerList) {
                lifecycleListener.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener lifecycleListener : mLifecycleListenerList) {
                lifecycleListener.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener lifecycleListener : mLifecycleListenerList) {
                lifecycleListener.onStop();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener lifecycleListener : mLifecycleListenerList) {
                // Listeners write into the same outState bundle, so their keys share one namespace
                // with the fragment's own saved state.
                lifecycleListener.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener lifecycleListener : mLifecycleListenerList) {
                lifecycleListener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener lifecycleListener : mLifecycleListenerList) {
                lifecycleListener.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener lifecycleListener : mLifecycleListenerList) {
                lifecycleListener.onDestroy();
            }
        }
    }



    /**
     * Fragment生命周期回调
     */
    public interface LifecycleListener{

        void onCreate(Bundle savedInstanceState);

        void onStart();

        void onResume();

        void onPause() ;

        void onStop() ;

        void onSaveInstanceState(Bundle outState) ;

        void onActivityResult(int requestCode, int resultCode, Intent data) ;

        void onConfigurationChanged(Configuration newConfig) ;

        void onDestroy() ;
    }

    /**
     * Creates the list on first use; a listener already present by equals is not added again, so
     * it is never called twice per event.
     */
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        if (mLifecycleListenerList == null) {
            mLifecycleListenerList = new ArrayList<>();
        }
        if (!mLifecycleListenerList.contains(lifecycleListener)) {
            mLifecycleListenerList.add(lifecycleListener);
        }
    }

    /**
     * Does nothing if no listener was ever added or this one is absent; the list is kept even when
     * it becomes empty.
     */
    public void removeLifecycleListener(LifecycleListener lifecycleListener) {
        if (mLifecycleListenerList == null) {
            return;
        }
        if (mLifecycleListenerList.contains(lifecycleListener)) {
            mLifecycleListenerList.remove(lifecycleListener);
        }
    }

}
