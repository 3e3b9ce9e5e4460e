/*
 * Declares a single refreshData callback for implementers to reload their data.
 */
package com.mivaro.sntransports.utils.timecounter;

public interface ITimeCounter {

    /**
     * 刷新数据
     */
    void refreshData();
}
