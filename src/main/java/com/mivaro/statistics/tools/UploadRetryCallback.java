/*
 * On each trigger, calls access$7000 with the service, the stored listener and a new random int
 * from 0 to 59999.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.logupload.LogUploadTrigger;

import java.util.Random;

/**
 * 上传回调重试
 */
final class UploadRetryCallback implements LogUploadTrigger.Callback {
    final CloudytraceLogFileUploadListener listener;
    final StatisticsService service;

    UploadRetryCallback(StatisticsService statisticsService, CloudytraceLogFileUploadListener filenameFilter) {
        service = statisticsService;
        listener = filenameFilter;
    }

    @Override
    public final void onTrigger() {
        // A fresh Random is created per trigger, and the bound 60000 is exclusive.
        StatisticsService.access$7000(service, new Random().nextInt(60000), listener);
    }
}
