/*
 * Names the queue sendQueueFst and forwards each record's four parts to
 * StatisticsUploader.uploadFst, while QueueSendTask.run reads the records and removes each one
 * that sends successfully.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * Fst数据发送任务
 */
public final class FstSendTask extends QueueSendTask {

    public FstSendTask(ContentStore store, String key, StatisticsUploader sender) {

        super(store, key, sender);

    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadFst(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueueFst";
    }

}
