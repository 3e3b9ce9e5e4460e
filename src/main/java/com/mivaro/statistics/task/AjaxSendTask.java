/*
 * Names the queue sendQueueAjax and sends each record through StatisticsUploader.uploadAjaxError;
 * the record is removed by the inherited run only after this returns true.
 */
package com.mivaro.statistics.task;

import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * Ajax任务
 *
 */
public final class AjaxSendTask extends QueueSendTask {

    public AjaxSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        return StatisticsUploader.uploadAjaxError(sysInfo, typeData, key, keyData);
    }

    @Override
    public final String getQueueName() {
        return "sendQueueAjax";
    }
}
