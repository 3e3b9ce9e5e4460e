/*
 * Names the queue sendQueueAcs and forwards each stored record's parts to
 * StatisticsUploader.uploadAcs; QueueSendTask.run reads and splits the records and deletes one
 * once this returns true.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

public final class AcsSendTask extends QueueSendTask {

    public AcsSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadAcs(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueueAcs";
    }

}
