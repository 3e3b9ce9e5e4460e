/*
 * Names the queue sendQueuebusiJson and calls StatisticsUploader.uploadBusinessErrorJson; the
 * system info part is not passed on, only type data, key and key data.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

public final class BusiJsonSendTask extends QueueSendTask {

    public BusiJsonSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadBusinessErrorJson(typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueuebusiJson";
    }
}
