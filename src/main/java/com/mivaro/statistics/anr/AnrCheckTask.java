/*
 * Decides whether this app's process has really hit an ANR and, if so, saves a trace of all
 * threads to a cache file. AnrMonitor.checkAnr starts it on its own thread after a long stall. It
 * then polls the system's list of processes in an error state about once a second for roughly
 * thirty seconds. For each new NOT_RESPONDING pid it puts a header line, the system's long
 * message, the thread dumps and an end line at the front of ct_anrtraces.txt.
 * AnrMonitor.readAnrFile later parses that file. The monitor's anrChecking flag is shared with
 * checkAnr so that a second task is not started while this one is polling.
 */
package com.mivaro.statistics.anr;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;

import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * 检查进程是否进入NOT_RESPONDING状态，并记录anr堆栈
 */
final class AnrCheckTask implements Runnable {
    /**
     * 所属的Anr监控
     */
    final AnrMonitor monitor;

    /**
     * 构造函数，传入AnrMonitor实例
     *
     * @param monitor AnrMonitor实例
     */
    AnrCheckTask(AnrMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        Logger.debug("分析是否有进程变成NOT_RESPONDING状态");
        try {
            ActivityManager am = (ActivityManager) monitor.context.getSystemService(Context.ACTIVITY_SERVICE);
            // 已处理过的进程pid
            Set<String> ignorePids = new HashSet<String>();
            // Counts finished one-second polls and ends the loop.
            int i = 0;
            while (true) {
                // Set on each pass so that checkAnr sees a task in progress and does not start
                // another one.
                monitor.anrChecking = true;
                Logger.debug("anr check waiting!");
                // This can return null when no process is in an error state; the null check below
                // then skips straight to the sleep.
                List<ActivityManager.ProcessErrorStateInfo> processErrorStateInfos = am.getProcessesInErrorState();
                if (processErrorStateInfos != null) {
                    for (ProcessErrorStateInfo info : processErrorStateInfos) {
                        // Only ANR entries count; crash entries in the same list are skipped.
                        if (info.condition != ProcessErrorStateInfo.NOT_RESPONDING) {
                            continue;
                        }
                        // Each pid is recorded at most once for the life of this task, even though
                        // it stays in the error list on later polls.
                        if (ignorePids.contains(String.valueOf(info.pid))) {
                            continue;
                        }
                        if (monitor.context == null) {
                            ignorePids.add(String.valueOf(info.pid));
                            continue;
                        }
                        // The time zone is fixed, so the header time does not depend on the device
                        // setting.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                        String PID_LINE_TEMPLATE = "----- pid PID at TIME -----";
                        String PCKNAME_LINE_TEMPLATE = "Cmd line: PACKAGE";
                        String PID_END_TEMPLATE = "----- end PID -----";
                        // The header must match the pattern in AnrMonitor.readAnrFile (dashes,
                        // "pid", digits, "at", yyyy-MM-dd HH:mm:ss, dashes). readAnrFile uses the
                        // whole header both to find entries and to stop at one it has already
                        // reported.
                        String PID_LINE = PID_LINE_TEMPLATE.replace("PID", info.pid + "").replace("TIME", dateFormat.format(StatisticsUtils.adjustToServerTime(System.currentTimeMillis())));
                        String PCKNAME_LINE = PCKNAME_LINE_TEMPLATE.replace("PACKAGE", monitor.context.getPackageName());
                        String PID_END = PID_END_TEMPLATE.replace("PID", info.pid + "");
                        Logger.debug("found! ");
                        Logger.verbose("pid:" + info.pid + "\nprocessName:" + info.processName + "\nshortMsg:" + info.shortMsg);
                        Logger.verbose("longMsg:" + info.longMsg);
                        Logger.verbose("crashData:" + info.crashData);
                        Logger.verbose("stackTrace:" + info.stackTrace);
                        RandomAccessFile randomAccessFile = null;
                        try {
                            // /data/data/包名/cache/ct_anrtraces.txt
                            File file2 = new File(monitor.context.getCacheDir(), "ct_anrtraces.txt");
                            if (!file2.exists()) {
                                file2.createNewFile();
                            }
                            // 文件超过2MB则清空重建
                            if (file2.length() > 128 * 1024 * 16) {
                                file2.delete();
                                file2.createNewFile();
                            }
                            // 随机读写
                            randomAccessFile = new RandomAccessFile(file2, "rw");
                            // 把原来的内容缓存
                            byte[] readByte = new byte[(int) file2.length()];
                            randomAccessFile.read(readByte, 0, readByte.length);

                            // The new entry is written at offset 0 and the old bytes after it, so
                            // the newest entry is always first. readAnrFile relies on this order
                            // when it stops at the last header it has seen.
                            randomAccessFile.seek(0);
                            StringBuffer sb = new StringBuffer(100);
                            // The entry ends with the "----- end PID -----" line, which
                            // readAnrFile treats as the end of one entry.
                            String anrinfo = sb.append(PID_LINE).append("\n").append(info.longMsg).append("\n")
                                    .append("\nDALVIK THREADS:\n\n").append(StatisticsUtils.allThreadStackTraces()).append(PID_END).append("\n\n")
                                    .toString();
                            byte[] anrBytes = anrinfo.getBytes();
                            randomAccessFile.write(anrBytes);
                            // 把之前缓存的内容恢复回去
                            randomAccessFile.seek(anrBytes.length);
                            randomAccessFile.write(readByte);
                        } catch (FileNotFoundException e1) {
                            Logger.printStackTrace(e1);
                        } catch (IOException e1) {
                            Logger.printStackTrace(e1);
                        } catch (Exception e1) {
                            Logger.printStackTrace(e1);
                        } finally {
                            if (randomAccessFile != null) {
                                try {
                                    randomAccessFile.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // The pid is marked as handled even when writing failed, so a failed write
                        // is not retried within this task.
                        ignorePids.add(String.valueOf(info.pid));
                    }
                }
                try {
                    // An interrupt restores the thread's interrupt status, clears the busy flag
                    // and ends the task early.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    monitor.anrChecking = false;
                    return;
                }
                // 最多持续30秒，超过30秒，意味着不是anr了
                if (i++ < 30) {
                    continue;
                }
                Logger.debug("anr check finish");
                monitor.anrChecking = false;
                return;
            }
        } catch (Exception exp) {
            // ignore
        }
    }
}
