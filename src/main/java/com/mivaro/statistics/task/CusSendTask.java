/*
 * Names the queue sendQueuecus and hands each record's four parts to
 * StatisticsUploader.uploadCustom; QueueSendTask.run removes the record after a true result.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

public final class CusSendTask extends QueueSendTask {

    public CusSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadCustom(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueuecus";
    }
}
