/*
 * Gathers device, app and environment details for the fingerprint as static reads from system
 * services, package data, Build fields and the file system. Each call reads afresh and keeps no
 * state, except getUUID, which stores its id in the "device_fp" preferences. Reads behind a
 * permission check answer "" when it is not granted, and getIMEI and getIMSI also turn a
 * SecurityException into "". The package lookups declare their exceptions for the caller to
 * handle, and getSdcardStorageInfo answers null when no storage is mounted.
 */
package com.mivaro.fpinterface;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the device features that the fingerprint collects. A value the app may not read
 * (permission not granted) is given as "".
 */
public final class DeviceInfoUtils {

    /**
     * Only these exact paths are probed by hasRoot, in this order.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    private DeviceInfoUtils() {
    }

    /** MD5 (hex) of the certificate the app is signed with, "" if it has none. */
    public static String getSignMd5(Context context)
            throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        // GET_SIGNATURES fills info.signatures; only the first certificate is hashed below, so an
        // app with several signers is identified by its first one.
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] signatures = info.signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        // MD5 gives 16 bytes, so the result is 32 lowercase hex characters; the mask turns a byte
        // such as -1 into 255, printed as "ff".
        for (byte b : md5) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    public static String getBasebandVersion() {
        return Build.getRadioVersion();
    }

    public static String getRadioInfo() {
        return Build.RADIO;
    }

    /** The Bluetooth adapter's address. */
    public static String getBluetoothInfo(Context context) {
        // From API level S the adapter is gated by BLUETOOTH_CONNECT; older releases check
        // BLUETOOTH.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH;
        if (!granted(context, permission)) {
            return "";
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without Bluetooth gives a null manager or adapter, which is reported as "".
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter == null ? "" : adapter.getAddress();
    }

    public static String getIMEI(Context context) {
        // The grant is checked first, so a missing permission answers "" without touching
        // TelephonyManager; the catch below covers a refusal that happens even with the grant.
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // from Android 10 only privileged apps may read it
            return "";
        }
    }

    public static String getIMSI(Context context) {
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            // Same guard as getIMEI: READ_PHONE_STATE is needed, and a SecurityException raised
            // despite it is reported as "".
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Whether an su binary is present. */
    public static boolean hasRoot() {
        // True as soon as any listed path exists; false only after all six are missing.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** [width px, height px, diagonal inches] of the screen. */
    public static double[] getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels;
        double height = metrics.heightPixels;
        // Diagonal is sqrt((w/xdpi)^2 + (h/ydpi)^2); e.g. 1080x1920 px at 480 dpi on both axes
        // gives sqrt(2.25^2 + 4^2) = sqrt(21.0625), about 4.59 inches.
        double inches = Math.sqrt(Math.pow(width / metrics.xdpi, 2) + Math.pow(height / metrics.ydpi, 2));
        return new double[]{width, height, inches};
    }

    /** Total memory in bytes. */
    public static long getTotalMem(Context context) {
        // getMemoryInfo fills the passed object in place, so totalMem is read only after that
        // call.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /** [total bytes, available bytes] of the external storage, null if none is mounted. */
    public static long[] getSdcardStorageInfo() {
        // Any state other than MEDIA_MOUNTED, read-only mounts included, returns null, so callers
        // must check for it.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return new long[]{statFs.getTotalBytes(), statFs.getAvailableBytes()};
    }

    public static String getWifiMac(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /** Process names of the running apps this app can see. */
    public static List<String> getRunningApps(Context context) {
        // The list starts empty, so a null process list from the system yields an empty list
        // rather than null.
        List<String> names = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                names.add(process.processName);
            }
        }
        return names;
    }

    public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getAppVersionCodeName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** A random id made on the first call and kept in the app's preferences. */
    public static String getUUID(Context context) {
        // The id lives under key "uuid2" in the private "device_fp" file, so it lasts across
        // restarts but goes when the app's data is cleared.
        SharedPreferences preferences = context.getSharedPreferences("device_fp", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid2", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes in the background, but the in-memory preferences already hold the
            // value, so a later call in this process returns the same id.
            preferences.edit().putString("uuid2", uuid).apply();
        }
        return uuid;
    }

    private static boolean granted(Context context, String permission) {
        // Checks this app's own grant; a runtime permission the user has not accepted counts as
        // not granted.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
