/*
 * Names the queue sendQueueAnr and hands each record's four parts to StatisticsUploader.uploadAnr;
 * QueueSendTask.run does the reading and parsing, and deletes the record on success.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

public final class AnrSendTask extends QueueSendTask {

    public AnrSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadAnr(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueueAnr";
    }
}
