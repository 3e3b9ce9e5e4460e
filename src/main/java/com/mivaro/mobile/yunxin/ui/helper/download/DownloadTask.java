/*
 * Downloads a URL in one pass to a temp file and renames it to the save path, reporting progress,
 * success or failure to an optional listener. Unlike the resuming task, it sends no range header,
 * overwrites the temp file and accepts only a 200 reply. run does its blocking I/O on the calling
 * thread.
 */
package com.mivaro.mobile.yunxin.ui.helper.download;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载任务
 */
public class DownloadTask implements Runnable {
    private static final String		TAG	        = "DownloadTask";

    private Context context;

    private String downloadUrl;
    private String savePath;
    private String tmpPath;
    private OnDownloadListener listener;

    public DownloadTask(Context context,String fileUrl, String savePath, String tmpPath, OnDownloadListener listener) {
        this.context = context;
        this.downloadUrl = fileUrl;
        this.savePath = savePath;
        this.listener = listener;
        this.tmpPath =tmpPath;
    }

    @Override
    public void run() {
        // An empty URL or save path returns without calling the listener at all.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(savePath)) {
            SuningLog.w(TAG, "invalid params");
            return;
        }

        SuningLog.i(TAG, "Start download url = " + downloadUrl);
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (listener != null) {
                    listener.onDownloadFailed();
                }
                return;
            }

            // This is -1 when the server sends no length, and progress is then skipped. Example:
            // with 8000 bytes, after 2000 are read progress is 2000*100/8000 = 25.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            // Not in append mode, so a leftover temp file is truncated and the download starts
            // over.
            output = new FileOutputStream(tmpPath);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                if (listener != null && fileLength > 0) {
                    listener.onDownloadProgress((int) (total * 100 / fileLength));
                }
            }
            output.flush();

            File tmpFile = new File(tmpPath);
            if (tmpFile.exists()) {
                // A failed rename leaves the temp file in place and reports failure.
                if (!tmpFile.renameTo(new File(savePath))) {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                    return;
                }
                tmpFile.delete();
            }

            if (listener != null) {
                listener.onDownloadSuccess(downloadUrl, savePath);
            }
        } catch (Exception e) {
            // An exception deletes both the save file and the temp file, so no partial file
            // survives.
            File file = new File(savePath);
            File tmpFile = new File(tmpPath);
            if (file.exists()) {
                file.delete();
            }
            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            if (listener != null) {
                listener.onDownloadFailed();
            }
        } finally {
            // Close failures are swallowed so that disconnect still runs.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
