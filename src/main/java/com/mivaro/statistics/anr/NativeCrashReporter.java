/*
 * Scans the native crash directory and uploads each non-empty regular file through
 * StatisticsUploader. It counts the successes and deletes the files the server accepted, leaving
 * failed files for a later run.
 */
package com.mivaro.statistics.anr;

import android.content.Context;

import com.mivaro.statistics.funtion.NativeCrashHandler;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.upload.StatisticsUploader;

import java.io.File;

/**
 * Sends the native crash dumps left from earlier runs, one multipart upload per file, and deletes
 * each one the server accepted.
 */
public class NativeCrashReporter {

    /**
     * Returns 0 for a null context or an unreadable directory; sysData is not used, and appKey is
     * passed through to each upload.
     */
    public static int uploadCrashFiles(String sysData, Context context, String appKey, String deviceId) {
        if (context == null) {
            return 0;
        }
        File directory = new File(NativeCrashHandler.getNativeDirectoryName(context));
        File[] dumps = directory.listFiles();
        // listFiles returns null when the path is missing or is not a directory.
        if (dumps == null) {
            return 0;
        }
        // Called only for its side effect, so the uploader singleton exists before the static
        // upload call below.
        StatisticsUploader.getInstance(context);
        int sent = 0;
        for (File dump : dumps) {
            // Empty files and subdirectories are skipped and stay on disk.
            if (dump.isFile() && dump.length() > 0) {
                if (StatisticsUploader.uploadNativeCrash(dump, appKey)) {
                    sent++;
                    // A failed delete is only logged, so the same dump is found and sent again on
                    // the next scan.
                    if (!dump.delete()) {
                        Logger.debug("native dump not deleted: " + dump);
                    }
                }
            }
        }
        Logger.debug("native crash files sent: " + sent + " device " + deviceId);
        return sent;
    }
}
