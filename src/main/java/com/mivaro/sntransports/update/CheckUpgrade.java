/*
 * Asks the server for the newest version and, if it is numerically higher than the installed one,
 * offers it in a dialog. On confirmation it downloads the APK on a background thread under a
 * progress dialog, then opens the system installer. checkVersionNew is the entry point. It stores
 * the context and caller handler in static fields that every later step uses, sends message 0 at
 * the start and 10 when there is no update or the check fails. Download results return through the
 * static handler, and isUpdate stops a second dialog while a download is running.
 */
package com.mivaro.sntransports.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UpdateAppInfo;
import com.mivaro.sntransports.dialog.DialogProgressBar;
import com.mivaro.sntransports.dialog.DialogUpdateInfo;
import com.mivaro.sntransports.utils.AppUtils;
import com.mivaro.sntransports.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CheckUpgrade {

    /**
     * compareVersion sets this as a side effect, and getFile uses it as the file name. So the
     * version check must run before any download or install path is built.
     */
    private static String appName = "";
    private static int newVerCode = 0;
    private static String newVerName = "";
    /**
     * Created when the class is initialized and bound to that thread's looper. The download thread
     * posts its completion and failure work through it.
     */
    private static Handler handler = new Handler();
    private static Context context;
    /**
     * Running byte count for the current download. It is reset to 0 on both success and failure so
     * the next download's percentage starts from zero.
     */
    private static int downloadFileLength;
    private static DialogProgressBar pBar;
    private static Handler mHandler;
    private static UpdateAppInfo updateAppInfo = new UpdateAppInfo();
    /**
     * Set when the user confirms and cleared when the download finishes or fails.
     */
    private static boolean isUpdate = false;

    public static void checkVersionNew(Context mContext, Handler inHandler) {
        context = mContext;
        mHandler = inHandler;
        VersionUtil versionUtil = new VersionUtil();
        mHandler.sendEmptyMessage(0);
        versionUtil.upDate(true, new VersionUtil.CallBack() {
            @Override
            public void onSuccess(VersionUtil.VersionBean versionBean) {
                if (versionBean != null) {
                    updateAppInfo.setVersion(versionBean.getPackversion());
                    updateAppInfo.setDownloadAddr(versionBean.getResourceaddrall());
                    updateAppInfo.setRemark(versionBean.remark);
                    newVerName = updateAppInfo.getVersion();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SNTransportApplication.getInstance());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The download address is saved even when no newer version turns out to be
                    // available.
                    editor.putString("downloadAddr", updateAppInfo.getDownloadAddr());
                    editor.commit();
                    // If a newer version exists but a download is already running, the caller's
                    // handler gets neither a dialog nor message 10.
                    if (compareVersion()) {
                        if (!isUpdate) {
                            showUpdateDialog();
                        }
                    } else {
                        mHandler.sendEmptyMessage(10);
                    }
                }
            }

            @Override
            public void onError() {
                mHandler.sendEmptyMessage(10);

            }
        });
    }

    /**
     * 显示更新程序对话框
     */
    private static void showUpdateDialog() {
        final DialogUpdateInfo dialogUpdateInfo = new DialogUpdateInfo(context);
        dialogUpdateInfo.setInTextMsg("新版本号为:" + newVerName);
        dialogUpdateInfo.setmPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUpdate = true;
                showProgressBar();
            }
        });
        dialogUpdateInfo.show();
    }

    //开启新的进度条
    protected static void showProgressBar() {
        pBar = new DialogProgressBar(context);
        //点击dialog外部不消失
        pBar.setCanceledOnTouchOutside(false);
        //显示确定的进度
        pBar.setIndeterminate(false);
        downAppFile(updateAppInfo.getDownloadAddr());
    }

    //开启子线程下载新的apk
    protected static void downAppFile(final String url) {
        // Progress starts at 1 so the bar shows activity before the first chunk arrives.
        pBar.show();
        pBar.setMyProgress(1);
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                InputStream is = null;
                FileOutputStream fileOutputStream = null;

                try {
                    HttpResponse response = client.execute(get);

                    HttpEntity entity = response.getEntity();

                    // When the server sends no length this is negative, and the bar stays at 1 for
                    // the whole download.
                    long filelength = entity.getContentLength();

                    L.i("DownTag", "" + (int) filelength);
                    is = entity.getContent();
                    if (is == null) {
                        throw new RuntimeException("isStream is null");
                    }
                    File file = getFile();
                    fileOutputStream = new FileOutputStream(file);
                    //读取缓冲区
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    while ((ch = is.read(buf)) >= 0) {
                        fileOutputStream.write(buf, 0, ch);
                        downloadFileLength += ch;
                        if (filelength > 0) {
                            // The count is widened to long before multiplying, because the int
                            // product would overflow above about 21 MB. Example: 512000 of 1024000
                            // bytes gives 51200000 / 1024000 = 50.
                            int result = (int) ((long) downloadFileLength * 100 / filelength);
                            pBar.setMyProgress(result);
                        }
                    }
                    downloadFileLength = 0;
                    is.close();
                    fileOutputStream.close();
                    haveDownLoad();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    downloadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadFailed();
                } finally {
                    // Runs on every path, so streams left open by an exception mid-copy are closed
                    // as well.
                    CompareUpdateApk.closeQuietly(is);
                    CompareUpdateApk.closeQuietly(fileOutputStream);
                    client.getConnectionManager().shutdown();
                }

            }
        }.start();
    }

    private static void downloadFailed() {
        downloadFileLength = 0;
        handler.post(new Runnable() {
            public void run() {
                isUpdate = false;
                pBar.cancel();
            }
        });
    }

    //完成下载更新apk,关闭下载进度条，开启安装新apk
    protected static void haveDownLoad() {
        handler.post(new Runnable() {
            public void run() {
                isUpdate = false;
                pBar.cancel();
                installNewApk();
            }
        });
    }

    //安装新的apk
    protected static void installNewApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        // From API 24 the installer gets a content URI from the FileProvider authority. Below that
        // it gets a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            apkUri = FileProvider.getUriForFile(context, "com.mivaro.sntransports.fileprovider", getFile());
        } else {
            apkUri = Uri.fromFile(getFile());
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this read grant the installer could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static File getFile() {
        File file;
        // From 24 the installer reads the APK through the FileProvider, so it stays in the app's own
        // files where other apps cannot replace it; below 24 it needs a file it can open itself.
        if (Build.VERSION.SDK_INT < 24 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + "/" + appName);
        } else {
            file = new File(SNTransportApplication.getInstance().getFilesDir() + "/" + appName);
        }
        return file;
    }

    /**
     * Compares dot-separated parts as numbers, and a missing part counts as 0. So 1.10 beats 1.9,
     * and 1.5 against 1.5.0 counts as equal and gives false. An empty server version gives false.
     * A non-numeric part makes Integer.parseInt throw NumberFormatException out of the callback.
     */
    private static boolean compareVersion() {
        appName = AppUtils.getAppName(context);
        if (newVerName.length() > 0) {
            String[] oldVersions = AppUtils.getVersionName(context).split("\\.");
            String[] newVersions = newVerName.split("\\.");
            int len = Math.max(oldVersions.length, newVersions.length);
            for (int i = 0; i < len; i++) {
                int newPart = i < newVersions.length ? Integer.parseInt(newVersions[i]) : 0;
                int oldPart = i < oldVersions.length ? Integer.parseInt(oldVersions[i]) : 0;
                //新版本某位大于旧版本某位，直接返回true。如新版本1.5.3，旧版本1.4.8
                if (newPart > oldPart) {
                    return true;
                }
                if (newPart < oldPart) {
                    return false;
                }
            }
        }
        return false;
    }

}
