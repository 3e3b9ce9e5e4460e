/*
 * Turns download commands into explicit intents for SuningDownloadService, each carrying a
 * DownloadInfo parcel under DOWNLOAD_DATA and an operation code under
 * SuningDownloadService.DOWNLOAD_OPERATION. Start requests build a fresh DownloadInfo by copying
 * fields from an AppDownloadInfo or ComDownloadInfo and marking it STATUS_WARM_UP. Cancel, pause,
 * continue and pause-or-continue forward a DownloadInfo the caller already holds. A lazily created
 * shared instance also carries the SuningDBHelper, which must be set through setSuningDBHelper
 * before anything reads it, as DownloadSql's constructor does.
 */
package com.mivaro.mobile.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.download.bean.AppDownloadInfo;
import com.mivaro.mobile.download.bean.BaseDownloadInfo;
import com.mivaro.mobile.download.bean.ComDownloadInfo;
import com.mivaro.mobile.download.core.DownloadEventListener;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class DownloadManager {
    /**
     * Bundle key for the DownloadInfo parcel in every intent built here, and the service side has
     * to read with the same key. Because the field is static and not final, reassigning it changes
     * the key for all callers at once.
     */
    public static String DOWNLOAD_DATA = "downloadData";
    private SuningDBHelper mDbHelper;

    private static DownloadManager mDownloadManager;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * database helper stored on it is shared by all code that goes through getInstance.
     */
    public static DownloadManager getInstance() {
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager();
        }
        return mDownloadManager;
    }

    /**
     * 取消下载
     */
    public static void cancelDownload(Context context, DownloadInfo downloadInfo) {
        // startService delivers the intent to the service, starting the service first if it is not
        // running, so the cancel itself happens there and not in this call.
        context.startService(intentCancelDownload(context, downloadInfo));
    }

    /**
     * 继续下载
     */
    public static void continueDownload(Context context,
                                        DownloadInfo downloadInfo) {
        context.startService(intentContinueDownload(context, downloadInfo));
    }

    /**
     * Returns the cancel intent without sending it, so a caller can deliver it some other way. The
     * four intent builders differ only in the operation code they put in the bundle.
     */
    public static Intent intentCancelDownload(Context context, DownloadInfo downloadInfo) {
        Intent intent = new Intent(context, SuningDownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DOWNLOAD_DATA, downloadInfo);
        bundle.putInt(SuningDownloadService.DOWNLOAD_OPERATION,
                SuningDownloadService.OPERATION_CANCLE_DOWNLOAD);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent intentContinueDownload(Context context, DownloadInfo downloadInfo) {
        Intent intent = new Intent(context, SuningDownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DOWNLOAD_DATA, downloadInfo);
        bundle.putInt(SuningDownloadService.DOWNLOAD_OPERATION,
                SuningDownloadService.OPERATION_CONTINUE_DOWNLOAD);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent intentPauseDownload(Context context, DownloadInfo downloadInfo) {
        Intent intent = new Intent(context, SuningDownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DOWNLOAD_DATA, downloadInfo);
        bundle.putInt(SuningDownloadService.DOWNLOAD_OPERATION,
                SuningDownloadService.OPERATION_PAUSE_DOWNLOAD);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent intentPauseOrContinueDownload(Context context, DownloadInfo downloadInfo) {
        Intent intent = new Intent(context, SuningDownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DOWNLOAD_DATA, downloadInfo);
        bundle.putInt(SuningDownloadService.DOWNLOAD_OPERATION,
                SuningDownloadService.OPERATION_PAUSE_CONTINUE_DOWNLOAD);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 暂停下载
     */

    public static void pauseDownload(Context context, DownloadInfo downloadInfo) {
        context.startService(intentPauseDownload(context, downloadInfo));
    }

    /**
     * 继续下载,或者暂停下载
     */

    public static void pauseOrContinueDownload(Context context,
                                               DownloadInfo downloadInfo) {
        context.startService(intentPauseOrContinueDownload(context, downloadInfo));
    }

    /**
     * Builds and sends a start request only when context and info are non-null, noticeAction is
     * non-empty and a non-empty URL was found. Otherwise it returns silently, with no notice and
     * no intent. An info object that is neither an AppDownloadInfo nor a ComDownloadInfo leaves
     * the URL null, so it is dropped too.
     */
    private static void startDownload(Context context, BaseDownloadInfo baseDownloadInfo, String noticeAction, boolean isApk) {
        if (baseDownloadInfo != null && context != null && !TextUtils.isEmpty(noticeAction)) {

            String downloadPath = null;
            String fileName = null;
            String version = null;
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setNoticeAction(noticeAction);
            // The APK flag comes from which public entry point was used, not from the subtype of
            // baseDownloadInfo.
            downloadInfo.setAPKFile(isApk);



            // Only the app variant sets app name and package name, so for a ComDownloadInfo both
            // stay null on the DownloadInfo.
            if (baseDownloadInfo instanceof AppDownloadInfo) {
                AppDownloadInfo appBaseDownloadInfo = (AppDownloadInfo) baseDownloadInfo;
                downloadPath = appBaseDownloadInfo.getDownloadURL();
                downloadInfo.setAppname(appBaseDownloadInfo.getAppName());
                downloadInfo.setPackageName(appBaseDownloadInfo.getPackName());
                fileName = appBaseDownloadInfo.getFileName();
                version = appBaseDownloadInfo.getVersion();

            } else if (baseDownloadInfo instanceof ComDownloadInfo) {
                ComDownloadInfo comDownloadInfo = (ComDownloadInfo) baseDownloadInfo;
                downloadPath = comDownloadInfo.getDownloadURL();
                fileName = comDownloadInfo.getFileName();
                version = comDownloadInfo.getVersion();
            }

            if (!TextUtils.isEmpty(downloadPath)) {

                int privateFileID = baseDownloadInfo.getPrivateFileId();
                String filedir = baseDownloadInfo.getDownloadFileDir();
                boolean isShowNotice = baseDownloadInfo.isNoticeDownloading();

                downloadInfo.setMobileDownloadType(baseDownloadInfo.getMobileDownloadType());
                downloadInfo.setFiledir(filedir);
                downloadInfo.setNonWifiDownload(baseDownloadInfo.isNonWifiDownload());
                downloadInfo.setDownloadpath(downloadPath);
                downloadInfo.setPrivateFileId(privateFileID);
                downloadInfo.setFileName(fileName);
                downloadInfo.setVerison(version);
                downloadInfo.setNoticeDownloading(isShowNotice);
                downloadInfo.setVcode(baseDownloadInfo.getVCode());
                downloadInfo.setMd5(baseDownloadInfo.getMd5());


                SuningLog.i("Danny", "---startDownloadApk--action_start_download");
                // Status is set before the notice is shown and before parcelling, so both the
                // notification and the service see the request as warming up.
                downloadInfo.setStatus(DownloadInfo.STATUS_WARM_UP);
                if (isShowNotice) {
                    DownloadEventListener.showDownloadNotice(context, downloadInfo);
                }
                Intent intentDownloadApk = new Intent(context, SuningDownloadService.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(DOWNLOAD_DATA, downloadInfo);
                bundle.putInt(SuningDownloadService.DOWNLOAD_OPERATION, SuningDownloadService.OPERATION_START_DOWNLOAD);
                intentDownloadApk.putExtras(bundle);
                context.startService(intentDownloadApk);


            }
        }
    }


    /**
     * 下载应用程序
     */
    public static void startDownloadApk(Context context, AppDownloadInfo baseDownloadInfo, String noticeAction) {
        // Routes through startDownload with the APK flag set, and startDownloadComFile below is
        // the same call with the flag cleared.
        startDownload(context, baseDownloadInfo, noticeAction, true);
    }

    public static void startDownloadComFile(Context context, ComDownloadInfo baseDownloadInfo, String noticeAction) {
        startDownload(context, baseDownloadInfo, noticeAction, false);
    }



    /**
     * 获取SuningDBHelper对象
     */
    public SuningDBHelper getSuningDBHelper() {
        // Null until setSuningDBHelper has been called on this instance.
        return mDbHelper;
    }

    /**
     * 设置SuningDBHelper对象
     */
    public void setSuningDBHelper(SuningDBHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

}
