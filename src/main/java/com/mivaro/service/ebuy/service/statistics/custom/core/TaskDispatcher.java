package com.mivaro.service.ebuy.service.statistics.custom.core;

import java.util.concurrent.BlockingQueue;

/**
 * The custom logger's worker: runs the queued tasks in order on its own thread. quit stops the
 * thread; start runs a new one on the same queue.
 */
public class TaskDispatcher {

    private final BlockingQueue<Runnable> queue;
    private Thread worker;

    public TaskDispatcher(BlockingQueue<Runnable> queue) {
        this.queue = queue;
    }

    public synchronized void start() {
        if (isAlive()) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        queue.take().run();
                    } catch (InterruptedException e) {
                        return;
                    } catch (RuntimeException e) {
                        // one failing task doesn't stop the others
                    }
                }
            }
        }, "custom-log-dispatcher");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void quit() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public synchronized boolean isAlive() {
        return worker != null && worker.isAlive();
    }
}
