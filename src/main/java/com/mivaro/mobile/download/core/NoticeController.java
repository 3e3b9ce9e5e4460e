/*
 * Posts and updates one notification per download, keyed by the info's private file id, so each
 * new post replaces the earlier one. Progress, status texts and cancellation all use that id; a
 * showing flag, seeded from the info's notice setting, gates every post but not cancel.
 */
package com.mivaro.mobile.download.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

/**
 * 通知栏的下载进度：标题为应用名或文件名，点击发出下载信息的 noticeAction 广播。
 */
public class NoticeController {

    private static final String CHANNEL_ID = "download";

    private final Context context;
    private final DownloadInfo downloadInfo;
    private boolean showing;

    public NoticeController(Context context, DownloadInfo downloadInfo) {
        // Keeps the application context so a short-lived caller context is not retained.
        this.context = context.getApplicationContext();
        this.downloadInfo = downloadInfo;
        this.showing = downloadInfo.isNoticeDownloading();
    }

    /** Turns the notification on or off; off removes it. */
    public void updateNotice(boolean show) {
        showing = show;
        if (show) {
            // Turning on reposts at once from the info's current length and size.
            notifyProgress(downloadInfo.getDownlength(), downloadInfo.getFilesize());
        } else {
            cancel();
        }
    }

    public void notifyProgress(long downLength, long fileSize) {
        if (!showing) {
            return;
        }
        // Example: 2500 of 10000 bytes gives 25; an unknown or zero size gives 0 and an
        // indeterminate bar.
        int percent = fileSize > 0 ? (int) (downLength * 100 / fileSize) : 0;
        notify(percent + "%", percent, fileSize <= 0);
    }

    public void notifyStatus(String text) {
        if (showing) {
            // Status notices carry an empty, determinate bar.
            notify(text, 0, false);
        }
    }

    public void cancel() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(downloadInfo.getPrivateFileId());
        }
    }

    private void notify(String text, int percent, boolean indeterminate) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a channel is required; creating one that exists is allowed, so this runs
            // on every post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "download", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Prefers the app name, falls back to the file name, then to an empty title.
        String title = !TextUtils.isEmpty(downloadInfo.getAppname()) ? downloadInfo.getAppname() : downloadInfo.getFileName();
        // setOnlyAlertOnce keeps frequent progress updates from alerting again.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title == null ? "" : title)
                .setContentText(text)
                .setProgress(100, percent, indeterminate)
                .setOnlyAlertOnce(true);
        // Without an action the notice has no tap target.
        if (!TextUtils.isEmpty(downloadInfo.getNoticeAction())) {
            Intent intent = new Intent(downloadInfo.getNoticeAction());
            intent.setPackage(context.getPackageName());
            // The file id as request code gives each download its own pending intent;
            // FLAG_UPDATE_CURRENT refreshes an existing one.
            builder.setContentIntent(PendingIntent.getBroadcast(context, downloadInfo.getPrivateFileId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(downloadInfo.getPrivateFileId(), builder.build());
    }
}
