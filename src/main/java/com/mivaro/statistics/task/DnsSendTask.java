/*
 * Names the queue sendQueuedns and sends each parsed record through
 * StatisticsUploader.uploadDnsHijack; the inherited run deletes the record only when this returns
 * true.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * dns任务
 *
 */
public final class DnsSendTask extends QueueSendTask {

    public DnsSendTask(ContentStore store, String key, StatisticsUploader sender) {

        super(store, key, sender);

    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadDnsHijack(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueuedns";
    }

}
