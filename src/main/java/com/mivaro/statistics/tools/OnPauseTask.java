/*
 * Handles the app leaving the foreground. It acts only when the service is not paused and
 * AppInfoUtils reports the process in the background. It then calls access$8900, stamps the active
 * end time, stores an ActiveTimeRecord as "time_data", clears cached data, pauses GlobalContext
 * and sends a local background broadcast carrying the process id. Any exception is caught and only
 * logged, so the steps after it are skipped.
 */
package com.mivaro.statistics.tools;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.maa.GlobalContext;
import com.mivaro.statistics.anr.AppInfoUtils;

/**
 * 暂停任务
 */
final class OnPauseTask implements Runnable {
    final StatisticsService service;

    OnPauseTask(StatisticsService statisticsService) {
        service = statisticsService;
    }

    public final void run() {
        try {
            if(!service.paused&&AppInfoUtils.isInBackground(service.context)){
                StatisticsService
                        .access$8900(service);

                // Both end stamps are set before the record below, which reads activeEndTime.
                service.activeEndTime = StatisticsUtils.currentTimeString();
                service.activeEndMillis = StatisticsUtils.nowMillis();

                // The stored record spans sessionStartTime to the end time, while the log line
                // prints activeStartTime.
                com.mivaro.statistics.beans.ActiveTimeRecord activeTimeRecord = new com.mivaro.statistics.beans.ActiveTimeRecord(
                        service.sessionStartTime, service.activeEndTime);
                service.store.put("time_data",
                        activeTimeRecord.toString());

                Logger.debug("---onPause called---activeStartTime="
                        + service.activeStartTime
                        + ", activeEndTime="
                        + service.activeEndTime);
                if(service.cachedData != null) {
                    service.cachedData.clear();
                }
                GlobalContext.Pause();
                //应用进入后台时发送本地广播
                Intent intent = new Intent("statistic.action.sendinfo.background");
                // Restricting the intent to this package and sending it through
                // LocalBroadcastManager keeps the broadcast inside the app's process.
                intent.setPackage(service.context.getPackageName());
                intent.putExtra("process_pid", service.getProcessInfo().getPid());
                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(service.context.getApplicationContext());
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        } catch(Exception e){
            Logger.debug("--onPause--Runnable--exception");
        }
    }
}
