/*
 * Forwards a fragment's start, stop and destroy callbacks to an attached Booster so image loading
 * follows the host's lifecycle. With no booster set, each callback runs only the framework's
 * default. toString adds the target fragment, or "none".
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.app.Fragment;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;

/**
 * 将生命周期分发给Booster
 */
public class BoosterFragment extends Fragment {

    private static final int DEFAULT_REQUEST_CODE = 1; // 默认的请求码

    private Booster mBooster;

    /**
     * The booster may be left null; each lifecycle override checks for it before forwarding.
     */
    public void setBooster(Booster booster) {
        this.mBooster = booster;
    }

    public Booster getBooster() {
        return mBooster;
    }

    @Override
    public String toString() {
        return super.toString() + "{" +
                "target =" + getTargetFragmentInfo() +
                '}';
    }

    private String getTargetFragmentInfo() {
        Fragment fragment = getTargetFragment();
        if (fragment == null) {
            return "none";
        }
        return fragment.toString();
    }

    @Override
    public void onStart() {
        // The framework callback runs before the booster hears of the event.
        super.onStart();
        if (this.mBooster != null) {
            this.mBooster.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.mBooster != null) {
            this.mBooster.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The framework teardown runs first, then the booster is told to mark itself destroyed.
        super.onDestroy();
        if (this.mBooster != null) {
            this.mBooster.onDestroy();
        }
    }
}
