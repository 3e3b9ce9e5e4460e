/*
 * Gives fragment-based tab pages empty show and hide callbacks, so subclasses override only the
 * ones they need.
 */
package com.mivaro.mobile.components.view.tab.pager;

import android.app.Fragment;

import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

/**
 * 以 Fragment 为页面的标签页；显示/隐藏时得到回调。
 */
public abstract class FragmentPager extends Fragment implements OnPageChangedCallback {

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }
}
