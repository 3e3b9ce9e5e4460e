/*
 * Attaches every layout page to one root view, hidden. Each tab change hides the previous page's
 * view and shows the current one.
 */
package com.mivaro.mobile.components.view.tab.tab;

import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.pager.LayoutPager;

public class LayoutTab extends BaseTab<LayoutPager> {

    /**
     * Pages are added to the root in argument order. A null or empty list leaves the tab
     * unchanged.
     */
    public LayoutTab bindLayoutPagers(ViewGroup root, LayoutPager... pagers) {
        if (pagers == null || pagers.length == 0) return this;
        for (LayoutPager pager : pagers) {
            mPageList.add(pager);
            root.addView(pager.getContentView());
            pager.getContentView().setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    protected void updateUi(int index) {
        super.updateUi(index);
        if (mPreiveIndex >= 0) {
            mPageList.get(mPreiveIndex).getContentView().setVisibility(View.GONE);
        }

        if (mCurrentIndex >= 0) {
            mPageList.get(mCurrentIndex).getContentView().setVisibility(View.VISIBLE);
        }
    }

}
