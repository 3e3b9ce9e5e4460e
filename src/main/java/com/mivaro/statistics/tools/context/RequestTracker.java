/*
 * Keeps one HTTP statistics record per thread: a thread-local tracker owns a lazily built
 * HttpInformationEntry and a lifecycle state. Instrumented code fetches it with getOrCreate and
 * fills in timings. onResponse or markEnd marks it FINISHED, and finish then reports the entry
 * unless it is filtered out and unbinds the tracker from the thread.
 */
package com.mivaro.statistics.tools.context;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatisticsUtils;

public final class RequestTracker {
    /**
     * The constructor stores each new instance here, so creating one is what binds it to the
     * calling thread.
     */
    protected static final ThreadLocal<RequestTracker> current = new ThreadLocal<>();
    private HttpInformationEntry entry;

    /** 状态使用下面枚举值 */
    private int state = Phase.INIT;

    /** 生命周期 */
    static final class Phase {
        public static final int INIT = 1;
        public static final int ACTIVE = 2;
        public static final int FINISHED = 3;

        private static final int[] VALUES = { INIT, ACTIVE, FINISHED };
    }

    protected RequestTracker() {
        // 当前线程实例初始化
        current.set(this);
    }

    public static void clear() {
        current.remove();
    }
    public static boolean isAbsent() {
        return current.get() == null;
    }
    public static RequestTracker getOrCreate() {
        RequestTracker tracker = current.get();
        if (tracker == null) {
            tracker = new RequestTracker();
        }
        return tracker;
    }

    /** 采集后完成数据同步 */
    public synchronized final void finish() {
        // Before markEnd has run this does nothing, and the tracker stays bound to the thread.
        if (isFinished()) {
            if (!StatisticsUtils.isFiltered(getEntry())) {
                SNInstrumentation.SyncHttpList(getEntry());
            }
            current.remove();
        }
    }

    /**
     * 服务器响应结束， 统计数据： 响应包头、结束时间
     *
     * @param contentLength 返回包的大小
     * @param responseStatus 状态码
     * @param responseHead 返回的响应包头
     */
    public final void onResponse(long contentLength, int responseStatus, String responseHead) {
        if (isFinished()) {
            return;
        }
        // 包的大小、状态码、响应头
        if (contentLength >= 0) {
            // A negative length leaves the stored length as it was.
            getEntry().setResponseLength(Long.toString(contentLength));
        }
        getEntry().setStatusCode(Integer.toString(responseStatus));
        // http响应头报文
        getEntry().setResponseHead(responseHead.replace("|", " ").replace("\n", ";"));
        // markEnd sets FINISHED, so a repeated onResponse returns at the check above and cannot
        // overwrite these fields.
        markEnd();

        if (getEntry().remainingPkgStart == 0) {
            getEntry().remainingPkgStart = StatisticsUtils.nowMillis();
        }
    }

    public final HttpInformationEntry getEntry() {
        if (entry == null) {
            entry = new HttpInformationEntry();
        }
        return entry;
    }

    public final void markEnd() {
        if (isFinished()) {
            return;
        }
        state = Phase.FINISHED;
        // http交易结束时间
        getEntry().setEndTime(StatisticsUtils.nowMillis());
    }

    public final boolean isFinished() {
        // FINISHED (3) reads VALUES[2] = 3 and gives true; INIT (1) reads VALUES[0] = 1 and gives
        // false.
        return Phase.VALUES[state - 1] >= Phase.FINISHED;
    }

}
