package com.mivaro.statistics.nativecrash;

import com.mivaro.statistics.tools.Logger;

import java.io.File;

/**
 * Native crash capture writes minidumps into the given directory. The native library is only
 * loaded when present in the APK; without it nothing is registered.
 */
public class BreakpadUtil {

    private static boolean loaded;

    public static synchronized boolean registerBreakpad(File directory) {
        if (directory == null) {
            return false;
        }
        if (!directory.exists() && !directory.mkdirs()) {
            return false;
        }
        try {
            if (!loaded) {
                System.loadLibrary("breakpad-core");
                loaded = true;
            }
            return nativeInit(directory.getAbsolutePath());
        } catch (Throwable throwable) {
            Logger.debug("breakpad not available: " + throwable);
            return false;
        }
    }

    private static native boolean nativeInit(String dumpDirectory);
}
