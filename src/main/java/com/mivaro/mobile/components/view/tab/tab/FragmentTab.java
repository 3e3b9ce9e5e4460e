/*
 * Shows one fragment page at a time. All pages are added hidden in a single transaction, and each
 * tab change then hides the previous page and shows the current one.
 */
package com.mivaro.mobile.components.view.tab.tab;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.pager.FragmentPager;

public class FragmentTab extends BaseTab<FragmentPager> {

    private FragmentManager mFragmentManager;

    /**
     * Must run before any tab change, because updateUi uses the manager stored here. Pages keep
     * their argument order as indexes into mPageList.
     */
    public FragmentTab bindFragmentPagers(FragmentManager fragmentManager, int rootId, FragmentPager... pagers) {
        this.mFragmentManager = fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (FragmentPager pager : pagers) {
            mPageList.add(pager);
            transaction.add(rootId, pager);
            transaction.hide(pager);
        }
        transaction.commit();
        return this;
    }


    @Override
    protected void updateUi(int index) {
        super.updateUi(index);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Negative indexes are skipped, so no page lookup happens for them.
        if (mPreiveIndex >= 0) {
            transaction.hide(mPageList.get(mPreiveIndex));
        }
        if (mCurrentIndex >= 0) {
            transaction.show(mPageList.get(mCurrentIndex));
        }
        transaction.commit();
    }
}
