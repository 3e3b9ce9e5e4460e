/*
 * Queues network diagnosis tasks for failed requests and runs them one at a time on a single
 * background thread. addTask derives a task id from the URL host, the exception code and the
 * current network type. It refuses an id already queued within the last 30 minutes unless the
 * entry ignores the interval, and starts a worker when none is alive. The worker drains the queue,
 * then posts message 1 to the statistics service handler three minutes later if none is pending.
 * setContext must be called first, since without a context addTask always returns false.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.statistics.beans.ExceptionEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 后台线程异步任务执行构建
 */
public final class NetCheckTaskManager {

    private static NetCheckTaskManager instance;
    //安全的待执行任务队列
    private final LinkedBlockingQueue<NetCheckTask> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Maps each task id to the millisecond time, as a decimal string, at which it was last queued;
     * in this class entries are only added or overwritten.
     */
    private final HashMap<String, String> taskTimestamps = new HashMap<>();

    private TaskThread taskThread;//异步线程
    private Context context;

    public NetCheckTaskManager() {

    }

    public static NetCheckTaskManager getInstance() {
        if (instance == null) {
            instance = new NetCheckTaskManager();
        }

        return instance;

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 添加新的任务
     *
     * @param entry 任务实例
     */
    public synchronized boolean addTask(ExceptionEntry entry) {
        if (context == null) {
            return false;
        }
        if (entry == null) {
            return false;
        }
        // Caps the backlog at 100 pending tasks; once 100 are queued, further entries are refused
        // until the worker polls.
        if (taskQueue.size() >= 100) {
            return false;
        }

        String host = "";
        try {
            // A null or malformed URL makes the URL constructor throw, and the entry is refused.
            URL url = new URL(entry.getRequestHostUrl());
            host = url.getHost();
        } catch (Exception e) {
            Logger.debug("task manager URL Exception..." + e.getMessage());
            return false;
        }

        if (TextUtils.isEmpty(host)) {
            Logger.debug("task manager host isEmpty...");
            return false;
        }

        // Hashing host, exception code and network type means the same failure on a different
        // network type gets a separate id and is checked again.
        String id = StatisticsUploader.md5(host + entry.getExceptionCode() + StatisticsService.getInstance().netType);

        synchronized (taskTimestamps) {
            String timeStr = taskTimestamps.get(id);
            if (!TextUtils.isEmpty(timeStr)) {
                long time = Long.valueOf(timeStr);
                // Example: an id queued at time T is refused again at T+29 minutes and accepted at
                // T+31 minutes; entries whose ignoreInterval() is true skip this check.
                if (!entry.ignoreInterval() && ((StatisticsUtils.nowMillis() - time) < 30 * 60 * 1000)) {//30分钟内相同任务不重复检测
                    Logger.debug("task taskQueue repeat: " + host + " , net: " + StatisticsService.getInstance().netType);
                    return false;
                }
            }
        }
        NetCheckTask task = new NetCheckTask(context, entry, host);
        task.setTaskId(id);

        synchronized (taskQueue) {
            taskQueue.add(task);
            // The timestamp is written only when a task is actually queued, so refused entries do
            // not restart the 30-minute window.
            taskTimestamps.put(id, String.valueOf(StatisticsUtils.nowMillis()));
            Logger.debug("task addTask size: " + taskQueue.size());
        }

        // A worker that has drained the queue and exited is replaced; otherwise the running
        // worker's polling loop takes the new task.
        if (taskThread == null || !taskThread.isAlive()) {
            Logger.debug("task manager new thread...");
            taskThread = new TaskThread();
            taskThread.start();
        }

        return true;
    }

    /**
     * 异步线程实例
     */
    final class TaskThread extends Thread {
        public final void run() {
            try {
                NetCheckTask task;

                synchronized (taskQueue) {
                    task = taskQueue.poll();
                }

                // Tasks run in FIFO order until the first empty poll. An exception escaping a task
                // ends the loop early, and the remaining tasks wait until a later addTask starts a
                // new worker.
                while (task != null) {
                    Logger.debug("task Thread run size: " + taskQueue.size());
                    task.run();

                    synchronized (taskQueue) {
                        task = taskQueue.poll();
                    }
                }
            } catch (Exception e) {
                Logger.error("NetCheckService TaskThread run failure, " + e.getMessage());
            }
            taskThread = null;
            Logger.debug("task Thread complete...");
            // Message 1 is posted with a three-minute delay only when none is already pending, so
            // repeated drains do not stack messages.
            if (!StatisticsService.getInstance().getHandler().hasMessages(1)) {
                StatisticsService.getInstance().getHandler().sendEmptyMessageDelayed(1, 3 * 60 * 1000);
                Logger.debug("send message to handler...");
            }
        }
    }

}
