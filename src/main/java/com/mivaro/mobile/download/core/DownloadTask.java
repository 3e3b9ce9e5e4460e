/*
 * Runs one resumable HTTP download on a pool shared by all tasks. The constructor reconciles the
 * info with the download table; start queues run, which calls download to request the bytes not
 * yet on disk with a Range header, write them through a RandomAccessFile, check the MD5 when one
 * is given, and report each step through changeStatus to the listener. Pause and cancel only set
 * volatile flags that the copy loop checks after each read. start, pause, cancel and the worker's
 * finally block all lock the task, so a cancel cleans up at once when idle, or in the worker once
 * it stops.
 */
package com.mivaro.mobile.download.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Md5Utils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个文件的下载：断点续传（Range 从已下载长度开始），可暂停、继续和取消。
 * 进度和状态写入下载表并交给 {@link TaskListener}。状态取值见 {@link DownloadInfo} 的 STATUS_*。
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";
    private static final int TIMEOUT = 20000;
    private static final int BUFFER_SIZE = 8192;
    /**
     * Three threads shared by every task: at most three downloads transfer at once, and the rest
     * wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final DownloadInfo downloadInfo;
    private final TaskListener listener;
    private final Handler handler;
    private final NoticeController noticeController;
    private String networkType;
    /**
     * running is true from start until the worker's finally block; the volatile flags let the
     * worker see pause and cancel between reads without locking.
     */
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean canceled;

    public DownloadTask(Context context, DownloadInfo downloadInfo, TaskListener listener, Handler handler) {
        this.downloadInfo = downloadInfo;
        this.listener = listener;
        this.handler = handler;
        this.noticeController = new NoticeController(context, downloadInfo);
        // Runs in the constructor, so the info already carries any resumable length before start
        // is called.
        restoreFromRecord();
    }

    /** Takes the stored length and size of an earlier run; a finished file that is gone starts over. */
    private void restoreFromRecord() {
        DownloadSql sql = SuningDownloadService.getDownloadSql();
        if (sql == null) {
            return;
        }
        int id = downloadInfo.getPrivateFileId();
        // A new id gets a creation time if unset, which TaskComparator orders by, and a fresh row;
        // its own lengths are kept.
        if (!sql.isExist(id)) {
            if (downloadInfo.getCreatetime() == 0) {
                downloadInfo.setCreatetime(System.currentTimeMillis());
            }
            sql.insert(downloadInfo);
            return;
        }
        DownloadInfo stored = sql.getDownloadData(id);
        // With no stored row, or one for a different address, the info's own values are left
        // unchanged.
        if (stored == null || !TextUtils.equals(stored.getDownloadpath(), downloadInfo.getDownloadpath())) {
            return;
        }
        File file = getTargetFile();
        if (file != null && file.exists()) {
            // Resume point is the smaller of the file size and the stored length, or the file size
            // when none was stored. Example: stored 4000 with a 3500-byte file gives 3500; stored
            // 0 gives 3500.
            downloadInfo.setDownlength((int) Math.min(file.length(), stored.getDownlength() > 0 ? stored.getDownlength() : file.length()));
            downloadInfo.setFilesize(stored.getFilesize());
            // Marked finished only if the stored status was finish and the file is exactly the
            // stored size; otherwise the info keeps its status.
            if (stored.getStatus() == DownloadInfo.STATUS_FINISH && stored.getFilesize() > 0
                    && file.length() == stored.getFilesize()) {
                downloadInfo.setStatus(DownloadInfo.STATUS_FINISH);
            }
        } else {
            // No file on disk leaves nothing to resume, whatever the table says.
            downloadInfo.setDownlength(0);
        }
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public NoticeController getNoticeController() {
        return noticeController;
    }

    public int getStatus() {
        return downloadInfo.getStatus();
    }

    public void setStatus(int status) {
        downloadInfo.setStatus(status);
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Null when the directory or the file name is empty; download treats that as a failure.
     */
    public File getTargetFile() {
        if (TextUtils.isEmpty(downloadInfo.getFiledir()) || TextUtils.isEmpty(downloadInfo.getFileName())) {
            return null;
        }
        return new File(downloadInfo.getFiledir(), downloadInfo.getFileName());
    }

    /** Starts (or resumes) the download on a worker thread; does nothing while it runs. */
    public synchronized void start() {
        // A paused task whose worker has not yet ended is resumed by clearing the flag; the check
        // below then returns because running is still true.
        if (running && paused && !canceled) {
            paused = false;
            changeStatus(DownloadInfo.STATUS_DOWNLOADING);
        }
        // A second start while running does nothing, and a cancelled task cannot be started again.
        if (running || canceled) {
            return;
        }
        paused = false;
        running = true;
        // Reports WAIT first because the pool may queue this run behind three others.
        changeStatus(DownloadInfo.STATUS_WAIT);
        EXECUTOR.execute(this);
    }

    /** Stops the download; what was written stays for a later resume. */
    public synchronized void pause() {
        // Only flags the pause; the worker returns at its next check, leaving the partial file and
        // stored length for a later start.
        paused = true;
        changeStatus(DownloadInfo.STATUS_PAUSE);
    }

    /** Stops the download and deletes its file and record. */
    public synchronized void cancel() {
        // When a worker is running, cleanup is left to its finally block so the file is not
        // deleted while it is still open for writing.
        canceled = true;
        changeStatus(DownloadInfo.STATUS_CANCEL);
        if (!running) {
            cleanUp();
        }
    }

    private void cleanUp() {
        File file = getTargetFile();
        if (file != null && file.exists()) {
            file.delete();
        }
        DownloadSql sql = SuningDownloadService.getDownloadSql();
        if (sql != null) {
            sql.delete(downloadInfo);
        }
    }

    /** Reports a finished download again (its file is in place). */
    public void onDownloadFinished() {
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    /**
     * Sets the info's status before the listener hears of it, so handlers read the new status from
     * the info.
     */
    private void changeStatus(int status) {
        downloadInfo.setStatus(status);
        if (listener != null) {
            listener.onStatusChanged(this, status);
        }
    }

    @Override
    public void run() {
        try {
            download();
        } catch (IOException e) {
            SuningLog.e(TAG, e);
            // Errors after a pause or cancel are not reported as failures, since those states were
            // already announced; otherwise the status is NO_NETWORK when no network is available,
            // else FAIL.
            if (!paused && !canceled) {
                changeStatus(SuningDownloadService.isNetworkAvailable() ? DownloadInfo.STATUS_FAIL : DownloadInfo.STATUS_NO_NETWORK);
                if (listener != null) {
                    listener.onFailed(this, e.getMessage());
                }
            }
        } finally {
            // Locked so cancel cannot see running still true and skip cleanup at the same time as
            // this block skips it.
            synchronized (this) {
                running = false;
                if (canceled) {
                    cleanUp();
                }
            }
        }
    }

    private void download() throws IOException {
        // A pause or cancel between queuing and running ends the run before connecting.
        if (paused || canceled) {
            return;
        }
        File file = getTargetFile();
        if (file == null) {
            throw new IOException("no file to save to");
        }
        File dir = file.getParentFile();
        // Creates missing parent directories; if that fails, opening the file below throws.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Resumes only from bytes both recorded and on disk. Example: recorded 5000 with a
        // 4096-byte file gives start 4096.
        long start = file.exists() ? Math.min(file.length(), downloadInfo.getDownlength()) : 0;
        changeStatus(DownloadInfo.STATUS_CONNECTING);
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadInfo.getDownloadpath()).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (start > 0) {
            // Asks for the rest of the file from byte start onward, open-ended.
            connection.setRequestProperty("Range", "bytes=" + start + "-");
        }
        int code = connection.getResponseCode();
        // A 200 answer to a Range request carries the whole body, and setLength below then drops
        // the old bytes.
        if (code != HttpURLConnection.HTTP_PARTIAL) {
            // the server sent the whole file
            start = 0;
        }
        // Codes other than 200 and 206 fail the run through run's catch, which reports FAIL or
        // NO_NETWORK.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("response code " + code);
        }
        long contentLength = connection.getContentLength();
        // Total size is the resume offset plus the body length; an unknown length stays -1.
        // Example: start 4096 and Content-Length 6000 give 10096.
        long fileSize = contentLength >= 0 ? start + contentLength : -1;
        downloadInfo.setFilesize(fileSize);
        DownloadSql sql = SuningDownloadService.getDownloadSql();
        if (sql != null) {
            sql.updateFileSize(downloadInfo.getPrivateFileId(), fileSize);
        }
        changeStatus(DownloadInfo.STATUS_DOWNLOADING);
        InputStream in = connection.getInputStream();
        RandomAccessFile out;
        // If the file cannot be opened, the stream and connection are closed here because the
        // finally below does not yet cover them.
        try {
            out = new RandomAccessFile(file, "rw");
        } catch (IOException e) {
            in.close();
            connection.disconnect();
            throw e;
        }
        try {
            // Truncates anything past the resume point so no stale tail remains, then writes from
            // there.
            out.setLength(start);
            out.seek(start);
            byte[] buffer = new byte[BUFFER_SIZE];
            long downLength = start;
            long lastReport = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // A pause or cancel returns early; the finally still closes everything and no
                // finish or failure is reported.
                if (paused || canceled) {
                    return;
                }
                out.write(buffer, 0, read);
                downLength += read;
                downloadInfo.setDownlength((int) downLength);
                long now = System.currentTimeMillis();
                // Reports at most about every 500 ms to limit table and notice updates; lastReport
                // starts at 0 so the first chunk reports at once.
                if (now - lastReport > 500 && listener != null) {
                    lastReport = now;
                    listener.onProgress(this, downLength, fileSize);
                }
            }
            // One last report after the stream ends, so the final length always reaches the
            // listener.
            if (listener != null) {
                listener.onProgress(this, downLength, fileSize);
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        // With an expected MD5, a mismatch (ignoring case) deletes the file and resets the length,
        // so the next start downloads from byte 0.
        if (!TextUtils.isEmpty(downloadInfo.getMd5()) && !downloadInfo.getMd5().equalsIgnoreCase(md5Of(file))) {
            file.delete();
            downloadInfo.setDownlength(0);
            throw new IOException("md5 mismatch");
        }
        // Reached only after the whole body is read and, when given, the MD5 matches.
        changeStatus(DownloadInfo.STATUS_FINISH);
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    private static String md5Of(File file) throws IOException {
        // Collects the file's bytes in memory and hashes them with the MD5 helper, returning its
        // string form.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return Md5Utils.md5String(bytes.toByteArray());
    }
}
