/*
 * Receives a download task's events and passes each one on three ways: to the download table, to
 * the task's notification, and as an in-package broadcast carrying the task's info. Status
 * changes, progress, finish and failure all end in the same broadcast, so a receiver registered
 * for the action hears every event. Two static helpers serve callers outside a running task: one
 * posts a waiting notice, the other classifies the active network.
 */
package com.mivaro.mobile.download.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadManager;

/**
 * 下载事件：把任务的状态和进度写入下载表，更新通知栏，并以下载信息的 noticeAction
 * 发出广播（extra {@link DownloadManager#DOWNLOAD_DATA} 为当前的 DownloadInfo）。
 */
public class DownloadEventListener implements TaskListener {

    private final Context context;

    public DownloadEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStatusChanged(DownloadTask task, int status) {
        // The table accessor may return null; then only the notice and the broadcast run.
        DownloadSql sql = SuningDownloadService.getDownloadSql();
        // A cancel is not written because a cancelled task deletes its own record in cleanUp.
        if (sql != null && status != DownloadInfo.STATUS_CANCEL) {
            sql.updateStatus(task.getDownloadInfo().getPrivateFileId(), status);
        }
        NoticeController controller = task.getNoticeController();
        if (controller != null) {
            // Cancel removes the notice; pause and both failure states replace it with a text;
            // waiting, connecting and downloading leave it unchanged here.
            if (status == DownloadInfo.STATUS_CANCEL) {
                controller.cancel();
            } else if (status == DownloadInfo.STATUS_PAUSE) {
                controller.notifyStatus("paused");
            } else if (status == DownloadInfo.STATUS_FAIL || status == DownloadInfo.STATUS_NO_NETWORK) {
                controller.notifyStatus("failed");
            }
        }
        sendBroadcast(context, task.getDownloadInfo());
    }

    @Override
    public void onProgress(DownloadTask task, long downLength, long fileSize) {
        DownloadSql sql = SuningDownloadService.getDownloadSql();
        if (sql != null) {
            // Stored so a later DownloadTask can resume from this length.
            sql.updateDownloadLength(task.getDownloadInfo().getPrivateFileId(), (int) downLength);
        }
        NoticeController controller = task.getNoticeController();
        if (controller != null) {
            controller.notifyProgress(downLength, fileSize);
        }
        sendBroadcast(context, task.getDownloadInfo());
    }

    @Override
    public void onFinished(DownloadTask task) {
        NoticeController controller = task.getNoticeController();
        if (controller != null) {
            // Finish shows a fixed text instead of a progress bar.
            controller.notifyStatus("100%");
        }
        sendBroadcast(context, task.getDownloadInfo());
    }

    @Override
    public void onFailed(DownloadTask task, String reason) {
        // Only broadcasts: the task has already set FAIL or NO_NETWORK through onStatusChanged,
        // which updated the table and the notice.
        sendBroadcast(context, task.getDownloadInfo());
    }

    private static void sendBroadcast(Context context, DownloadInfo info) {
        // Nothing is sent without a context, info or action, since the action is the intent's only
        // address.
        if (context == null || info == null || TextUtils.isEmpty(info.getNoticeAction())) {
            return;
        }
        Intent intent = new Intent(info.getNoticeAction());
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(DownloadManager.DOWNLOAD_DATA, new DownloadInfo(info));
        context.sendBroadcast(intent);
    }

    /** Shows the download in the notification bar at once (before the service starts it). */
    public static void showDownloadNotice(Context context, DownloadInfo info) {
        // Built from the same info, so it uses the same notification id and the task's later
        // updates replace this notice; it is skipped when the info turns notices off.
        new NoticeController(context, info).notifyStatus("waiting");
    }

    /** "wifi", "2G", "3G" or "4G"; null with no network. */
    public static String getNetworkType(Context context) {
        // A missing context is reported the same as no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Mobile subtypes are grouped by generation; any non-WIFI network whose subtype is not
        // listed, including LTE and unknown ones, falls to 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            default:
                return "4G";
        }
    }
}
