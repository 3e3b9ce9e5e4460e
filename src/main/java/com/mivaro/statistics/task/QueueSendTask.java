/*
 * Base for the tasks that resend records stored under a queue name in ContentStore. run reads each
 * record whose type equals getQueueName and splits its value on !@! into system info, type data
 * and key data. It strips their prefixes and hands them, with the task's key, to the subclass's
 * send. A true result deletes the record, and empty or malformed records are deleted without being
 * sent. uploadLogFile and notifyResult serve LogFileSendTask, which replaces run to upload zip
 * files.
 */
package com.mivaro.statistics.task;

import android.database.Cursor;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.anr.FileUtils;
import com.mivaro.statistics.anr.NetworkUtils;
import com.mivaro.statistics.beans.LogFileInfo;
import com.mivaro.statistics.tools.ContentStore;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.upload.StatisticsUploader;

import java.io.File;
import java.io.IOException;

/**
 * 队列数据发送任务
 *
 */
public abstract class QueueSendTask implements Runnable {

    public ContentStore store;
    /**
     * Passed to every send and to the log file upload; it is separate from the key data each
     * record carries.
     */
    protected String key;
    protected StatisticsUploader sender;

    public QueueSendTask(ContentStore store, String key, StatisticsUploader sender) {
        this.store = store;
        this.key = key;
        this.sender = sender;
    }

    @Override
    public void run() {
        // The cursor is closed in finally whatever happens in the loop, and a null cursor means
        // nothing is sent.
        Cursor cursor = store.queryByType(getQueueName());
        try {
            if (cursor != null) {
                while (cursor != null && cursor.moveToNext()) {
                    String value = getStringValue(cursor, "value");
                    int id = getIntValue(cursor, "_id");
                    if (TextUtils.isEmpty(value)) {
                        // A row whose _id column is missing reads as -1 and is never deleted,
                        // because only positive ids are removed.
                        if (id > 0) {
                            store.deleteById(id);
                        }
                    } else {
                        // A value must have exactly three parts:
                        // sys_data:S!@!sendQueueAcs:T!@!key_data:K for the Acs task yields S, T
                        // and K, and any other count deletes the row.
                        String[] arr = value.split("!@!");
                        if (arr.length != 3) {
                            if (id > 0) {
                                store.deleteById(id);
                            }

                        } else {
                            String sysInfo = arr[0].replace("sys_data:", "");
                            String typeData = arr[1].replace(getQueueName() + ":", "");
                            String keyData = arr[2].replace("key_data:", "");
                            Logger.info("开始发送残留数据：sysInfo_" + sysInfo);
                            Logger.info("开始发送残留数据：typeData_" + typeData);
                            // send runs first and the record is deleted only after it returns
                            // true, so a failed send leaves the record for the next run. An
                            // exception from send ends the whole loop through the outer catch.
                            if (send(sysInfo, typeData, key, keyData) && id > 0) {
                                store.deleteById(id);
                            }
                        }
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

    /**
     * Returning true lets run delete the record that was just sent.
     */
    protected abstract boolean send(String sysInfo, String typeData, String key, String keyData);

    // 获取队列名称
    public abstract String getQueueName();

    @Override
    public int hashCode() {
        // Tasks with the same queue name hash equally, but equals is not overridden, so they still
        // count as distinct objects in hash-based collections.
        return getQueueName().hashCode();
    }

    // 获取字段值
    public static String getStringValue(Cursor cursor, String key) {
        // A missing column yields an empty string, which run treats as an empty record and
        // deletes.
        int index = cursor.getColumnIndex(key);
        if (index >= 0) {
            return cursor.getString(index);
        } else {
            return "";
        }
    }

    public static int getIntValue(Cursor cursor, String key) {
        // A missing column yields -1, which QueueSendTask.run never passes to deleteById.
        int index = cursor.getColumnIndex(key);
        if (index >= 0) {
            return cursor.getInt(index);
        } else {
            return -1;
        }
    }

    /**
     * 检查网络环境和zip包大小后上传日志文件
     *
     * @throws IOException          IO异常
     */
    public final boolean uploadLogFile(long id, LogFileInfo logFileInfo, String sysInfo,
                                       CloudytraceLogFileUploadListener logFileUploadListener, boolean upload) throws IOException {

        // 表示网络状态
        String curNetworkType = NetworkUtils.getNetworkType(StatisticsService.getInstance().context);
        // Uploads go ahead on Wi-Fi or when the info asks for immediate upload; otherwise the
        // listener hears UPLOAD_IT_LATER and false is returned with the record kept.
        Logger.debug("UploadLogFile:" + "检测网络环境：" + "当前网络" + curNetworkType + " 是否立即发送：" + logFileInfo.isUploadImmediately());

        if (TextUtils.equals(curNetworkType, NetworkUtils.NetworkType.WIFI)
                || logFileInfo.isUploadImmediately()) {
            Logger.debug("UploadLogFile:" + "网络验证通过开始压缩文件。。。");
            boolean suc = false;
            File mStroageDirectory = new File(logFileInfo.getStorageDirectory());
            File zipFileAbsolutePath = new File(logFileInfo.getZipFilePath());

            // 检测文件大小
            if (LogFileSendTask.isFileSizeOk(zipFileAbsolutePath)) {
                // The task's own key field goes with the zip file itself to the uploader.
                suc = StatisticsUploader.uploadLogFile(sysInfo, zipFileAbsolutePath, key);

                if (suc) {
                    notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.SUCCESS,
                            logFileUploadListener, upload);
                    Logger.debug("UploadLogFile:上传成功 " + logFileInfo.getZipFilePath());

                    // 如果上传目录下的日志完成, 将其删除
                    if (logFileInfo.isDeleteAfterUpload()) {
                        boolean clear = FileUtils.deleteFile(mStroageDirectory);
                        if (!clear) {
                            notifyResult(
                                    CloudytraceLogFileUploadListener.UploadLogFileResult.DELETE_FAILED,
                                    logFileUploadListener, upload);

                        }
                        Logger.debug("UploadLogFile:开始删除源文件夹 " + mStroageDirectory + ":" + !mStroageDirectory.exists());
                    }
                    // 删除ZIP包
                    FileUtils.deleteFile(zipFileAbsolutePath);
                    Logger.debug(
                            "UploadLogFile:开始删除zip包 " + zipFileAbsolutePath + ":" + !zipFileAbsolutePath.exists());
                    Logger.debug("UploadLogFile:开始删除数据记录" + id);
                    // The record is removed only after a successful upload and the file clean-up.
                    store.deleteById(id);
                } else {
                    Logger.debug("UploadLogFile:上传失败 " + logFileInfo.getZipFilePath());
                }
                return suc;
            } else {
                // 超过文件大小删除zip文件和队列记录
                FileUtils.deleteFile(zipFileAbsolutePath);
                Logger.debug("UploadLogFile:开始删除zip包 " + zipFileAbsolutePath + ":" + !zipFileAbsolutePath.exists());
                store.deleteById(id);
                Logger.debug("UploadLogFile:开始删除数据记录 " + id);
                return false;
            }

        } else {
            notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.UPLOAD_IT_LATER,
                    logFileUploadListener, upload);
        }

        return false;
    }

    /**
     * 上传日志文件结果
     *
     * @param uploadLogFileResult 上传日志文件结果对象
     * @param logFileUploadListener 日志文件上传监听对象
     * @param upload 为true时不回调
     */
    private static void notifyResult(
            CloudytraceLogFileUploadListener.UploadLogFileResult uploadLogFileResult,
            CloudytraceLogFileUploadListener logFileUploadListener, boolean upload) {
        // 存在回调接口且upload为false时才触发回调
        if (logFileUploadListener != null && !upload) {
            logFileUploadListener.getUploadLogFileResult(uploadLogFileResult.getCode());
        }
    }
}
