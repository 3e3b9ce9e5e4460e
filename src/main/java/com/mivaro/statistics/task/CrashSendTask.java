/*
 * Names the queue sendQueuecrash and sends each parsed record through
 * StatisticsUploader.uploadCrash; the inherited run keeps the record whenever this returns false.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

public final class CrashSendTask extends QueueSendTask {

    public CrashSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadCrash(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueuecrash";
    }
}
