package com.mivaro.service.ebuy.service.statistics;

import android.app.Fragment;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;

/**
 * Base of every framework fragment: reports the page's resume and pause to the statistics SDK
 * under the name the subclass gives in getPagerStatistics.
 */
public abstract class StatisticsFragment extends Fragment {

    private StatisticsData mStatisticsData;

    public String getPagerStatistics() {
        return null;
    }

    public StatisticsData getPageStatisticsData() {
        if (mStatisticsData == null) {
            mStatisticsData = new StatisticsData();
            mStatisticsData.setPageUrl(getClass().getName());
            mStatisticsData.setPageName(getPagerStatistics());
        }
        return mStatisticsData;
    }

    /** False for a page that is not reported (for example a tab that reports on show and hide). */
    public boolean isPagerStatisticsEnable() {
        return true;
    }

    /** Called when the page becomes the shown tab. */
    public void onShow() {
    }

    /** Called when another tab is shown in place of this page. */
    public void onHide() {
    }

    /** Reports this page as resumed. */
    protected void pagerStatisticsOnResume() {
        if (getActivity() != null) {
            CloudytraceStatisticsProcessor.onResume(getActivity(), getPagerStatistics());
        }
    }

    /** Reports this page as paused. */
    protected void pagerStatisticsOnPause() {
        if (getActivity() != null) {
            CloudytraceStatisticsProcessor.onPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPagerStatisticsEnable()) {
            pagerStatisticsOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPagerStatisticsEnable()) {
            pagerStatisticsOnPause();
        }
    }
}
