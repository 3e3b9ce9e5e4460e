/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the previous
 * default handler so it can forward to it afterwards. When a crash arrives and collection is
 * enabled for the configured crash mode, uncaughtException fills deviceInfo with the package
 * version and the readable fields of Build. saveCrashInfo then combines that map with the stack
 * traces and the stacks of all threads, encrypts the result through the service and stores it, and
 * the service is asked to upload. A logcat snapshot taken during saving is kept in a static field
 * that getCrashInfo returns. Nothing here runs until install has been called.
 */
package com.mivaro.statistics.tools;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.util.AndroidRuntimeException;

import com.mivaro.statistics.config.StatisticsSetting;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 全局捕获异常处理类
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Base64 of the logcat text captured by the most recent saveCrashInfo call, and empty until a
     * crash has been saved. It is static, so every instance shares it.
     */
    private static String crashInfo = "";
    /**
     * 用来存储设备信息
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Must run before any crash is expected. Call it once: a second call would record this same
     * instance as defaultHandler, and uncaughtException would then forward to itself.
     */
    public final void install() {
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable is treated as a request to end the process. The handler waits three
        // seconds and kills the process without forwarding to the previous handler.
        if (ex == null) {
            // sdk强制杀死进程
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Logger.error("error : " + e);
            }
            // 终止进程
            Process.killProcess(Process.myPid());
            // 终止虚拟机
            System.exit(1);
            return;
        }

        // The crash mode defaults to 2 when the service has no setting. Data is collected only
        // when crash collection is enabled and the mode is 1 or 2; in every other case the
        // throwable goes straight to the previous handler.
        int crashMode = 2;
        StatisticsSetting setting = StatisticsService.getInstance().getSetting();
        if (setting != null) {
            crashMode = setting.getCrashMode();
        }

        if (StatisticsService.getInstance().isCrashCollectEnabled() && (crashMode == 1 || crashMode == 2)) {
            boolean isOOME = false;
            // With the isOOMEEnabled switch on, only Error and RuntimeException-derived throwables
            // are saved, so a checked exception reaching here is forwarded unsaved. With the
            // switch off, every throwable is saved.
            boolean isOOMEEnabled = StatisticsService.getInstance().isOOMEEnabled();
            if (isOOMEEnabled) {
                if ((ex instanceof Error) || (ex instanceof AndroidRuntimeException) || (ex instanceof RuntimeException)) {
                    isOOME = true;
                }
            } else {
                isOOME = true;
            }

            if (isOOME) {
                try {
                    //获取应用程序的版本信息
                    PackageInfo packageInfo = StatisticsService.getInstance().getPackageInfo();
                    // Version details are best-effort. A missing PackageInfo or any exception
                    // leaves both keys out, and a null versionName is stored as the text "null".
                    if (packageInfo != null) {
                        String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                        String versionCode = packageInfo.versionCode + "";
                        deviceInfo.put("versionName", versionName);
                        deviceInfo.put("versionCode", versionCode);
                    }
                } catch (Exception e) {
                }
                //反射机制,获取Build成员变量,并以键值对的方式封存
                Field[] fields = Build.class.getDeclaredFields();
                // field.get(null) reads static fields only. A field that is not static, or whose
                // value is null, throws and is skipped, so the map keeps only values that could be
                // turned into strings.
                for (Field field : fields) {
                    try {
                        field.setAccessible(true);
                        deviceInfo.put(field.getName(), field.get(null).toString());
                    } catch (Exception e) {
                    }
                }
                //保存CRASH信息
                saveCrashInfo(ex);
                // Once the record is stored, an upload is requested with the argument 2, and
                // forwarding to the default handler is then delayed by three seconds.
                StatisticsService.getInstance().triggerUpload(2);

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Logger.error("error : " + e);
                }
            }
        }
        //使用原来的UncaughtException处理器处理该异常,让程序终止
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 把信息按照固定的格式保存
     */
    private void saveCrashInfo(Throwable throwable) {
        // Builds the plain-text part as one "key=value" line per deviceInfo entry, in HashMap
        // iteration order, followed by a line of ten dashes and then the traces.
        StringBuffer sb = new StringBuffer();
        Iterator iterator = deviceInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        sb.append("----------\n");

        //打印堆栈信息
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace already prints the "Caused by" sections. The loop then prints each cause
        // again on its own, so every nested trace appears more than once in the record.
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        //循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter, so the writer holds every trace before its text is
        // appended.
        printWriter.close();
        //把堆栈信息追加到缓冲中
        sb.append(writer.toString());
        // The stacks of all threads are kept apart from sb and become the third field of the
        // stored record.
        String threadStackTraces = StatisticsUtils.allThreadStackTracesWithStatus();
        // 获取系统日志信息，存放在本类的成员变量中
        crashInfo = StatisticsUtils.base64Encode(SystemUtils.readLogcat());
        // The stored value is "time|base64(device lines and traces)|base64(all-thread stacks)",
        // encrypted as a single string and saved under "crash_data". If this step fails, the error
        // is logged and the crash is still forwarded by the caller.
        try {
            StringBuffer tempSBuffer = new StringBuffer();
            tempSBuffer.append(StatisticsUtils.currentTimeString()).append('|');
            tempSBuffer.append(StatisticsUtils.base64Encode(sb.toString())).append('|');
            tempSBuffer.append(StatisticsUtils.base64Encode(threadStackTraces));
            String saveCrashInfo = StatisticsService.getInstance().encrypt(tempSBuffer.toString());
            StatisticsService.getInstance().getStorage().save("crash_data", saveCrashInfo);
        } catch (Exception e) {
            Logger.printException("saveCrashInfo2File--errror", e);
        }
    }

    /**
     * 获取系统日志信息
     */
    public static String getCrashInfo() {
        // Returns an empty string if no crash has been saved in this process.
        return crashInfo;
    }
}
