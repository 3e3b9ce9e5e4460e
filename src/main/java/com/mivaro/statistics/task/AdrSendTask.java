/*
 * Names the queue sendQueueAdr and passes each record's system info, type data, key and key data
 * to StatisticsUploader.uploadAdr; the inherited run deletes the record when this reports success.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * adr任务
 *
 */
public final class AdrSendTask extends QueueSendTask {

    public AdrSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadAdr(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {

        return "sendQueueAdr";
    }

}
