/*
 * Downloads a URL to a file, resuming from however many bytes a temp file already holds. run asks
 * the server for the remaining byte range, appends the body to the temp file, reports progress,
 * then renames the temp file to the save path. Results go through the protected hooks
 * downloadProgress, downloadSuccess and downloadFail, which subclasses override. By default only
 * success and failure reach the listener. run does blocking network and file I/O on the calling
 * thread.
 */
package com.mivaro.mobile.yunxin.ui.helper.download;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传文件下载任务
 */
public class BrokenPointDownloadTask implements Runnable {
    private static final String		TAG	        = "BrokenPointDownloadTask";
    protected String downloadUrl;
    private String savePath;
    /**
     * Partial-download file; its current length is the offset the next request resumes from.
     */
    private String tmpPath;
    private OnDownloadListener listener;

    public BrokenPointDownloadTask(String fileUrl, String savePath, String tmpPath, OnDownloadListener listener) {
        this.downloadUrl = fileUrl;
        this.savePath = savePath;
        this.listener = listener;
        this.tmpPath = tmpPath;
    }

    @Override
    public void run() {
        // An empty URL or save path fails at once, without touching the network.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(savePath)) {
            SuningLog.w(TAG, "invalid params");
            downloadFail();
            return;
        }

        SuningLog.i(TAG, "Start download url = " + downloadUrl);
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            long downloadLength = 0;
            File tmpFile = new File(tmpPath);
            if (tmpFile.exists()) {
                downloadLength = tmpFile.length();
            }
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Requests bytes from the current temp length to the end; with no temp file this is
            // bytes=0-, the whole file.
            connection.addRequestProperty("range", "bytes=" + downloadLength + "-");
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only a 206 reply is accepted. A 200 that ignores the range, or any error code,
            // deletes the temp file and fails, so the next attempt starts from zero.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                int unDownloadedLength = connection.getContentLength();
                // Total size is the bytes already on disk plus the remaining length. Example: 500
                // bytes saved and 1500 remaining give 2000; after another 500 bytes, progress is
                // 100*1000/2000 = 50.
                long fileLength = unDownloadedLength + downloadLength;
                input = connection.getInputStream();
                // Append mode keeps the saved prefix, so the new bytes continue it.
                output = new FileOutputStream(tmpPath, true);
                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    downloadLength += count;
                    output.write(data, 0, count);
                    // An unknown remaining length (-1) gives no progress.
                    if (unDownloadedLength > 0) {
                        downloadProgress((int) (100 * downloadLength / fileLength));
                    }
                }
                output.flush();

                if (tmpFile.exists()) {
                    // After a successful rename the temp path no longer exists, so the delete that
                    // follows normally does nothing. A failed rename leaves the temp file in place
                    // for a later resume.
                    if (!tmpFile.renameTo(new File(savePath))) {
                        SuningLog.w(TAG, "rename failed");
                        downloadFail();
                        return;
                    }
                    tmpFile.delete();
                }

                downloadSuccess();
            } else {
                SuningLog.i(TAG, "responseCode = " + responseCode);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }

                downloadFail();
            }
        } catch (Exception e) {
            // On any exception the save path is removed and the temp file is kept, so a retry
            // resumes from its length.
            File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }

            downloadFail();
        } finally {
            // Close errors are ignored so that disconnect still runs.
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

    /**
     * No-op hook, called with a value from 0 to 100 only when the remaining length is known.
     */
    protected void downloadProgress(int progress) {
    }

    protected void downloadSuccess() {
        if (listener != null) {
            listener.onDownloadSuccess(downloadUrl, savePath);
        }
    }

    protected void downloadFail() {
        if (listener != null) {
            listener.onDownloadFailed();
        }
    }
}
