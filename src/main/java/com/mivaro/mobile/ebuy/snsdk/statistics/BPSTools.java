/*
 * Reports business process events to the statistics SDK. success sends the process name and the
 * caller's duration as custom data. fail sends the failing interface, code and description as a
 * business exception. All methods are synchronized on the class because they share one map.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.content.Context;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务过程统计：一个过程的开始、成功（耗时）和失败（接口、错误码、描述），交给统计 SDK。
 */
public class BPSTools {

    /**
     * Start time per process name. start overwrites an earlier entry for the same name, and
     * success or fail remove it.
     */
    private static final Map<String, Long> START_TIMES = new HashMap<String, Long>();

    public static synchronized void start(Context context, String process) {
        START_TIMES.put(process, System.currentTimeMillis());
    }

    /**
     * The duration is the caller's value. It is not computed from the stored start time.
     */
    public static synchronized void success(Context context, String process, long duration) {
        START_TIMES.remove(process);
        Map<String, String> data = new HashMap<String, String>();
        data.put("process", process);
        data.put("duration", String.valueOf(duration));
        CloudytraceStatisticsProcessor.setCustomData("info", "bpsSuccess", data);
    }

    public static synchronized void fail(Context context, String process, String errInterface, String errCode, String errDesc) {
        START_TIMES.remove(process);
        CloudytraceStatisticsProcessor.setBusiExceptionData("bps", process, process, errInterface, "",
                errCode, errDesc, null, "2");
    }
}
