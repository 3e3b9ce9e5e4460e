/*
 * Names the queue sendQueuecusHttpError and sends each record through
 * StatisticsUploader.uploadAllHttpError; the inherited run deletes the stored record only when
 * this upload returns true.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * 自定义http错误数据发送任务
 */
public final class CusHttpErrorSendTask extends QueueSendTask {
    public CusHttpErrorSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadAllHttpError(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueuecusHttpError";
    }
}
