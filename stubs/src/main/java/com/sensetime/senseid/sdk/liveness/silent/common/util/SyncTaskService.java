// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs the library's tasks one at a time on its own thread, by task id. */
public class SyncTaskService {
    private HandlerThread thread;
    private Handler handler;

    public void start() {
        thread = new HandlerThread("senseid-liveness");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    protected void execute(final int taskId, final Runnable task) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(android.os.Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                task.run();
                onPostExecute(taskId);
            }
        }));
    }

    protected boolean hasTasks(int taskId) {
        return false;
    }

    protected void onPostExecute(int taskId) {
    }

    public void shutdown() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
