package com.mivaro.mobile.yunxin.common.service.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the IM client's background work (database queries, counts) on a small thread pool. */
public class TaskManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private TaskManager() {
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }
}
