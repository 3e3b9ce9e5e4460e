/*
 * Keeps a ViewPager and the tab selection in step. Pages feed an adapter, a swipe reports the new
 * position back through onPageSelected, and a tab change moves the pager to the chosen item.
 */
package com.mivaro.mobile.components.view.tab.tab;

import android.support.v4.view.ViewPager;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.pager.LayoutPager;

public class LayoutViewPagerTab extends BaseTab<LayoutPager> implements ViewPager.OnPageChangeListener {

    private LayoutViewPagerChangeAdapter mAdapter;
    private ViewPager mBindViewPager;

    public LayoutViewPagerTab bindLayoutPagers(LayoutPager... pagers) {
        if (pagers == null || pagers.length == 0) return this;
        for (LayoutPager pager : pagers) {
            mPageList.add(pager);
        }
        // The adapter is set on the pager either here or in bindViewPager, whichever runs last, so
        // the two binds may come in either order.
        mAdapter = new LayoutViewPagerChangeAdapter(mPageList);
        if (mBindViewPager != null)
            mBindViewPager.setAdapter(mAdapter);
        return this;
    }


    public LayoutViewPagerTab bindViewPager(ViewPager viewPager, boolean canSliding) {
        mBindViewPager = viewPager;
        if (mAdapter != null)
            mBindViewPager.setAdapter(mAdapter);
        // Registers this tab as the pager's listener, so user swipes update the tab through
        // updateUi.
        mBindViewPager.setOnPageChangeListener(this);
        return this;
    }

    @Override
    protected void updateUi(int index) {
        super.updateUi(index);
        if (mBindViewPager != null)
            mBindViewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateUi(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
