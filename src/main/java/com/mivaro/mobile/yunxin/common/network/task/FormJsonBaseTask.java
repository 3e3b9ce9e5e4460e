package com.mivaro.mobile.yunxin.common.network.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;

import java.util.List;

/**
 * Base of the IM tasks that post a JSON body: subclasses build the body in getPostBody(), so
 * there are no form pairs.
 */
public abstract class FormJsonBaseTask extends SuningJsonTask {

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    /**
     * Called with a failed request's code. The codes the socket also uses for an invalid session
     * ("2001", "2002") drop the stored session and ask for a new one.
     */
    protected void doSessionAuth(String tag, Context context, String resultCode) {
        SuningLog.w(tag, "_fun#doSessionAuth:resultCode = " + resultCode);
        if ("2001".equals(resultCode) || "2002".equals(resultCode)) {
            ConnectionManager.getInstance().clearSessionInfo();
            ConnectionManager.getInstance().doSessionAuth(false, true);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
