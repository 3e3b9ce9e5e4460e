/*
 * Single point for ANR monitoring. checkAnr starts an AnrCheckTask when a stall seems long enough,
 * and getAnrInfos reads back the saved traces. The context is set once by init, and every entry
 * point returns early while it is null. From Android N on, the traces come from the app's own
 * cache file written by AnrCheckTask. On older versions they come from the system traces file. The
 * anrChecking flag is written by the task and read by checkAnr to avoid overlapping checks.
 */
package com.mivaro.statistics.anr;

import android.content.Context;
import android.os.Build;

import com.mivaro.statistics.beans.AnrEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Anr监测
 */
public final class AnrMonitor {
    /**
     * 自身实例
     */
    private static AnrMonitor instance;

    private AnrMonitor() {
    }

    /**
     * 单例模式获取对象
     */
    public static AnrMonitor getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (AnrMonitor.class) {
                if (instance == null) {
                    instance = new AnrMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Only the first context is kept; later calls to init have no effect.
        if (this.context != null) {
            return;
        }
        this.context = context;
    }

    /**
     * 当前的上下文对象
     */
    Context context;

    /**
     * 读取anr日志
     *
     * @param anrContent 已读取过的anr起始行，读到此行即停止
     * @return anr堆栈
     */
    public List<AnrEntry> getAnrInfos(String anrContent) {
        // Returns null when the monitor has no context or any exception is thrown, and an empty
        // list when the file holds nothing new.
        if (context == null) {
            return null;
        }
        List<AnrEntry> result = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                result = readAnrFile(anrContent, "/data/anr/traces.txt");
            } else {
                result = readAnrFile(anrContent, new File(context.getCacheDir(), "ct_anrtraces.txt").getAbsolutePath());
            }
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 读取日志文件
     */
    private List<AnrEntry> readAnrFile(String anrInfo, String anrFilePath) {
        if (context == null) {
            return null;
        }
        Logger.debug("anrFilePath:" + anrFilePath);
        File anrFile = new File(anrFilePath);
        if (!anrFile.exists()) {
            return null;
        }
        anrFile.setReadable(true);
        anrFile.setWritable(true);
        List<AnrEntry> aMatcher = new ArrayList<>();
        StringBuffer info = new StringBuffer();
        try {
            if (!anrFile.canRead()) {
                Logger.debug("anr file can not read");
                return null;
            }

            FileInputStream fis = new FileInputStream(anrFile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            boolean flag = false;
            String log = "";
            while (true) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                String tReg = "^-{3,} pid [0-9]+ at \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} -{3,}$";
                Pattern p = Pattern.compile(tReg, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(line);
                boolean matcher = m.find();
                if (matcher) {
                    Logger.debug("matcher:" + m.group());
                    // The whole header text, pid and time included, is compared. Only a header
                    // that is exactly identical counts as already read.
                    if (m.group().equals(anrInfo)) {
                        break;
                    }
                    info.setLength(0);
                    // The line after a header is consumed here. If it does not name this app's
                    // package, the block is not collected.
                    String nextline = br.readLine();
                    if (nextline != null && nextline.contains(context.getPackageName())) {
                        String traceRegx = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
                        Pattern pattern = Pattern.compile(traceRegx, Pattern.CASE_INSENSITIVE);
                        String group = m.group();
                        Matcher traceMatcher = pattern.matcher(group);
                        if (traceMatcher.find()) {
                            // The timestamp's separators are removed and "000" is appended. A
                            // header time in yyyy-MM-dd HH:mm:ss form becomes yyyyMMddHHmmss
                            // followed by 000.
                            log = traceMatcher.group().replace("-", "").replace(":", "").replace(" ", "") + "000";
                        } else {
                            log = "";
                        }
                        info.append(line).append('\n').append(nextline).append('\n');
                        flag = true;
                        continue;
                    }
                }
                if (flag) {
                    String endRegx = "^-{3,} end [0-9]+ -{3,}$";
                    Pattern endPattern = Pattern.compile(endRegx, Pattern.CASE_INSENSITIVE);
                    Matcher matcher2 = endPattern.matcher(line);
                    info.append(line).append('\n');

                    // The end line is added to the content before the entry is closed, so the
                    // stored text runs from the header through the end marker.
                    if (matcher2.find()) {
                        AnrEntry anrEntry = new AnrEntry();
                        anrEntry.setTime(log);
                        anrEntry.setContent(info.toString());
                        aMatcher.add(anrEntry);
                        break;
                    }
                }
            }
            Logger.debug("Matcher size:" + aMatcher.size());
            br.close();
        } catch (FileNotFoundException e) {
            Logger.e("CatchAnrInfo happen FileNotFoundException, can't find traces.txt!");
        } catch (IOException e) {
            Logger.error("catchAnrInfo:IOException", e);
        }
        return aMatcher;
    }

    /**
     * 是否处于anr检测中
     */
    boolean anrChecking = false;

    /**
     * 抓取anr堆栈
     *
     * @param deltaTime 卡顿时长(毫秒)，不小于5000时开始检查
     */
    public void checkAnr(long deltaTime) {
        if (context == null) {
            return;
        }
        // An ANR is suspected only after a stall of at least 5000 ms while the app is not in the
        // background.
        if (deltaTime >= 5000 && !AppInfoUtils.isInBackground(context)) {
            Logger.debug("初步怀疑发生ANR，继续检查判断");
            // The flag is set by the task itself once it starts polling, and is cleared when the
            // task finishes, is interrupted or is stopped by the cache-file size reset.
            if (!anrChecking) {
                new Thread(new AnrCheckTask(AnrMonitor.this), "snct-anr-check").start();
            }
        }
    }

    /**
     * 当前Anr监控是否支持
     *
     * @return true代表支持
     */
    public static boolean isSupported() {
        // Below Android N this always returns false; from N on, support depends on the sampling
        // setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return StatisticsUtils.isHttpSampleEnabled();
        }
        return false;
    }
}
