/*
 * Sends business-call states to the statistics processor: start, success and fail each report a
 * fixed state code, "1", "2" or "3", with the calling activity's class name, and success and fail
 * add the trace id read from the net task's response headers. The activity overloads pass on the
 * instance's class, and every path ends in statistic, which checks its arguments and adds a fixed
 * invoke type.
 */
package com.mivaro.mobile.statistics;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

public class BusyStatistic {

    public static void start(String module, Class activityClass) {
        // A start has no service, fail code, detail or trace id yet, so empty strings and a parse
        // time of "0" are sent.
        statistic(module, activityClass, "", "", "", "0", "1", "");
    }

    public static void start(String module, SuningBaseActivity activity) {
        start(module, activity.getClass());
    }

    public static void success(String module, Class activityClass, String name, String time, SuningNetTask task) {
        statistic(module, activityClass, name, "", "", time, "2", getTraceId(task));
    }

    public static void success(String module, SuningBaseActivity activity, String name, String time, SuningNetTask task) {
        success(module, activity.getClass(), name, time, task);
    }

    public static void fail(String module, Class activityClass, String name, String failcode, String detail, SuningNetTask task) {
        // Parse time is sent as "0" on failure, and a null detail makes statistic throw.
        statistic(module, activityClass, name, failcode, detail, "0", "3", getTraceId(task));
    }

    public static void fail(String module, SuningBaseActivity activity, String name, String failcode, String detail, SuningNetTask task) {
        fail(module, activity.getClass(), name, failcode, detail, task);
    }

    private static String getTraceId(SuningNetTask task) {
        // With no task the trace id is null; otherwise it is read from the task's response
        // headers.
        String traceId = null;
        if (task == null) {
            return traceId;
        }
        traceId = (String) task.getResponseHeaders().get("hiro_trace_id");
        return traceId;
    }

    private static void statistic(String module, Class activityClass, String serviceName, String failCode, String detail, String parseTime, String busyState, String traceId) {

        if (module == null) {
            throw new RuntimeException("module is null");
        }
        if (activityClass == null) {
            throw new RuntimeException("activity is null");
        }
        if (detail == null) {
            throw new RuntimeException("errDetail is null");
        }
        String activity = activityClass.getName();
        String invokeType = "1";
        CloudytraceStatisticsProcessor.setBusiExceptionData(module, activity, serviceName, failCode, detail, parseTime, busyState, traceId, invokeType);
    }
}
