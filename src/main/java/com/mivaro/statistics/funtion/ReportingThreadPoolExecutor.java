/*
 * Runs SDK work on one worker thread and reports any task failure as custom "error" data. submit
 * keeps one pending key per task hash code, turns away a task whose key is already present, and
 * wraps the task so the key is removed once it has run. afterExecute pulls the failure out of the
 * Future, adds the app version and every Build static field to a shared map, and sends those lines
 * with the stack traces through CloudytraceStatisticsProcessor.setCustomData. execute cancels any
 * Future it cannot queue, so a rejected submit also clears its key.
 */
package com.mivaro.statistics.funtion;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 带异常上报的线程池Executor，用于异步处理任务
 *
 */
public final class ReportingThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * Static, so every executor shares one counter and thread numbers keep rising across
     * instances.
     */
    private static final ThreadFactory THREAD_FACTORY = new NamedThreadFactory();

    /**
     * Filled on each failure and never cleared; later reports overwrite the same keys and keep any
     * others.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    /**
     * Holds hashCode strings, so two different runnables with equal hash codes count as the same
     * task.
     */
    private List<String> pendingTasks = Collections.synchronizedList(new ArrayList<String>());

    public ReportingThreadPoolExecutor(final long timeout, final TimeUnit timeUnit, final BlockingQueue<Runnable> taskQueue) {
        // Core and maximum size are both 1, so tasks run one at a time in queue order.
        super(1, 1, timeout, timeUnit, taskQueue, THREAD_FACTORY);
    }

    @Override
    public final Future<?> submit(Runnable r) {

        // The check and the add happen under one lock so two threads cannot both pass the contains
        // test for the same key.
        synchronized (pendingTasks) {
            if (pendingTasks.contains(r.hashCode() + "")) {
                Logger.f("队列中已有同类型任务: " + r.hashCode());

                // Callers get null, not a Future, when the task is treated as a duplicate.
                return null;
            }
            pendingTasks.add(r.hashCode() + "");
        }
        Future<?> future = super.submit(new TrackedRunnable(r));
        // If execute could not queue the task it cancels the Future; the wrapper then never runs,
        // so the key is removed here instead of in its finally block.
        if (future.isCancelled()) {
            pendingTasks.remove(r.hashCode() + "");
        }
        return future;
    }

    @Override
    protected final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // For submitted tasks r is the FutureTask, so t is null and the failure has to be read
        // through get().
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                if (future.isDone()) {
                    // TrackedRunnable catches every Exception, so get() throws here only on
                    // cancellation or when the task threw an Error or other non-Exception
                    // Throwable.
                    future.get();
                }
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag and reports nothing for this task.
                Thread.currentThread().interrupt(); // ignore/reset
            }
        }
        if (t != null) {
            Logger.b("sdk thread :" + Thread.currentThread().getName(), t);
            collectDeviceInfo();
            reportError(t);
        }
    }

    @Override
    protected final void beforeExecute(Thread t, Runnable r) {
        Logger.f("sdk thread name = " + t.getName() + " ----- 活动数: " + getActiveCount());
    }

    @Override
    public final void execute(Runnable task) {
        Logger.f("曾经最大线程数量：" + getLargestPoolSize() + " 当前线程池的线程数量：" + getPoolSize());


        // After shutdown the task is dropped without calling the rejection handler; a dropped
        // Future is cancelled.
        if (!isShutdown()) {
            try {
                super.execute(task);
                return;
            } catch (Exception ex) {
                // exceptions on submission are ignored
            }
        }
        // cancel(false) marks the Future cancelled so a caller's get() throws
        // CancellationException instead of waiting forever.
        if (task instanceof Future<?>) {
            ((Future<?>) task).cancel(false);
        }
    }

    private void collectDeviceInfo() {
        try {
            // Any exception while reading the package info is swallowed so the Build fields are
            // still collected.
            PackageInfo pi = StatisticsService.a().h();
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (Exception e) {
            //DO NOTHING
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Static fields are read with a null receiver; a field whose value is null throws
                // on toString and is skipped.
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                //DO NOTHING
            }
        }
    }

    private void reportError(Throwable th) {
        StringBuffer exceptionMessage = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = deviceInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            exceptionMessage.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        exceptionMessage.append("----------\n");
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        th.printStackTrace(printWriter);
        // Each cause in the chain is also printed on its own after the main trace.
        Throwable cause = th.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        exceptionMessage.append(result);
        try {
            // Sending failures are swallowed so reporting cannot throw out of afterExecute.
            CloudytraceStatisticsProcessor.setCustomData("error", StatisticsService.p(), exceptionMessage.toString());
        } catch (Exception e) {
            // DO NOTHING
        }
    }

    /**
     * Logs and swallows any Exception from the task, so only Errors reach the Future as failures.
     */
    private final class TrackedRunnable implements Runnable {
        private Runnable task;

        public TrackedRunnable(Runnable r) {
            task = r;
        }

        @Override
        public final void run() {
            try {
                task.run();
            } catch (final Exception e) {
                Logger.f("Runnable happen exception: " + e.toString());

            } finally {

                // Runs in finally so the key is cleared whether the task succeeds or fails,
                // allowing the same task to be submitted again.
                if (pendingTasks.contains(task.hashCode() + "")) {
                    pendingTasks.remove(task.hashCode() + "");
                }

            }
        }
    }
}
