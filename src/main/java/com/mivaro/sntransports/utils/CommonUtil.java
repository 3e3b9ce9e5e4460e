/*
 * Static helpers for a password character check, a persistent device identifier, network and
 * foreground checks, reading saved user fields and percentage formatting. The device identifier is
 * kept in two places: a file under the external data path, and shared preferences under IMEI_KEY.
 * getImei reconciles the two so that either copy can restore the other. Several helpers reach
 * system services or preferences through the application instance rather than through the context
 * they are given.
 */
package com.mivaro.sntransports.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.text.TextUtils;

import com.mivaro.mobile.util.ApkUtil;
import com.mivaro.sntransports.SNTransportApplication;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    public static final String IMEI_KEY = "IMEI";

    /**
     * Process-wide flag with no persistence, so it is false again after every process restart.
     */
    public static boolean isChangePwd = false;
    /**
     * Selectors for the type argument of getUserInfo.
     */
    public static final int USERID = 0;
    public static final int LOGONPASSWORD = 1;
    public static final int IMEI = 2;
    public static boolean isChangePwd() {
        return isChangePwd;
    }
    public static void setChangePwd(boolean isChangePwd) {
        CommonUtil.isChangePwd = isChangePwd;
    }
    /**
     * 全是特殊字符
     */
    public static boolean isAllSymbol(String password) {
        boolean flg = true;
        // 不含数字、字母、空白及 <>;'\ 的字符
        String specialCharacters = "^[^0-9a-zA-Z\\s<>;'\\\\]+$";
        // The whole string must match, and + needs at least one character, so an empty password
        // gives false. For example, "@#$" gives true, while "@#a" and "@ #" give false.
        Pattern pattern = Pattern.compile(specialCharacters);
        Matcher matcher = pattern.matcher(password);
        if (!matcher.matches()) {
            flg = false;
        }
        return flg;
    }

    /**
     * 获取imei 加密
     */
    public static String getImei() {
        String filePath = FileUtil.getExternalDataPath() + "deviceid.bin";
        Context context = SNTransportApplication.getInstance().getApplicationContext();
        String szImei = "";
        // When the file exists, its content wins. An empty file is refilled from preferences, or
        // from a new random ID that is also saved to preferences.
        if (FileUtil.isExist(filePath)) {
            try {
                szImei = FileUtil.read(filePath);
                if (StringUtils.isEmpty(szImei)) {
                    szImei = SPUtils.get(context, IMEI_KEY, "").toString();
                    if (StringUtils.isEmpty(szImei)) {
                        szImei = getDeviceId();
                        SPUtils.put(context, IMEI_KEY, szImei);
                    }
                    FileUtil.write(filePath, szImei.getBytes("UTF-8"));
                } else {
                    // The file value is present, so it is copied into preferences only if they are
                    // still empty, which makes both stores hold the same ID.
                    if (StringUtils.isEmpty(SPUtils.get(context, IMEI_KEY, "").toString())) {
                        SPUtils.put(context, IMEI_KEY, szImei);
                    }
                }
            } catch (IOException e) {
                // A read or write failure falls back to the preferences copy, and a new ID is
                // generated and saved only if that copy is empty too.
                szImei = SPUtils.get(context, IMEI_KEY, "").toString();
                if (StringUtils.isEmpty(szImei)) {
                    szImei = getDeviceId();
                    SPUtils.put(context, IMEI_KEY, szImei);
                }
            }
        } else {
            // There is no file yet, so the preferences value or a fresh ID is taken first and then
            // written out to create the file.
            szImei = SPUtils.get(context, IMEI_KEY, "").toString();
            if (StringUtils.isEmpty(szImei)) {
                szImei = getDeviceId();
                SPUtils.put(context, IMEI_KEY, szImei);
            }
            try {
                FileUtil.write(filePath, szImei.getBytes("UTF-8"));
            } catch (IOException e) {
                szImei = SPUtils.get(context, IMEI_KEY, "").toString();
            }
        }
        // The plain ID is not returned; callers only receive the result of Encrypt.encrypt.
        return Encrypt.encrypt(szImei);
    }

    public static String getDeviceId() {
        // Gives 32 hex characters: the 36-character text of a random UUID with its four hyphens
        // removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 判断网络是否可用
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) SNTransportApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Defaults to SUSPENDED so that a device without this network type counts as not
        // connected.
        State wifi = State.SUSPENDED;
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null) {
            wifi = wifiNetworkInfo.getState();
        }
        State mobile = State.SUSPENDED;
        NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetworkInfo != null) {
            mobile = mobileNetworkInfo.getState();
        }
        // Only CONNECTED counts, so CONNECTING or DISCONNECTED on both types yields false.
        if (wifi == State.CONNECTED || mobile == State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取人员信息
     */
    public static String getUserInfo(Context context, int type) {
        // Reads the "userInfo" preferences file, where missing keys come back as empty strings.
        SharedPreferences settings = SNTransportApplication.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String info = "";
        switch (type) {
            case USERID:
                info = settings.getString("userId", "");
                break;
            // Nothing is read for the password selector, so it returns an empty string, as any
            // unknown type does.
            case LOGONPASSWORD:
                break;
            case IMEI:
                info = settings.getString("imei", "");
                break;
            default:
                break;
        }
        return info;
    }

    /***
     * 提供精确的小数位四舍五入处理。
     * 百分比
     */
    public static String getPercent(int x, int total) {
        String result="0.00%";
        // Returning early avoids dividing by zero, which with doubles would give NaN or infinity
        // rather than an exception.
        if (total==0){
            return result;
        }
        double x_double = x * 1.0;
        double total_doule = total * 1.0;
        double tempresult = x_double / total_doule;
        // 创建一个数值格式化对象
        NumberFormat nf = NumberFormat.getPercentInstance();
        // 设置精确到小数点后2位
        nf.setMinimumFractionDigits(2);
        // A percent formatter multiplies by 100, and raising the minimum fraction digits to two
        // also raises the maximum to two. For example, x=1 and total=3 gives 0.3333…, which
        // formats as 33.33% in an English default locale.
        result = nf.format(tempresult);
        return result;
    }

    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the most recent task and compares the full class name of its top activity
        // with className.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /***
     * 判断程序是否在前台运行
     */
    public static boolean isApplicationForeground(Context context) {
        return ApkUtil.isAppOnForeground(context);
    }
}
