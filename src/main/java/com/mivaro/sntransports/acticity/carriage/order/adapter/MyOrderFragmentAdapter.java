/*
 * Serves the order screen's fragments to a ViewPager by position from the list passed in. The
 * adapter keeps the caller's list reference rather than a copy.
 */
package com.mivaro.sntransports.acticity.carriage.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the order screen: one list fragment per tab, in tab order.
 */
public class MyOrderFragmentAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragmentList;

    public MyOrderFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be below the list size. A null list reports no pages, so the pager
        // never asks.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages instead of a NullPointerException.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
