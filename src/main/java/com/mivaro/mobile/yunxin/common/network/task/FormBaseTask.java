package com.mivaro.mobile.yunxin.common.network.task;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

/** Base of the IM tasks that post their pairs as an URL-encoded form. */
public abstract class FormBaseTask extends SuningJsonTask {

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
