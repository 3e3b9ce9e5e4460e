/*
 * Starts file downloads on a shared pool of three threads and builds cache paths from an MD5 of
 * the URL. download skips the network when the save file already exists, and otherwise runs a
 * one-pass DownloadTask. Voice files take that path with an .amr name. Video files use the
 * resuming VideoDownLoadTask and are tracked in a URL-keyed map, so a URL already in progress is
 * not started again. The map entry is removed by the task's completion callback, which fires on
 * both success and failure.
 */
package com.mivaro.mobile.yunxin.ui.helper.download;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.common.utils.common.MD5Utils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载工具类
 */
public class DownloadUtils {
    private static final String TAG = "DownloadUtils";
    /**
     * At most three downloads run at once; further tasks wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Only video downloads are registered here.
     */
    private static Map<String,VideoDownLoadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Invalid input fails at once on the caller's thread, and an existing save file is reported as
     * success there too, with no download. Otherwise the listener is called later from a pool
     * thread.
     */
    public static void download(final Context context, String fileUrl, String savePath, String tmpPath, OnDownloadListener listener) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(savePath)) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            SuningLog.w(TAG, "_fun#download: invalid params");
            return;
        }
        File file = new File(savePath);
        if (file.exists()) {
            SuningLog.i(TAG, "_fun#download: the save file exist");
            if (listener != null) {
                listener.onDownloadSuccess(fileUrl, savePath);
            }
            return;
        }
        executor.execute(new DownloadTask(context,fileUrl, savePath, tmpPath, listener));
    }

    public static void downloadVoiceFile(Context context, String fileUrl, OnDownloadListener listener) {
        if (TextUtils.isEmpty(fileUrl)) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            SuningLog.w(TAG, "_fun#downloadVideoFile: invalid params");
            return;
        }

        // The MD5 of the URL makes the name stable, so the same URL maps to the same file and the
        // exists check in download finds a finished file.
        String savePath = new StringBuffer(FilesUtils.cacheVideoDirectory()).append(MD5Utils.md5(fileUrl)).append(".amr").toString();
        String tmpPath = new StringBuffer(FilesUtils.cacheVideoDirectory()).append(MD5Utils.md5(fileUrl)).append(".tmp").toString();
        download(context,fileUrl, savePath, tmpPath, listener);
    }

    public static void downloadVideoFile(MsgEntity msgEntity, String fileUrl, OnDownloadListener listener) {
        if (TextUtils.isEmpty(fileUrl)) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            SuningLog.w(TAG, "_fun#downloadVideoFile: invalid params");
            return;
        }
        // A second request for a URL that is still running returns silently, and its listener is
        // never called.
        boolean isDownloading = isDownloading(fileUrl);
        if (isDownloading) {
            return;
        }
        String savePath = new StringBuffer(FilesUtils.cacheVideoDirectory()).append(MD5Utils.md5(fileUrl)).append(".mp4").toString();
        String tmpPath = new StringBuffer(FilesUtils.cacheVideoDirectory()).append(MD5Utils.md5(fileUrl)).append(".tmp").toString();
        // The completion callback removes the entry, so a later request for the same URL can run
        // again, for example a retry after a failure.
        VideoDownLoadTask videoDownLoadTask = new VideoDownLoadTask(msgEntity, fileUrl, savePath, tmpPath,listener, new VideoDownLoadTask.OnCompleteListener() {
            @Override
            public void downloadComplete(String fileUrl) {
                if(tasks != null) {
                    tasks.remove(fileUrl);
                }
            }
        });
        // Registered before execution, so isDownloading is already true while the task waits in
        // the queue.
        tasks.put(fileUrl,videoDownLoadTask);
        executor.execute(videoDownLoadTask);
    }

    public static boolean isDownloading(String downloadUrl){
        return tasks !=null && tasks.get(downloadUrl) != null;
    }
}
