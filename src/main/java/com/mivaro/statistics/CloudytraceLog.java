/*
 * Static logging facade that mirrors the six android.util.Log levels. Each call builds a line from
 * a timestamp, the process id, the level tag and the tag, and appends it to one shared in-memory
 * buffer created with capacity 1000. It sends the raw tag and message to Logcat only when
 * Logger.enabled is set. The buffer is filled whether or not that flag is on, so getUserLog has
 * entries even when Logcat output is off.
 */
package com.mivaro.statistics;

import android.util.Log;

import com.mivaro.statistics.tools.BoundedLogBuffer;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * 日志工具.
 * 用户在使用调试工具时输出log调用此方法
 *
 */
public final class CloudytraceLog {
    /**
     * Single buffer shared by all level methods and exposed by getUserLog; it is created here and
     * never reassigned.
     */
    private static BoundedLogBuffer<String> userLog = new BoundedLogBuffer<String>(1000);

    public static void d(String tag, String msg) {
        getUserLog().add(getLogMsg("D", tag, msg));
        // Logcat gets the unformatted message; the timestamp and pid prefix exist only in the
        // buffered copy.
        if (Logger.enabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        getUserLog().add(getLogMsg("E", tag, msg));
        if (Logger.enabled) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        getUserLog().add(getLogMsg("I", tag, msg));
        if (Logger.enabled) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        getUserLog().add(getLogMsg("V", tag, msg));
        if (Logger.enabled) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        getUserLog().add(getLogMsg("W", tag, msg));
        if (Logger.enabled) {
            Log.w(tag, msg);
        }
    }

    public static void wtf(String tag, String msg) {
        // The buffered line uses the three-letter level WTF, where the other levels use a single
        // letter.
        getUserLog().add(getLogMsg("WTF", tag, msg));
        if (Logger.enabled) {
            Log.wtf(tag, msg);
        }
    }

    /**
     * 组装一条日志
     *
     * @param levelTag  日志级别
     * @param tag       标记多个日志
     * @param msg       日志内容
     * @return 日志组装格式
     */
    public static String getLogMsg(String levelTag, String tag, String msg) {
        //这里是和log统一，包括 时间戳(时间格式)+pid+日志级别+tag+日志内容
        return new StringBuffer().append(StatisticsUtils.currentDateTimeString())
                .append("(").append(android.os.Process.myPid()).append(") ")
                .append(levelTag).append('/')
                .append(tag).append(" ")
                .append(msg).toString();
    }

    /**
     * Returns the live shared buffer, so callers see the same entries the level methods append to.
     */
    public static BoundedLogBuffer<String> getUserLog() {
        return userLog;
    }

}
