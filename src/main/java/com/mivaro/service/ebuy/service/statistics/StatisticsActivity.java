package com.mivaro.service.ebuy.service.statistics;

import android.app.Activity;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;

/**
 * Base of every framework screen: reports the page's resume and pause to the statistics SDK under
 * the name the subclass gives in getPagerStatistics.
 */
public abstract class StatisticsActivity extends Activity {

    private StatisticsData mStatisticsData;

    /**
     * The page name sent with each resume. Subclasses name their page here.
     */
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

    /** False for a page that is not reported (for example a full-screen player). */
    public boolean isPagerStatisticsEnable() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPagerStatisticsEnable()) {
            CloudytraceStatisticsProcessor.onResume(this, getPagerStatistics());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPagerStatisticsEnable()) {
            CloudytraceStatisticsProcessor.onPause(this);
        }
    }
}
