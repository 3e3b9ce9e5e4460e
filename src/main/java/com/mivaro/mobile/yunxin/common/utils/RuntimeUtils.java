/*
 * Static Android runtime helpers for the chat module: checking by class name whether a service is
 * running, asking for one runtime permission, picking a permission hint text, opening the dialer
 * and caching the app's version name. The REQUEST_ codes link requestIfNeedPermission to the
 * Activity's permission result and to the hint choice. getAppVersion fills its static cache
 * through YunxinPreferenceUtil.getVersion, using the chat service's context.
 */
package com.mivaro.mobile.yunxin.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;

import java.util.List;

public class RuntimeUtils {
    /**
     * The codes 0 to 6 are all distinct, so one permission-result callback can tell the requests
     * apart. Camera and microphone each have two codes, so the hint can say whether photo or
     * voice, or small video, needed the permission.
     */
    public static final int REQUEST_RECORD_AUDIO = 0;
    public static final int REQUEST_VIDEO_CAMERA = 3;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 1;
    public static final int REQUEST_VIDEO_RECORD_AUDIO = 4;
    public static final int REQUEST_PHONE = 5;
    public static final int REQUEST_CAMERA_WRITE_EXTERNAL_STORAGE = 6;

    public static String REQUEST_CALL_URL = "";
    /**
     * Empty means the version is not loaded yet, so a failed lookup is tried again on the next
     * getAppVersion call.
     */
    private static String appVersion = "";
    /**
     * Returns true for a blank name or when the system query throws. Returns false when the query
     * succeeds but the list is null or empty, or no entry's class name matches exactly.
     */
    public static boolean isServiceRunning(Context that, String serviceName) {
        // 默认service是启动
        if (TextUtils.isEmpty(serviceName)) {
            return true;
        }
        boolean isRun = false;
        try {
            ActivityManager manager = (ActivityManager) that
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> vService = manager
                    .getRunningServices(200);
            if (vService != null && vService.size() > 0) {
                for (int i = 0; i < vService.size(); i++) {
                    String className = vService.get(i).service.getClassName()
                            .toString();
                    if (className.equals(serviceName)) {
                        isRun = true;
                        break;
                    }
                }
            } else {
                return isRun;
            }
        } catch (Exception e) {
            return true;
        }
        return isRun;
    }

    /**
     * Returns true when the caller may go on now: a null permission, API below 23, a permission
     * already granted, or an exception. Returns false after starting the system request. The
     * answer arrives later in the Activity's onRequestPermissionsResult with the same requestCode,
     * and the caller must resume from there.
     */
    public static boolean requestIfNeedPermission(Activity context, String permission, final int requestCode) {
        SuningLog.i("RuntimeUtils", "requestIfNeedPermission" + " permission = " + permission + ","
                + "requestCode = " + requestCode);
        if (permission == null) {
            return true;
        }
        try {
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            }

            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                SuningLog.i("RuntimeUtils", "requestIfNeedPermission" + " permission = " + permission + " not granted!");
                SuningLog.i("RuntimeUtils", "requestIfNeedPermission" + " permission = " + permission
                        + " need show request permission");
                ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
                return false;
            }
        } catch (Exception e) {
            SuningLog.e("RuntimeUtils", "requestIfNeedPermission occurred exception");
        }
        return true;
    }

    /**
     * Picks by permission, then by code. CAMERA with REQUEST_CAMERA (2) gives the photo tip, while
     * CAMERA with REQUEST_VIDEO_CAMERA (3) or any other code gives the small-video tip.
     * RECORD_AUDIO splits the same way on REQUEST_RECORD_AUDIO (0). An unknown permission gets a
     * generic tip and an empty one gets a "cannot use" tip.
     */
    private static String getToastTipByPermissions(String permission, int requestCode) {
        String toastTip = "";
        if (!TextUtils.isEmpty(permission)) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                toastTip = "当您使用图片时需要系统授权存储访问权限";
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                if (requestCode == REQUEST_CAMERA) {
                    toastTip = "当您使用拍照时需要系统授权相机访问权限";
                } else {
                    toastTip = "当您使用小视频时需要系统授权相机访问权限";
                }
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                if (requestCode == (REQUEST_RECORD_AUDIO)) {
                    toastTip = "当您使用语音时需要系统授权麦克风访问权限";
                } else {
                    toastTip = "当您使用小视频时需要系统授权麦克风访问权限";
                }
            } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
                toastTip = "当您使用拨打电话时需要系统授权拨打电话访问权限";
            } else {
                toastTip = "没有权限,请手动开启";
            }
        } else {
            toastTip = "没有权限,无法使用";
        }

        return toastTip;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. If no app handles the intent,
     * the exception is logged and swallowed.
     */
    public static void call(Context that, String phone) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            i.setData(data);
            that.startActivity(i);
        } catch (Exception ex) {
            SuningLog.e(RuntimeUtils.class.getSimpleName(), "call occurred exception");
        }
    }

    /**
     * While the chat service instance is null or the version comes back empty, the cache stays
     * empty and the lookup is retried on the next call.
     */
    public static String getAppVersion() {
        if(TextUtils.isEmpty(appVersion) && YXBaseChatService.getInstance() != null) {
            appVersion = YunxinPreferenceUtil.getVersion(YXBaseChatService.getInstance().getThat());
        }
        return appVersion;
    }
}
