/*
 * Sets up native crash capture and turns a native crash into a report string. On API 23 and below
 * it loads a JNI library and registers a dump directory plus a helper library path through native
 * methods; above 23 it hands the same directory under the app's files dir to BreakpadUtil.
 * makeCrashReport joins the crash time, the Base64 of the path it is given and the Base64 of every
 * thread's stack, then passes the result along. All setup failures are caught and logged, so
 * initialisation never throws to the caller.
 */
package com.mivaro.statistics.funtion;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.statistics.nativecrash.BreakpadUtil;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;

import dalvik.system.PathClassLoader;

import java.io.File;

public class NativeCrashHandler {

    public final static String CLOUDYTRACE_SO_NAME = "CloudytraceNativeCrash";
    public final static String ANDROIDM_SO_NAME = "CloudytraceAndroidM";
    public final static String NATIVE_DIRECTORY_NAME = "native_cloudytrace";
    Context context;

    public NativeCrashHandler() {

    }

    /**
     * Keeps the context for later use; unregisterForNativeCrash clears it again.
     */
    public void initNativeCrashHandler(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT <= 23) {
            try {
                // The library must load before registerForNativeCrash, whose native methods need
                // it; a load failure skips registration and is only logged.
                System.loadLibrary(CLOUDYTRACE_SO_NAME);
                registerForNativeCrash(context);
            } catch (Throwable t) {
                Logger.f(t.getMessage());
            }
        } else {
            //Android7.0以上
            try {
                File directory = new File(getNativeDirectoryName(context));
                boolean hasDirectory = directory.exists();
                // An existing directory is reused; otherwise mkdir creates only the last level,
                // which works because getFilesDir already exists.
                if (hasDirectory) {
                    BreakpadUtil.registerBreakpad(directory);
                } else {
                    boolean result = directory.mkdir();
                    if (result) {
                        Logger.c("make dir native_cloudytrace success!");
                        BreakpadUtil.registerBreakpad(directory);
                    } else {
                        Logger.f("make dir native_cloudytrace failed!");
                    }
                }
            } catch (Throwable t) {
                Logger.f("Android 7.0+ catch NativeCrash init failed! " + t.getMessage());
            }
        }
    }

    public boolean makeCrashReport(String tombFilePath) {
        Logger.c("makeCrashReport1----" + tombFilePath);
        // The report is "time|base64(path)|base64(threads)"; only the path string is encoded, not
        // the contents of the file it names.
        StringBuffer exceptionMessage = new StringBuffer();
        String nativeExceptionMessage = tombFilePath;
        String runningThreadsString = StatisticsUtils.allThreadStackTracesWithStatus();
        String crashTime = StatisticsUtils.currentTimeString();
        String nativeTombDataString = StatisticsUtils.base64Encode(nativeExceptionMessage);
        runningThreadsString = StatisticsUtils.base64Encode(runningThreadsString);
        exceptionMessage
                .append(crashTime)
                .append('|')
                .append(nativeTombDataString)
                .append('|')
                .append(runningThreadsString);

        // The joined string goes through StatisticsService.a().h, and the returned value is what
        // gets passed with the key crash_data.
        String crashData = StatisticsService.a().h(exceptionMessage.toString());
        //保存crashmessage
        Logger.c("makeCrashReport1:" + crashData);

        StatisticsService.a().g().a("crash_data", crashData);
        // Returns true on every path that gets here; failures surface only as exceptions.
        return true;
    }


    public void registerForNativeCrash(Context context) {
        String directory = getNativeDirectoryName(context);
        File file = new File(directory);
        boolean success = true;
        // Unlike the newer-API branch, mkdirs also creates any missing parent directories.
        if (!file.exists()) {
            success = file.mkdirs();
        }

        if (!success) {
            Logger.f("Native crash registerForNativeCrash File DIRECTORY can create!");
            return;
        }

        PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();

        // The class loader's lookup is tried first; if it finds nothing the path is built by hand
        // from nativeLibraryDir, for example "<nativeLibraryDir>/libCloudytraceAndroidM.so".
        String path = pathClassLoader.findLibrary(ANDROIDM_SO_NAME);
        if (TextUtils.isEmpty(path)) {
            String nativePath = context.getApplicationInfo().nativeLibraryDir;
            Logger.e("nativePath: " + nativePath);
            path = nativePath + "/lib" + ANDROIDM_SO_NAME + ".so";

            file = new File(path);
            if (!file.exists()) {
                Logger.f("Native crash registerForNativeCrash CloudytraceAndroidM can't Find!");
                // When called from initNativeCrashHandler, which runs this only up to API 23, only
                // API 23 reaches this throw; below that a missing file is logged and the
                // hand-built path is still passed on.
                if (Build.VERSION.SDK_INT >= 23) {
                    throw new RuntimeException("Could not register for native crash " + ANDROIDM_SO_NAME + ".so not found on Android6.0+!");
                }
            }
        }


        // Both exceptions thrown here are caught by the Throwable handler in
        // initNativeCrashHandler and logged.
        if (!nRegisterForNativeCrash(directory, path)) {
            throw new RuntimeException("Could not register for native crash as nativeCrashHandler_onLoad was not called in JNI context");
        }
    }

    public void unregisterForNativeCrash() {
        context = null;
        nUnregisterForNativeCrash();
    }

    /**
     * Builds "<filesDir>/native_cloudytrace" from the application context, so every caller gets
     * the same directory whatever context it passes.
     */
    public static String getNativeDirectoryName(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + NATIVE_DIRECTORY_NAME;
    }

    private native boolean nRegisterForNativeCrash(String minidump_path, String androidm_so_path);

    private native void nUnregisterForNativeCrash();
}
