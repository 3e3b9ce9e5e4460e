/*
 * Serves the fragments of a caller's list to a ViewPager through FragmentPagerAdapter, which calls
 * getItem only for a position it holds no fragment for yet.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the arrival handover screen: one page per fragment, in list order.
 */
public class ArriveHandOverPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList;

    public ArriveHandOverPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Changing the list later does not replace fragments the pager already holds.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
