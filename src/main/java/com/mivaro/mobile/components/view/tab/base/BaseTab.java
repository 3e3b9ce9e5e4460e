/*
 * Keeps the selected page index for a set of pages and, on each change, hides the old page and
 * shows the new one, then reports both to the registered callback. An index of -1 means nothing is
 * selected, and the callback must be set before the first change.
 */
package com.mivaro.mobile.components.view.tab.base;

import java.util.ArrayList;

/**
 * Tracks the current and the previously selected page of a tab.
 *
 * @param <Page> page type notified when it is shown or hidden
 */
public abstract class BaseTab<Page extends OnPageChangedCallback> {

    /**
     * Index of the page now shown, or -1 before the first selection.
     */
    protected int mCurrentIndex = -1;

    protected int mPreiveIndex = -1;

    protected ArrayList<Page> mPageList = new ArrayList<Page>();

    protected OnTabSelectedCallback mOnTabSelectedCallback;

    public void setOnTabSelectedCallback(OnTabSelectedCallback onTabSelectedCallback) {
        this.mOnTabSelectedCallback = onTabSelectedCallback;
    }

    protected void updateUi(int newPager) {
        if (newPager == mCurrentIndex) {
            return;
        }
        // Both indices are stored before any callback runs, so the pages and the indicator already
        // see the new state.
        mPreiveIndex = mCurrentIndex;
        mCurrentIndex = newPager;
        if (mPreiveIndex >= 0) {
            mPageList.get(mPreiveIndex).onPageHide();
            mOnTabSelectedCallback.onTabUnSelected(mPreiveIndex);
        }
        if (mCurrentIndex >= 0) {
            mPageList.get(mCurrentIndex).onPageShow();
            mOnTabSelectedCallback.onTabSelected(mCurrentIndex);
        }
    }

    /**
     * Toggles between the last two selections: after 0 then 2, rollback selects 0 and stores 2 as
     * previous, so calling it again returns to 2.
     */
    public void rollback() {
        updateUi(mPreiveIndex);
    }

}
