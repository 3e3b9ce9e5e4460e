/*
 * Drains the sendQueueLogFile records by uploading zip files instead of posting text, so it
 * replaces the inherited run and its send always returns false. Each record is split on !@! into
 * exactly two parts: system info and a serialized LogFileInfo. Records that are empty, broken or
 * unparsable, or whose zip file is gone, are deleted. Uploads go through the inherited
 * uploadLogFile, which checks the network and file size, notifies the optional listener and
 * deletes the record itself on success.
 */
package com.mivaro.statistics.task;

import android.database.Cursor;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.beans.LogFileInfo;
import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.upload.StatisticsUploader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class LogFileSendTask extends QueueSendTask {

    /**
     * Null when the three-argument constructor is used, in which case notifyResult skips all
     * callbacks.
     */
    private CloudytraceLogFileUploadListener listener;

    public LogFileSendTask(ContentStore store, String key, StatisticsUploader sender,
                           CloudytraceLogFileUploadListener listener) {
        super(store, key, sender);
        this.listener = listener;
    }

    public LogFileSendTask(ContentStore store, String key, StatisticsUploader sender) {
        super(store, key, sender);
    }

    @Override
    public final void run() {
        Cursor cursor = store.queryByType(getQueueName());
        try {
            if (cursor != null) {
                while (cursor != null && cursor.moveToNext()) {
                    // Starts at -1 so the outer catch still has a value when reading the columns
                    // throws, and in that case deleteById receives -1.
                    int id = -1;
                    try {
                        String value = getStringValue(cursor, "value");
                        id = getIntValue(cursor, "_id");
                        if (TextUtils.isEmpty(value)) {
                            store.deleteById(id);
                        } else {
                            Logger.debug("从数据库取出单条LogFileInfo信息：" + value);
                            // split takes a regex, but !@! contains no special characters, so it
                            // splits on that literal text; sys_data:A!@!sendQueueLogFile:B gives A
                            // and B once the prefixes are stripped.
                            String arr[] = value.split("!@!");
                            Logger.debug("解析LogFileInfo信息：" + Arrays.toString(arr));
                            // 若字段损坏则直接删除该条记录
                            if (arr.length != 2) {
                                Logger.debug("字段损坏开始删除数据记录" + id);
                                store.deleteById(id);
                            } else {
                                boolean suc = false;
                                // replace removes the prefix wherever it occurs, not only at the
                                // start.
                                String systemInfo = arr[0].replace("sys_data:", "");
                                String LogFileData = arr[1].replace("sendQueueLogFile:", "");
                                Logger.debug(
                                        "LogFile:systemInfo:" + systemInfo + "  LogFileData:" + LogFileData);
                                LogFileInfo logFileInfo = LogFileInfo.parse(LogFileData);
                                // When parse returns null, the record is removed.
                                if (logFileInfo != null) {
                                    File file = new File(logFileInfo.getZipFilePath());
                                    Logger.debug("LogFile:检测" + logFileInfo.getZipFilePath() + "文件是否存在");
                                    if (file.exists()) {
                                        try {
                                            Logger.debug("LogFile:文件存在,开始上传");
                                            // Passing false lets the listener be called back. A
                                            // failed upload leaves the record for a later run,
                                            // while a successful one is deleted inside
                                            // uploadLogFile.
                                            suc = uploadLogFile(id, logFileInfo, systemInfo, listener,
                                                    false);
                                        } catch (IOException ioe) {
                                            // An IOException drops the record, while any other
                                            // exception from the upload keeps it.
                                            Logger.debugException("Error on uploadFile:", ioe);
                                            Logger.debug("LogFile:开始删除数据记录" + id);
                                            store.deleteById(id);
                                        } catch (Exception e) {
                                            Logger.debugException("Error on uploadFile:", e);
                                        }
                                    } else {
                                        Logger.debug("LogFile:文件不存在,开始删除数据记录" + id);
                                        store.deleteById(id);
                                    }
                                } else {
                                    Logger.debug("LogFile:解析失败,开始删除数据记录" + id);
                                    store.deleteById(id);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure while handling this row, including reading its
                        // columns, deletes the row and moves on to the next one.
                        Logger.printStackTrace(e);
                        Logger.debug("UploadLogFile:开始删除数据记录" + id);
                        store.deleteById(id);
                    }
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected final boolean send(String sysInfo, String typeData, String key, String keyData) {
        // run is overridden, so this class never takes this path.
        return false;
    }

    @Override
    public final String getQueueName() {
        return "sendQueueLogFile";
    }

    /**
     * 检测某个文件的大小,如果超过5M则不上传
     *
     * @param file 文件
     * @return 检测结果
     */
    public static boolean isFileSizeOk(File file) {
        // The limit is strictly below 5 * 1024 * 1024 = 5242880 bytes, so a file of exactly that
        // size fails; a missing path, a directory or any exception also gives false.
        try {
            if (file.exists() && file.isFile()) {
                long length = file.length();
                boolean result = length < 5 * 1024 * 1024;
                Logger.debug("UploadLogFile:文件大小 " + file.length());
                return result;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

}
