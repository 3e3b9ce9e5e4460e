/*
 * Declares callback pairs for GPS checks on a Station: gps starts a check, either normal or while
 * skipping a station, and gpsBack receives the matching result along with an edit-back flag.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList;

import com.mivaro.sntransports.bean.Station;

/**
 * 说明:走合时间与当前任务界面交互定义接口
 */
@Deprecated
public interface ICurrentTaskBridge {
    interface gps{
         /**
         * gps检测
         * */
         void checkGps(String str, Station station);
        /**跳点——gps检测*/
         void checkGpsSkipStation(String str, Station station);
    }
     interface gpsBack {
         /**
         * gps检测返回
         * */
         void checkGpsBack(boolean isBackEdit, Station station, String str);
         /**跳点——gps检测返回*/
         void checkGpsSkipStationBack(boolean isBackEdit, Station station, String str);
     }

}
