/*
 * Shows exception records as a tabbed pager of seven category fragments, with a sliding tab strip.
 * Tab titles come from a string-array resource, and each tab also shows a subtitle string. The
 * first fragment holds the activity as its callback. When it calls updateExAll, the subtitle array
 * is replaced and the adapter is set again so the tab strip redraws. Fragments are created on
 * demand and cached in the activity's fields.
 */
package com.mivaro.sntransports.acticity.dispatchMain.exception;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAccident.ExceptionAccidentFragment;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionAll.ExceptionAllFragment;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionBadWeather.ExceptionBadWeatherFragment;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionBroken.ExceptionBrokenFragment;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionCheck.ExceptionCheckFragment;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionCongestion.ExceptionCongestionFragment;
import com.mivaro.sntransports.acticity.dispatchMain.exception.exceptionOther.ExceptionOtherFragment;
import com.mivaro.sntransports.view.CustomerPagerSlidingTabStrip;

public class ExceptionMainActivity extends FragmentActivity implements ExceptionAllFragment.UpdateExAllTitle {
    DisplayMetrics dm;
    ExceptionAllFragment exceptionAllFragment;
    ExceptionBadWeatherFragment exceptionBadWeatherFragment;
    ExceptionCongestionFragment exceptionCongestionFragment;
    ExceptionAccidentFragment exceptionAccidentFragment;

    ExceptionBrokenFragment exceptionBrokenFragment ;
    ExceptionCheckFragment exceptionCheckFragment ;
    ExceptionOtherFragment exceptionOtherFragment ;
    /**
     * Its length sets the page count in MyAdapter.getCount.
     */
    private String[] mTitles;

    /**
     * 标题
     */
    protected TextView subTitle;

    /**
     * 返回按钮
     */
    protected LinearLayout subBackTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private ViewPager mPager;
    private CustomerPagerSlidingTabStrip mTabs;

    private void initView() {
        setContentView(R.layout.activity_exception_main);

        // 返回按钮
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subBackTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置标题
        subTitle = (TextView) findViewById(R.id.sub_title);
        subTitle.setText(getString(R.string.operate_exception_manage));

        // The array must have at most seven entries. getItem returns null past position 6, and the
        // default subTitles has seven entries.
        mTitles = getResources().getStringArray(R.array.exception_main_activity_tabs_names);
        dm = getResources().getDisplayMetrics();

        mTabs = (CustomerPagerSlidingTabStrip) findViewById(R.id.exception_main_tabs);
        mPager = (ViewPager) findViewById(R.id.exception_main_pager);
        // setViewPager must follow setAdapter, because the tab strip builds its tabs from the
        // pager's adapter.
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager(), mTitles));
        mTabs.setViewPager(mPager);

    }

    /**
     * Subtitle per tab, indexed by page position; each starts as "0" until ExceptionAllFragment
     * reports values.
     */
    private String subTitles[] = {"0","0","0","0","0","0","0"};
    /**
     * The array passed in must be at least as long as mTitles, because getSubTitle indexes it by
     * page position.
     */
    @Override public void updateExAll(String[] strArray) {
        subTitles = strArray;
        // A new adapter is set so the tab strip re-reads its subtitles. getItem returns the cached
        // fragment fields, so the same fragment instances are handed back.
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager(), mTitles));
        mTabs.setViewPager(mPager);        
    }

    /**
     * Supplies a page title and a subtitle for each position; the pages themselves come from the
     * activity's fragment fields.
     */
    public class MyAdapter extends FragmentPagerAdapter implements
            CustomerPagerSlidingTabStrip.SubTitle {
        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
         * position. The null checks create each fragment at most once per activity instance.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    if (exceptionAllFragment == null) {
                        exceptionAllFragment = new ExceptionAllFragment();
                        // Only the first fragment is given the callback; the other six never call
                        // updateExAll.
                        exceptionAllFragment.setUpdateExAllTitle(ExceptionMainActivity.this);
                    }
                    return exceptionAllFragment;
                case 1:
                    if (exceptionBadWeatherFragment == null) {
                        exceptionBadWeatherFragment = new ExceptionBadWeatherFragment();
                    }
                    return exceptionBadWeatherFragment;
                case 2:
                    if (exceptionCongestionFragment == null) {
                        exceptionCongestionFragment = new ExceptionCongestionFragment();
                    }
                    return exceptionCongestionFragment;
                case 3:
                    if (exceptionAccidentFragment == null) {
                        exceptionAccidentFragment = new ExceptionAccidentFragment();

                    }
                    return exceptionAccidentFragment;
                case 4:
                    if (exceptionBrokenFragment == null) {
                        exceptionBrokenFragment = new ExceptionBrokenFragment();

                    }
                    return exceptionBrokenFragment;
                case 5:
                    if (exceptionCheckFragment == null) {
                        exceptionCheckFragment = new ExceptionCheckFragment();

                    }
                    return exceptionCheckFragment;
                case 6:
                    if (exceptionOtherFragment == null) {
                        exceptionOtherFragment = new ExceptionOtherFragment();

                    }
                    return exceptionOtherFragment;
                // Reached only if the title array has more than seven entries.
                default:
                    return null;
            }
        }

        @Override
        public String getSubTitle(int position) {
            return subTitles[position];
        }
    }

}
