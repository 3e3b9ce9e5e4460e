/*
 * Tab page fragment that runs page statistics when the page is shown or hidden. Only the first
 * onResume triggers onShow; later onShow and onHide calls come from the hosting activity, as
 * SuningTabActivity does after a pause. Back-key and repeat-click hooks do nothing by default.
 */
package com.mivaro.mobile.widget;

import com.mivaro.mobile.SuningBaseFragment;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Fragment生命周期 1.onAttach onCreate onCreateView onActivityCreat onStart
 * onResume-->onPageStart
 */
public class SuningTabFragment extends SuningBaseFragment {
    /**
     * True until the first onResume has sent onShow; getIsFirstResume exposes it.
     */
    private boolean isFirstResume = true;

    /**
     * 在可见时统计页面统计
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            this.onShow();
            isFirstResume = false;
        }
    }

    @Override
    public void onShow() {
        // Statistics run only when isPagerStatisticsEnable allows; logging happens either way.
        if (isPagerStatisticsEnable()) {
            pagerStatisticsOnResume();
        }
        SuningLog.i(TAG, "onShow");
    }

    @Override
    public void onHide() {
        SuningLog.d(TAG, "onHide");
        if (isPagerStatisticsEnable()) {
            pagerStatisticsOnPause();
        }
    }

    public boolean onActivityBackKeyPressed() {
        return false;
    }

    /**
     * @description:TAB重复点击回调，默认不处理
     */
    public void onTabRepeatClick() {
    }

    public boolean getIsFirstResume() {
        return isFirstResume;
    }
}
