/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the APK on a
 * background thread and hands the file to the system installer. All state is static and shared.
 * checkToUpdate fills updateAppInfo and newVerName, and compareVersion sets appName, which getFile
 * uses to name the download, so a check must succeed before showProgressBar runs. The caller's
 * Handler gets 0 when a check starts, 10 when no newer version is found or the reply cannot be
 * handled, and -1 when the request fails. isUpdate keeps a second dialog from opening while a
 * download runs.
 */
package com.mivaro.sntransports.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UpdateAppInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogProgressBar;
import com.mivaro.sntransports.dialog.DialogUpdateInfo;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppUtils;
import com.mivaro.sntransports.utils.L;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.FinalHttp;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CompareUpdateApk {

    private static CompareUpdateApk compareUpdateApk; // 唯一实例
    private static Context context; // 获取上下文
    private static FinalHttp finalHttp;
    private static String appName = "";
    private static int newVerCode = 0;
    private static String newVerName = "";
    private static DialogProgressBar pBar;
    /**
     * Static, so it is reset to 0 after a finished or failed download and the next download counts
     * from zero.
     */
    private static int downloadFileLength; // 实时下载文件的大小

    private DialogCommon dialogCommon;
    private static UpdateAppInfo updateAppInfo;

    /**
     * Created when the class is initialised, so Runnables posted from the download thread run on
     * that thread's Looper, where the dialog and install calls are made.
     */
    private static Handler handler = new Handler();
    private static Handler mHandler;
    /**
     * True from the moment the user accepts an update until the download ends or fails; while it
     * is set, a newer version found by another check opens no dialog.
     */
    private static boolean isUpdate = false;

    /**
     * Stores the context and the caller's handler in static fields, replacing those from any
     * earlier call, then runs one check. The NameNotFoundException is declared only because the
     * constructor declares it.
     */
    public static void CompareUpdate(Context mContext, Handler inHandler) throws PackageManager.NameNotFoundException {
        context = mContext;
        mHandler = inHandler;
        // The first call runs its check through the constructor and later calls run checkToUpdate
        // directly, so each call triggers exactly one check.
        if (compareUpdateApk == null) {
            compareUpdateApk = new CompareUpdateApk();
        } else {
            checkToUpdate();
        }
    }

    private CompareUpdateApk() throws PackageManager.NameNotFoundException {
        checkToUpdate();
    }

    /**
     * 检查更新
     */
    private static void checkToUpdate() {
        try {
            // Sent before the request, so the caller learns a check has started even though the
            // result arrives later in a callback.
            mHandler.sendEmptyMessage(0);
            OKHttpUtils.getInstance().post(ServerConfig.serverOr("upgrade/queryVersion.action?devicetype=LTM", ServerConfig.URL_CHECK_UPDATE), null, new IOKHttp() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            // A body that does not parse as UpdateAppInfo throws here and lands in
                            // the catch below, which reports 10 just like an up-to-date result.
                            updateAppInfo = gson.fromJson(result, new TypeToken<UpdateAppInfo>() {
                            }.getType());

                            if (updateAppInfo != null) {
                                newVerName = updateAppInfo.getVersion();
                                //把获取到的下载地址存到本地，下次更新时会使用
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SNTransportApplication.getInstance());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("downloadAddr", updateAppInfo.getDownloadAddr());
                                editor.commit();

                                // compareVersion also sets appName, which getFile needs before any
                                // download can start.
                                if (compareVersion()) {
                                    if (!isUpdate) {
                                        showUpdateDialog();
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(10);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Besides parse errors, this also catches a NumberFormatException from
                        // compareVersion on a non-numeric version part, and anything thrown while
                        // showing the dialog. The new-version fields are then reset to the
                        // installed version.
                        Log.e("CompareUpdateApk", "json解析异常");
                        // json解析异常
                        try {
                            newVerCode = CurrentVersion.getVerCode(context);
                        } catch (PackageManager.NameNotFoundException e3) {
                            e3.printStackTrace();
                        }

                        try {
                            newVerName = CurrentVersion.getVerName(context);
                        } catch (PackageManager.NameNotFoundException e3) {
                            e3.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(10);
                    }
                }

                @Override
                public void onFailed(String result) {
                    // A request failure is reported as -1, which keeps it distinct from the 10
                    // sent when no update applies.
                    mHandler.sendEmptyMessage(-1);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while issuing the request end up here; errors inside the
            // callbacks are handled in the callbacks.
            Log.d("update", "check update error");
        }
    }

    /**
     * 有最新版本，弹出升级对话框
     *
     * @throws PackageManager.NameNotFoundException
     */
    private static void showUpdateDialog() throws PackageManager.NameNotFoundException {
        DialogUpdateInfo dialogUpdateInfo = new DialogUpdateInfo(context);
        dialogUpdateInfo.setInTextMsg("新版本号为:" + newVerName);
        dialogUpdateInfo.setmPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the download starts, so a repeated check cannot open a second dialog
                // in the meantime.
                isUpdate = true;
                showProgressBar();
            }
        });
        dialogUpdateInfo.show();
    }

    /**
     * 显示进度条
     */
    protected static void showProgressBar() {
        pBar = new DialogProgressBar(context);
        pBar.setCanceledOnTouchOutside(false);
        pBar.setIndeterminate(false);
        // The address comes from updateAppInfo of the last successful check; the copy saved to
        // preferences is not read here.
        downAppFile(updateAppInfo.getDownloadAddr()); // 弹出下载框
    }

    /**
     * 下载apk
     *
     * @param url 下载地址
     */
    protected static void downAppFile(final String url) {
        pBar.show();
        // Starts at 1 so the bar shows movement before the first byte arrives, and it stays there
        // when the server sends no length.
        pBar.setMyProgress(1);

        /**
         * 启动新线程下载软件
         */
        new Thread() {

            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();

                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // getContentLength returns a negative value when the length is unknown, and
                    // the loop then skips progress updates.
                    long filelength = entity.getContentLength();
                    L.i("DownTag", "" + (int) filelength);

                    is = entity.getContent();

                    if (is == null) {
                        throw new RuntimeException("isStream is null");
                    }

                    File file = getFile();

                    fileOutputStream = new FileOutputStream(file);

                    byte[] buf = new byte[1024];
                    int ch = -1;
                    // read returns -1 at end of stream; a read of 0 bytes writes nothing and the
                    // loop continues.
                    while ((ch = is.read(buf)) >= 0) {
                        fileOutputStream.write(buf, 0, ch);
                        downloadFileLength = downloadFileLength + ch;
                        if (filelength > 0) {
                            // Multiplying by 100L does the arithmetic in long, so large files do
                            // not overflow int. For example, 3,145,728 of 6,291,456 bytes gives
                            // 314,572,800 / 6,291,456 = 50.
                            int result = (int) (downloadFileLength * 100L / filelength);
                            pBar.setMyProgress(result);
                        }
                    }

                    downloadFileLength = 0;

                    is.close();
                    fileOutputStream.close();

                    // Reached only after both streams are closed, so the installer sees the
                    // complete file.
                    haveDownLoad();

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    downloadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadFailed();
                } finally {
                    // Also runs on success, closing the streams a second time. closeQuietly
                    // ignores null, which covers a failure before a stream was opened, and it logs
                    // close errors instead of throwing them.
                    closeQuietly(is);
                    closeQuietly(fileOutputStream);
                }

            }

        }.start();

    }

    /**
     * 下载完成通知安装
     */
    protected static void haveDownLoad() {
        // 安装下载文件
        handler.post(new Runnable() {

            public void run() {
                // Runs on the handler's thread, so the dialog is dismissed and the install is
                // started outside the download thread.
                isUpdate = false;
                pBar.cancel();
                installNewApk();
            }
        });
    }

    private static void downloadFailed() {
        // Reset here because the loop's own reset is skipped when an exception breaks out of it.
        downloadFileLength = 0;
        handler.post(new Runnable() {

            public void run() {
                isUpdate = false;
                pBar.cancel();
            }
        });
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装apk文件
     */
    protected static void installNewApk() {
        // getFile is called again here and must return the same path the download wrote to. That
        // holds while appName, the SDK level and the storage state stay unchanged. The
        // FileProvider authority must match a provider declared in the manifest.
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;

        //7.0的处理
        if (Build.VERSION.SDK_INT >= 24) {
            //通过FileProvider创建一个content类型的Uri
            apkUri = FileProvider.getUriForFile(context, "com.mivaro.sntransports.fileprovider", getFile());
        } else {
            apkUri = Uri.fromFile(getFile());
        }

        install.setDataAndType(apkUri, "application/vnd.android.package-archive");

        // NEW_TASK is needed when context is not an Activity, and the read-URI grant lets the
        // installer open the content URI from level 24 on.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }

    /**
     * 获取更新apk文件
     */
    private static File getFile() {
        File file;
        // 使用SD卡，先判断有没有SD卡
        // From 24 the installer reads the APK through the FileProvider, so it stays in the app's own
        // files where other apps cannot replace it; below 24 it needs a file it can open itself.
        if (Build.VERSION.SDK_INT < 24 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The file name is appName as set by compareVersion.
            file = new File(Environment.getExternalStorageDirectory() + "/" + appName);
        } else {
            file = new File(SNTransportApplication.getInstance().getFilesDir() + "/" + appName);
        }
        return file;
    }

    /**
     * 当前版本号与服务器端比较
     *
     * @return 服务器端版本较新时为true
     */
    private static boolean compareVersion() {
        appName = AppUtils.getAppName(context);
        // An empty server version is treated as not newer.
        if (newVerName.length() <= 0) {
            return false;
        }
        String oldVersions[] = AppUtils.getVersionName(context).split("\\.");
        String newVersions[] = newVerName.split("\\.");
        // 逐位比较版本号
        for (int in = 0; in < Math.max(oldVersions.length, newVersions.length); in++) {
            // Missing parts count as 0, so 1.0 and 1.0.0 are equal. Parts compare as numbers, so
            // 1.10 is newer than 1.9. A non-numeric part throws NumberFormatException to the
            // caller.
            int newPart = in < newVersions.length ? Integer.valueOf(newVersions[in]) : 0;
            int oldPart = in < oldVersions.length ? Integer.valueOf(oldVersions[in]) : 0;
            if (newPart > oldPart) {
                return true;
            } else if (newPart < oldPart) {
                return false;
            }
        }

        // Every part was equal, so the server version is not newer.
        return false;
    }
}
