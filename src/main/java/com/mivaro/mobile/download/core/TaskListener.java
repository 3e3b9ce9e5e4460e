/*
 * Callbacks through which a download task reports status changes, byte progress against file size,
 * completion and failure.
 */
package com.mivaro.mobile.download.core;

/**
 * 下载任务的进度和状态回调（在下载线程上调用）。
 */
public interface TaskListener {

    void onStatusChanged(DownloadTask task, int status);

    void onProgress(DownloadTask task, long downLength, long fileSize);

    void onFinished(DownloadTask task);

    void onFailed(DownloadTask task, String reason);
}
