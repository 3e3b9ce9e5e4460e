/*
 * Reports a failed business request to the statistics processor. The trace id is taken from the
 * request task's response headers when there is one. fail fixes the time to "0" and the status
 * code to "3". statistic throws a RuntimeException when the status, page name or error description
 * is missing, so callers must always supply them.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.Map;

public class PPBusyStatistic {

    public static void fail(String fStatus, String pageName, String errInterface, String errCode, String errDesc, SuningNetTask task){
        statistic(fStatus, pageName, errInterface, errCode, errDesc, "0","3",getTraceId(task));
    }

    /**
     * A null task or a null header map yields a null trace id instead of an error.
     */
    private static String getTraceId(SuningNetTask task){
        if(task ==null){
            return null;
        }else{
            Map<String, String> headers = task.getResponseHeaders();
            if(headers == null){
                return null;
            }else{
                return headers.get("hiro_trace_id");
            }
        }
    }

    private static void statistic(String fStatus, String pageName, String errInterface, String errCode, String errDesc, String time, String statusCode, String traceId){
        if(fStatus == null){
            throw new RuntimeException("module is null");
        }
        // Only the page name also rejects an empty string; the other two checks reject null alone.
        if(TextUtils.isEmpty(pageName)){
            throw new RuntimeException("activity is null");
        }
        if(errDesc == null){
            throw new RuntimeException("errDetail is null");
        }
        CloudytraceStatisticsProcessor.setBusiExceptionData(fStatus,pageName, errInterface,
                errCode, errDesc, time, statusCode, traceId, "2");
    }
}
