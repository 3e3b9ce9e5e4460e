/*
 * Sets up a ViewPager of four fragments under a tab strip, taking the page count and the titles
 * from the string array dispatch_manager_tabs_names. MyAdapter is an inner class, so the fragments
 * it makes are stored in this activity's fields and handed back on later calls. The adapter is set
 * before mTabs.setViewPager, so the strip is bound to a pager that already has its pages.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.carResource.CarResourceFragment;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.dataDisplay.DataDisplayFragment;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.DisplayOnMapFragment;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.receiveNotices.ReceiveNoticeFragment;
import com.mivaro.sntransports.view.CustomerPagerSlidingTabStrip;

/**
 * 调度管理: the dispatch-management tab of the dispatcher's main screen. It pages between car
 * resources, the data dashboard, cars on the map and received notices.
 */
public class DispatchManagerActivity extends FragmentActivity {

    private CustomerPagerSlidingTabStrip mTabs;
    private ViewPager mPager;
    private String[] mTitles;

    private CarResourceFragment carResourceFragment;
    private DataDisplayFragment dataDisplayFragment;
    private DisplayOnMapFragment displayOnMapFragment;
    private ReceiveNoticeFragment receiveNoticeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_manager);
        // The array's length is the page count; getItem maps only positions 0 to 2 and gives any
        // other position the notice fragment, so the array is expected to hold four titles in the
        // order car resources, data, map, notices.
        mTitles = getResources().getStringArray(R.array.dispatch_manager_tabs_names);
        mTabs = (CustomerPagerSlidingTabStrip) findViewById(R.id.dispatch_manager_tabs);
        mPager = (ViewPager) findViewById(R.id.dispatch_manager_pager);
        // The support FragmentManager matches the support-library Fragment types the pages use.
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager(), mTitles));
        mTabs.setViewPager(mPager);
    }

    /**
     * Positions follow the order of dispatch_manager_tabs_names; each page fragment is created once.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * The same array the activity loaded, so the tab labels and the page count come from one
         * source.
         */
        private final String[] titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for that position, so the null checks guard the cached fields rather than running on
            // every swipe.
            switch (position) {
                case 0:
                    if (carResourceFragment == null) {
                        carResourceFragment = new CarResourceFragment();
                    }
                    return carResourceFragment;
                case 1:
                    if (dataDisplayFragment == null) {
                        dataDisplayFragment = new DataDisplayFragment();
                    }
                    return dataDisplayFragment;
                case 2:
                    if (displayOnMapFragment == null) {
                        displayOnMapFragment = new DisplayOnMapFragment();
                    }
                    return displayOnMapFragment;
                // Covers position 3, the fourth title.
                default:
                    if (receiveNoticeFragment == null) {
                        receiveNoticeFragment = new ReceiveNoticeFragment();
                    }
                    return receiveNoticeFragment;
            }
        }
    }
}
