package com.mivaro.statistics.logupload;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered callbacks when queued log files should be uploaded (for example when the
 * network comes back).
 */
public class LogUploadTrigger {

    public interface Callback {
        void onTrigger();
    }

    private static final List<Callback> CALLBACKS = new ArrayList<>();

    public static synchronized void register(Callback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static synchronized void unregister(Callback callback) {
        CALLBACKS.remove(callback);
    }

    public static void trigger() {
        List<Callback> copy;
        synchronized (LogUploadTrigger.class) {
            copy = new ArrayList<>(CALLBACKS);
        }
        for (Callback callback : copy) {
            callback.onTrigger();
        }
    }
}
