/*
 * Base for tab headers: the constructor registers the indicator as its tab's selection callback,
 * and each TabClickListener sends a click on header i to the tab's updateUi(i), which calls back
 * onTabSelected and onTabUnSelected.
 */
package com.mivaro.mobile.components.view.tab.base;

import android.view.View;

public abstract class BaseTabIndicator implements OnTabSelectedCallback {

    protected BaseTab<? extends OnPageChangedCallback> mBindTab;

    public BaseTabIndicator(BaseTab<? extends OnPageChangedCallback> tab) {
        this.mBindTab = tab;
        mBindTab.setOnTabSelectedCallback(this);
    }

    public class TabClickListener implements View.OnClickListener {

        private int index = 0;

        public TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            mBindTab.updateUi(index);
        }

    }
}
