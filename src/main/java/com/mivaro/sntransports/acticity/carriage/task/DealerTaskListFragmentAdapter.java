/*
 * Supplies the task tab's pages to a ViewPager from a list fixed at construction. The page order
 * follows the list: awaiting car booking first, finished second.
 */
package com.mivaro.sntransports.acticity.carriage.task;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the carrier's task tab: awaiting car booking, then finished tasks.
 */
public class DealerTaskListFragmentAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragmentList;

    public DealerTaskListFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only to create a page that is not cached yet, for
        // positions below getCount.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
