/*
 * Names the queue sendQueueCodePerf and forwards each record to StatisticsUploader.uploadCodePerf,
 * so QueueSendTask.run deletes the record once this upload reports success.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * 代码性能监控上报任务
 */
public final class CodePerfSendTask extends QueueSendTask {

    public CodePerfSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadCodePerf(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueueCodePerf";
    }
}
