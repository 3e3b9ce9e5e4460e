/*
 * Orders tasks for restart: those whose package name equals this app's come first, then older
 * creation times before newer.
 */
package com.mivaro.mobile.download.core;

import android.content.Context;

import java.util.Comparator;

/**
 * 网络恢复时任务重启的顺序：本应用自己的安装包在前，其余按创建时间先后。
 */
public class TaskComparator implements Comparator<DownloadTask> {

    private final String packageName;

    public TaskComparator(Context context) {
        this.packageName = context.getPackageName();
    }

    @Override
    public int compare(DownloadTask left, DownloadTask right) {
        // equals is called on the app's package name, so a task with no package name counts as
        // foreign.
        boolean leftOwn = packageName.equals(left.getDownloadInfo().getPackageName());
        boolean rightOwn = packageName.equals(right.getDownloadInfo().getPackageName());
        if (leftOwn != rightOwn) {
            return leftOwn ? -1 : 1;
        }
        long l = left.getDownloadInfo().getCreatetime();
        long r = right.getDownloadInfo().getCreatetime();
        // Compares explicitly instead of subtracting longs into an int; equal times compare as 0.
        return l < r ? -1 : (l == r ? 0 : 1);
    }
}
