/*
 * Collects device identifiers and the app's notification state, and keeps push tokens and a user
 * id in one private SharedPreferences file. The MAC, IMEI and notification-switch readers, and
 * getSharedPref, each catch every Throwable. They log it, report a YxException to
 * GalveDorManager.exceptionCallback when one is set, and fall back to a default. The token and
 * user-id pairs share getSharedPref. The savers ignore a null context or an empty value and write
 * with apply. The getters return "" whenever the context, the preferences or the key is missing.
 */
package com.galvedor.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息工具类
 */
public class YxDeviceUtils {
    private static final String TAG = "YxDeviceUtils";
    
    /**
     * 获取设备的 MAC 地址
     */
    public static String getMacAddr() {
        // Only the interface named "wlan0" (any case) is read. The first match returns at once;
        // when none exists, the loop ends and "" is returned.
        YxLogUtils.d(TAG, "[getMacAddr] 获取设备的 MAC 地址");

        String macSerial = "";

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) { continue; }

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 with no hardware address returns "" without looking further.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macStr = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns the signed byte into 0..255 before hex formatting,
                    // so -85 prints as "ab" rather than "ffffffab". No zero padding is added:
                    // bytes 0x02, 0xAB, 0x0C give "2:ab:c:" before the trailing colon is removed.
                    macStr.append(Integer.toHexString(b & 0xFF) + ":");
                }
                // Drops the final separator; the length check skips this for a zero-length
                // address.
                if (macStr.length() > 0) {
                    macStr.deleteCharAt(macStr.length() - 1);
                }
                macSerial = macStr.toString();

                YxLogUtils.d(TAG, "[getMacAddr] 设备的 MAC 地址 = " + macSerial);

                return macSerial;
            }
        } catch (Throwable e) {
            // Any Throwable raised while listing or reading interfaces lands here; the method then
            // falls through and returns "".
            YxLogUtils.e(TAG, "[getMacAddr] 获取设备的 MAC 地址发生错误：" + e);
            if (GalveDorManager.exceptionCallback != null) {
                GalveDorManager.exceptionCallback.callback(new YxException("YxDeviceUtils.getMacAddr", e.toString()));
            }
        }

        YxLogUtils.d(TAG, "[getMacAddr] 设备的 MAC 地址 = " + "");
        return macSerial;
    }

    /**
     * 获取系统提供IMEI
     */
    public static String getDeviceIMEI(Context context) {
        // The return value depends on the case. A null context gives null. Missing
        // READ_PHONE_STATE on API 23+, or any Throwable, gives "". Otherwise the method returns
        // whatever TelephonyManager.getDeviceId returns.
        try {
            YxLogUtils.d(TAG, "[getDeviceIMEI] 获取设备的 IMEI");

            if (context == null) {
                YxLogUtils.w(TAG, "[getDeviceIMEI] context 为空");
                return null;
            }

            // The runtime permission is checked only from API 23 (M); below that, the call goes
            // straight to TelephonyManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasPermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // getDeviceId is called twice, once for the log and once for the result.
            YxLogUtils.d(TAG, "[getDeviceIMEI] 设备的 IMEI = " + telephonyManager.getDeviceId());

            return telephonyManager.getDeviceId();
        } catch (Throwable error) {
            YxLogUtils.e(TAG, "[getDeviceIMEI] 获取设备的 IMEI 异常：" + error);
            if (GalveDorManager.exceptionCallback != null) {
                GalveDorManager.exceptionCallback.callback(new YxException("YxDeviceUtils.getDeviceIMEI", error.toString()));
            }
        }
        // Reached only after the catch block, since every path in the try returns.
        return "";
    }

    /**
     * sharePreference 存储文件名
     */
    private static final String YUNXIN_PUSH_INFO = "yunxin_push_info";

    /**
     * 获取 sharePreference 实例
     *
     * @param context
     * @return
     */
    private static SharedPreferences getSharedPref(Context context) {
        // The file is always opened through the application context in private mode, so it is the
        // same file whatever Context a caller passes. The class lock serializes the lookup. Null
        // is returned on any failure, and every caller here checks for it.
        try {
            synchronized (YxDeviceUtils.class) {
                return context.getApplicationContext().getSharedPreferences(YUNXIN_PUSH_INFO, Activity.MODE_PRIVATE);
            }
        } catch (Throwable e) {
            YxLogUtils.e(TAG, "[getSharedPref] 创建 sharePreference 实例失败：" + e);
            if (GalveDorManager.exceptionCallback != null) {
                GalveDorManager.exceptionCallback.callback(new YxException("YxDeviceUtils.getSharedPref", e.toString()));
            }
        }

        return null;
    }

    /**
     * Each value below has its own fixed key in the same file, so saving one leaves the others
     * unchanged.
     */
    private static final String HUAWEI_TOKEN = "huawei_token";

    /**
     * 保存华为 Token 到 sharePreference
     *
     * @param context
     * @param huaweiToken
     */
    public static void saveHuaWeiTokenToPref(Context context, String huaweiToken) {
        // A null or empty token is ignored rather than stored, so an existing token is never
        // replaced by an empty one. The OPPO, Suning and user-id savers follow the same rule.
        YxLogUtils.d(TAG, "[saveHuaWeiTokenToPref] 设置 sharePreference 中的 HuaWeiToken");

        if (context == null) {
            YxLogUtils.w(TAG, "[saveHuaWeiTokenToPref] context 为空");
            return;
        }

        if (TextUtils.isEmpty(huaweiToken)) {
            YxLogUtils.w(TAG, "[saveHuaWeiTokenToPref] HuaWeiToken 为空");
            return;
        }

        SharedPreferences preferences = getSharedPref(context);
        if (preferences == null) {
            YxLogUtils.w(TAG, "[saveHuaWeiTokenToPref] preferences 为空");
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(HUAWEI_TOKEN, huaweiToken);
        // apply updates the in-memory map at once and writes the file asynchronously, so a later
        // get returns the new token without waiting for disk.
        editor.apply();

        YxLogUtils.d(TAG, "[saveHuaWeiTokenToPref] 设置 sharePreference 中 key = "
                + HUAWEI_TOKEN + " value = " + huaweiToken);
    }

    /**
     * 从 sharePreference 中获取华为 Token
     *
     * @param context
     */
    public static String getHuaWeiTokenFromPref(Context context) {
        // Returns "" rather than null when the context, the preferences or the key is missing.
        YxLogUtils.d(TAG, "[getHuaWeiTokenFromPref] 从 sharePreference 中读取 HuaWeiToken");

        if (context == null) {
            YxLogUtils.w(TAG, "[getHuaWeiTokenFromPref] context 为空");
            return "";
        }

        SharedPreferences preferences = getSharedPref(context);
        if (preferences == null) {
            YxLogUtils.w(TAG, "[getHuaWeiTokenFromPref] preferences 为空");
            return "";
        }

        // The contains check only decides whether to log the miss; the "" default of getString
        // would give the same result.
        if (preferences.contains(HUAWEI_TOKEN)) {
            return preferences.getString(HUAWEI_TOKEN, "");
        } else {
            YxLogUtils.d(TAG, "[getHuaWeiTokenFromPref] sharePreference 中不存 HuaWeiToken");
            return "";
        }
    }

    private static final String OPPO_TOKEN = "oppo_token";

    /**
     * 保存 OPPO Token 到 sharePreference
     *
     * @param context
     * @param oppoToken
     */
    public static void saveOPPOTokenToPref(Context context, String oppoToken) {
        // Follows the same steps as the Huawei saver, using key "oppo_token": context check, empty
        // check, preferences check, then an asynchronous apply.
        YxLogUtils.d(TAG, "[saveOPPOTokenToPref] 设置 sharePreference 中的 oppoToken");

        if (context == null) {
            YxLogUtils.w(TAG, "[saveOPPOTokenToPref] context 为空");
            return;
        }

        if (TextUtils.isEmpty(oppoToken)) {
            YxLogUtils.w(TAG, "[saveOPPOTokenToPref] oppoToken 为空");
            return;
        }

        SharedPreferences preferences = getSharedPref(context);
        if (preferences == null) {
            YxLogUtils.w(TAG, "[saveOPPOTokenToPref] preferences 为空");
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(OPPO_TOKEN, oppoToken);
        editor.apply();

        YxLogUtils.d(TAG, "[saveOPPOTokenToPref] 设置 sharePreference 中 key = "
                + OPPO_TOKEN + " value = " + oppoToken);
    }

    /**
     * 从 sharePreference 中获取 OPPO Token
     *
     * @param context
     */
    public static String getOPPOTokenFromPref(Context context) {
        // Returns the stored OPPO token, or "" when the context, the preferences or the key is
        // missing.
        YxLogUtils.d(TAG, "[getOPPOTokenFromPref] 从 sharePreference 中读取 OPPOToken");

        if (context == null) {
            YxLogUtils.w(TAG, "[getOPPOTokenFromPref] context 为空");
            return "";
        }

        SharedPreferences preferences = getSharedPref(context);
        if (preferences == null) {
            YxLogUtils.w(TAG, "[getOPPOTokenFromPref] preferences 为空");
            return "";
        }

        if (preferences.contains(OPPO_TOKEN)) {
            return preferences.getString(OPPO_TOKEN, "");
        } else {
            YxLogUtils.d(TAG, "[getOPPOTokenFromPref] sharePreference 中不存 OPPOToken");
            return "";
        }
    }

    private static final String SUNING_TOKEN = "suning_token";

    /**
     * 保存 苏宁Token 到 sharePreference
     *
     * @param context
     * @param suningToken
     */
    public static void saveSuningTokenToPref(Context context, String suningToken) {
        // The Suning token is stored under its own key in the shared file; an empty value is
        // dropped before the file is opened.
        YxLogUtils.d(TAG, "[saveSuningTokenToPref] 设置 sharePreference 中的 SuningToken");

        if (context == null) {
            YxLogUtils.w(TAG, "[saveSuningTokenToPref] context 为空");
            return;
        }

        if (TextUtils.isEmpty(suningToken)) {
            YxLogUtils.w(TAG, "[saveSuningTokenToPref] SuningToken 为空");
            return;
        }

        SharedPreferences preferences = getSharedPref(context);
        if (preferences == null) {
            YxLogUtils.w(TAG, "[saveSuningTokenToPref] preferences 为空");
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SUNING_TOKEN, suningToken);
        editor.apply();

        YxLogUtils.d(TAG, "[saveSuningTokenToPref] 设置 sharePreference 中 key = "
                + SUNING_TOKEN + " value = " + suningToken);
    }

    /**
     * 从 sharePreference 中获取 苏宁Token
     *
     * @param context
     */
    public static String getSuningTokenFromPref(Context context) {
        // As with the other getters, "" stands for both absent and unreadable, so callers cannot
        // tell the two apart.
        YxLogUtils.d(TAG, "[getSuningTokenFromPref] 从 sharePreference 中读取 SuningToken");

        if (context == null) {
            YxLogUtils.w(TAG, "[getSuningTokenFromPref] context 为空");
            return "";
        }

        SharedPreferences preferences = getSharedPref(context);
        if (preferences == null) {
            YxLogUtils.w(TAG, "[getSuningTokenFromPref] preferences 为空");
            return "";
        }

        if (preferences.contains(SUNING_TOKEN)) {
            return preferences.getString(SUNING_TOKEN, "");
        } else {
            YxLogUtils.d(TAG, "[getSuningTokenFromPref] sharePreference 中不存在 SuningToken");
            return "";
        }
    }

    private static final String USER_ID = "user_id";

    /**
     * 保存 userId 到 sharePreference
     *
     * @param context
     * @param userId
     */
    public static void saveUserIdToPref(Context context, String userId) {
        // The user id shares the file with the push tokens but is independent of them; an empty id
        // leaves any earlier one in place.
        YxLogUtils.d(TAG, "[saveUserIdToPref] 设置 sharePreference 中的 userId");

        if (context == null) {
            YxLogUtils.w(TAG, "[saveUserIdToPref] context 为空");
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            YxLogUtils.w(TAG, "[saveUserIdToPref] userId 为空");
            return;
        }

        SharedPreferences preferences = getSharedPref(context);
        if (preferences == null) {
            YxLogUtils.w(TAG, "[saveUserIdToPref] preferences 为空");
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();

        YxLogUtils.d(TAG, "[saveUserIdToPref] 设置 sharePreference 中 key = "
                + USER_ID + " value = " + userId);
    }

    /**
     * 从 sharePreference 中获取 userId
     *
     * @param context
     */
    public static String getUserIdFromPref(Context context) {
        // Returns the value under "user_id", or "" when the context, the preferences or the key is
        // missing.
        YxLogUtils.d(TAG, "[getUserIdFromPref] 从 sharePreference 中读取 userId");

        if (context == null) {
            YxLogUtils.w(TAG, "[getUserIdFromPref] context 为空");
            return "";
        }

        SharedPreferences preferences = getSharedPref(context);
        if (preferences == null) {
            YxLogUtils.w(TAG, "[getUserIdFromPref] preferences 为空");
            return "";
        }

        if (preferences.contains(USER_ID)) {
            return preferences.getString(USER_ID, "");
        } else {
            YxLogUtils.d(TAG, "[getUserIdFromPref] sharePreference 中不存在 userId");
            return "";
        }
    }

    /**
     * 获取系统通知开关(兼容8.0+)
     *
     * @param context
     * @return
     */
    public static boolean getSystemNotificationSwitch(Context context) {
        // The result starts as true and stays true if anything fails. A null context, a missing
        // method or a refused reflective call all report notifications as enabled.
        YxLogUtils.d(TAG, "[getSystemNotificationSwitch] 系统版本号 = "
                + Build.VERSION.SDK_INT);
        boolean systemNotificationStatus = true;
        try {
            int uid = context.getApplicationInfo().uid;
            String packageName = context.getApplicationContext().getPackageName();
            // From API 26 (O), the check goes through the service object returned by
            // NotificationManager's getService. It is reached by reflection and asked
            // areNotificationsEnabledForPackage with this package name and uid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0判断
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                Method sServiceField = notificationManager.getClass().getDeclaredMethod("getService");
                // setAccessible allows the call even if getService is not public.
                sServiceField.setAccessible(true);
                Object sService = sServiceField.invoke(notificationManager);
                Method method = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage"
                        , String.class, Integer.TYPE);

                method.setAccessible(true);
                // The Object result is cast straight to boolean; a null return would throw, be
                // caught, and leave the default true.
                systemNotificationStatus = (boolean) method.invoke(sService, packageName, uid);
            } else {
                // Below API 26, the app-op for posting notifications is queried. The op code is
                // read by reflection from the OP_POST_NOTIFICATION field and passed to
                // checkOpNoThrow with the uid and package name.
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the Integer.class argument to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                int status = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid,
                        packageName);
                // Only MODE_ALLOWED counts as enabled; every other mode gives false.
                systemNotificationStatus = (status == AppOpsManager.MODE_ALLOWED);
            }

        } catch (Throwable error) {
            YxLogUtils.e(TAG, "[getSystemNotificationSwitch] 获取系统推送开关异常：" + error);
            if (GalveDorManager.exceptionCallback != null) {
                GalveDorManager.exceptionCallback.callback(new YxException("YxDeviceUtils.getSystemNotificationSwitch", error.toString()));
            }
            // This always returns true: the assignment is the last step of each branch, so any
            // throw happens before it runs.
            return systemNotificationStatus;
        }

        return systemNotificationStatus;
    }

}
