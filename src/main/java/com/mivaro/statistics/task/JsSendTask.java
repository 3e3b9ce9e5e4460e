/*
 * Names the queue sendQueueJs and sends each record through StatisticsUploader.uploadJsError; the
 * inherited run keeps any record whose upload returns false.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * Js任务
 *
 */
public final class JsSendTask extends QueueSendTask {

    public JsSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadJsError(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueueJs";
    }

}
