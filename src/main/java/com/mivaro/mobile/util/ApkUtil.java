/*
 * Static helpers around Android packages: reading label, version and package name from an APK
 * file, checking whether this app or one of its activities is in the foreground, resolving
 * actions, activities and packages, launching, installing and uninstalling apps, reading version
 * codes, version names and the MD5 of signatures, and comparing dotted version strings. Both
 * install helpers build an ACTION_VIEW intent that uses a FileProvider content URI from API 24 on,
 * and installApk first changes file modes through execMethod. The two signature helpers share
 * toHex, and the version getters share getPackageInfo and return -1 or "-1" when the package is
 * missing.
 */
package com.mivaro.mobile.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class ApkUtil {


    /**
     * Log tag for most failures here; getPackageInfo logs under its own tag.
     */
    private static final String TAG = "ApkUtil";

    /**
     * 解析apk文件
     *
     * @param context 上下文
     * @param path    apk文件路径
     * @return apk文件信息
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ApkInfo getApkFileInfo(Context context, String path) throws Exception {
        File apkFile = new File(path);
        // The extension check is case-insensitive, so "Game.APK" passes; a missing file returns
        // null rather than throwing.
        if (!apkFile.exists() || !path.toLowerCase().endsWith(".apk")) { // 文件不存在,或不是apk文件,返回null
            return null;
        }

        String PATH_AssetManager = "android.content.res.AssetManager";
        try {
            // The archive is parsed through PackageManager, and its source paths are set so
            // that the label can be resolved.
            Class[] typeArgs;
            Object[] valueArgs;
            // A first parse with no flags is enough for the application info; an archive the
            // package manager cannot parse returns null.
            PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (archiveInfo == null || archiveInfo.applicationInfo == null) {
                return null;
            }
            ApplicationInfo info = archiveInfo.applicationInfo;
            info.sourceDir = path;
            info.publicSourceDir = path;

            // A separate AssetManager pointed at the archive, built by reflection because its
            // constructor and addAssetPath are not public API, lets the label be read from the
            // APK's own resources instead of this app's.
            Class assetMagCls = Class.forName(PATH_AssetManager);
            Object assetMag = assetMagCls.newInstance();
            typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
            valueArgs = new Object[1];
            valueArgs[0] = path;
            assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
            Resources res = context.getResources();
            typeArgs = new Class[3];
            typeArgs[0] = assetMag.getClass();
            typeArgs[1] = res.getDisplayMetrics().getClass();
            typeArgs[2] = res.getConfiguration().getClass();
            // The Resources constructor is matched by the runtime classes of this app's display
            // metrics and configuration, so the label is resolved for the current screen and
            // locale.
            Constructor resCt = Resources.class.getConstructor(typeArgs);
            valueArgs = new Object[3];
            valueArgs[0] = assetMag;
            valueArgs[1] = res.getDisplayMetrics();
            valueArgs[2] = res.getConfiguration();
            res = (Resources) resCt.newInstance(valueArgs);
            ApkInfo apkInfo = new ApkInfo();
            PackageManager pm = context.getPackageManager();
            // A second parse supplies version code and name; when it returns null both are left
            // unset on the result.
            PackageInfo pinfo = pm.getPackageArchiveInfo(path, 1);
            if (pinfo != null) {
                apkInfo.setVersionCode(pinfo.versionCode);
                apkInfo.setVersionName(pinfo.versionName);
            }


            if (info != null) {
                // A non-zero labelRes is looked up in the archive's resources; otherwise the
                // package manager's label for the application info is used.
                if (info.labelRes != 0) {
                    String apkName = (String) res.getText(info.labelRes);
                    apkInfo.setApkName(apkName);
                } else {
                    apkInfo.setApkName(pm.getApplicationLabel(info).toString());
                }
                apkInfo.setFilePath(apkFile.getAbsolutePath());
                String apkFileName = apkFile.getName();
                // The name always has a dot after the check above, so only the last extension is
                // cut: "shop.v2.apk" gives "shop.v2".
                if (apkFileName.contains(".")) {
                    apkInfo.setFileName(apkFileName.substring(0, apkFileName.lastIndexOf(".")));
                } else {
                    apkInfo.setFileName(apkFileName);
                }
                String pkgName = info.packageName;
                apkInfo.setPackageName(pkgName);
                return apkInfo;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Reflection and parsing failures are logged and rethrown, so callers must handle
            // them.
            SuningLog.e(TAG, e);
            throw e;
        }
    }

    /**
     * 判断程序是否处于前台运行
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The result is true only when a foreground process hosts this app's package.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Importance must be exactly foreground, so a visible or service process does not
                // count, and a process hosting several packages matches if any of them is this
                // app.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null
                        && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断某个activity是否处于前台运行
     *
     * @param activity
     * @return
     */
    @SuppressWarnings("deprecation")
    public static boolean isActivityOnForeground(Activity activity) {
        // Returns the top running task
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, since the check needs just its top activity.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // getRunningTasks lists only this app's own tasks, so the app must also be in the foreground.
        if (tasks != null && tasks.size() > 0 && isAppOnForeground(activity)) {
            String activityName = tasks.get(0).topActivity.getClassName();
            SuningLog.i(activity, "top Activity name = " + activityName);
            Activity parentActivity = activity.getParent();
            // The parent check covers an activity embedded in another one, where the task's top
            // activity is the parent.
            if (activity.getClass().getName().equals(activityName) || (parentActivity != null && parentActivity.getClass().getName().equals(activityName))) { // 当前被检测的Activity在前台
                return true;
            }
        }
        return false;
    }

    /**
     * 安装
     *
     * @param context 上下文
     * @param file    目标文件
     */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context may not be an activity, so the installer is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From N on a file:// URI may not leave the app; the installer gets one from the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is this package name plus ".fileprovider" and must match the provider
        // declared in the manifest, or getUriForFile throws.
        intent.setDataAndType(Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 是否存在某个action
     *
     * @param context 上下文
     * @param action  action 名
     * @return
     */
    public static boolean isExistAction(Context context, String action) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY limits the result to activities an implicit startActivity could
        // launch with this intent; the result is true when at least one resolves.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    /**
     * 判断是否存在某个activity
     *
     * @param context  上下文
     * @param pkgName  应用的包名
     * @param activity 该包名下对应的activity
     * @return true 存在;false 不存在
     */
    public static boolean isExistActivity(Context context, String pkgName, String activity) {
        Intent intent = new Intent();
        // An explicit component needs the full class name of the activity; resolveActivity returns
        // null when either the package or the class is unknown.
        intent.setClassName(pkgName, activity);
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * 启动其他应用
     *
     * @param activity    启动应用的Activity
     * @param packagename 要启动的应用独立标识(包名)
     */
    public static void OpenSoftware(Activity activity, String packagename) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // A package that is not installed or has no launcher activity gives a null intent, and
            // then nothing happens; a failure to start is logged, not thrown.
            Intent intent = packageManager.getLaunchIntentForPackage(packagename);
            if (intent != null)
                activity.startActivity(intent);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
    }

    /**
     * 判断某应用是否已经安装
     *
     * @param context 上下文
     * @param PackageName 包名
     * @return
     */
    public static boolean isAppInstall(Context context, String PackageName) {
        PackageManager pm = context.getPackageManager();
        // Loads the whole installed list and compares names exactly; isExistPackageName asks with
        // a single lookup that also counts uninstalled packages whose data was kept.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        int size = packages.size();
        for (int i = 0; i < size; i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.applicationInfo.packageName.equals(PackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断包名是否存在
     *
     * @param ctx 上下文
     * @param packageName 应用的包名
     * @return true:存在;false:不存在
     */
    public static boolean isExistPackageName(Context ctx, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; an
            // unknown name throws NameNotFoundException, which maps to false.
            ctx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 可执行权限
     * @param context
     * @param uri
     */
    public static void execMethod(Context context, String uri) {
        // Acts only on paths under /data/data/. It sets mode 644 on the file, so the installer can
        // read it, and then 711 on each ancestor whose path contains this app's package name, so
        // others may pass through but not list it, stopping at the first ancestor that does not.
        // For example, for /data/data/<pkg>/files/a.apk it changes a.apk, files and <pkg>. Each
        // exec process is waited on and then destroyed.
        if (uri.startsWith("/data/data/")) {
            String pm = context.getPackageName();//包名

            String uri_target = uri;
            String[] cmd_chmod = {"chmod", "644", uri_target};//首先改变权限（rw-r--r--）
            try {
                runAndWait(cmd_chmod);

                // The same command array is reused: the mode becomes 711 and the path slot is
                // overwritten for each ancestor.
                cmd_chmod[1] = "711";
                File file = new File(uri).getParentFile();
                while (file != null) {
                    if (file.getPath().contains(pm)) {//限定改变范围
                        cmd_chmod[2] = file.getPath();
                        runAndWait(cmd_chmod);
                        file = file.getParentFile();
                    } else
                        break;
                }
            } catch (Exception e) {
                // A failure stops the remaining chmod calls and is only logged, so a caller such
                // as installApk still goes ahead.
                SuningLog.e(TAG, e);
            }
        }
    }

    private static void runAndWait(String[] cmd) throws Exception {
        // The exit status is ignored; destroy runs in the finally block so the process is released
        // even if waitFor is interrupted.
        Process process = Runtime.getRuntime().exec(cmd);
        try {
            process.waitFor();
        } finally {
            process.destroy();
        }
    }
    /**
     * 安装程序
     *
     * @param context
     * @param file 　文件名称
     */
    public static void installApk(Context context, File file) {
        // Unlike install, the file's modes are changed first, and setFlags here replaces any flags
        // before the read grant is added.
        execMethod(context, file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From N on a file:// URI may not leave the app; the installer gets one from the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri data = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(data, type);
        context.startActivity(intent);
    }

    /**
     * 卸载程序
     *
     * @param context
     * @param packageName 包名
     */
    public static void uninstallAPK(Context context, String packageName) {
        // ACTION_DELETE takes the package as a "package:" URI, such as "package:com.example.app",
        // and the system shows its own uninstall prompt.
        Uri packageURI = Uri.parse("package:" + packageName);

        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }


	/**
	 * 获取当前pageName 的 VersionCode
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context){
		String pageName = context.getPackageName();
		return getVersionCode(context,pageName);
	}

    /**
     * 获取pageName 的 VersionCode
     *
     * @param context  上下文
     * @param pageName 要获取应用的包名
     * @return
     */
    public static int getVersionCode(Context context, String pageName) {
        // -1 stands for an empty name or a package that is not installed.
        if (TextUtils.isEmpty(pageName)) {
            return -1;
        }
        PackageInfo info = getPackageInfo(context, pageName);
        if (info != null) {
            return info.versionCode;
        }
        return -1;
    }

	/**
	 * 获取当前pageName 的 VersionName
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context){
		String pageName = context.getPackageName();
		return getVersionName(context,pageName);
	}

    /**
     * 返回指定包名的版本名称
     * @param context
     * @param packageName 包名
     * @return
     */
    public static String getVersionName(Context context, String packageName){
        // An empty or null name and an unknown package both give the string "-1"; a found package
        // may still have a null versionName.
        if (packageName == null || "".equals(packageName)) {
            return "-1";
        }
        PackageInfo info = getPackageInfo(context, packageName);
        if (info != null) {
            return info.versionName;
        }
        return "-1";
    }

    public static PackageInfo getPackageInfo(Context context, String pageName) {
        // Any lookup failure, such as an unknown package, is logged and gives null, which both
        // version getters turn into -1 or "-1".
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pageName, 0);
        } catch (Exception e) {
            SuningLog.e("APKUtils", e);
        }
        return info;
    }


    /**
     * 获取已安装应用签名的MD5
     *
     * @param context
     * @param packagename
     * @return
     */
    public static String getSignature(Context context, String packagename) {
        if (packagename == null || "".equals(packagename)) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packagename,
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; its MD5 is returned as 32 lowercase hex digits,
            // and an unknown package gives "".
            byte[] signature = null;
            if (info.signatures != null && info.signatures.length > 0) {
                signature = info.signatures[0].toByteArray();
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signature);
            byte[] digest = md.digest();
            String rs = toHex(digest);
            return rs;
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(TAG, e);
        } catch (NoSuchAlgorithmException e) {
            SuningLog.e(TAG, e);
        }
        return "";
    }

    /**
     * 从apk包里面获取签名的MD5
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String getSignatureByApk(Context context, String apkpath) {

        // The archive is parsed through PackageManager, as in getApkFileInfo, with its
        // signatures. Any failure is logged and "" is returned.
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageArchiveInfo(apkpath, PackageManager.GET_SIGNATURES);

            byte[] signature = null;
            // As in getSignature, only the first signature is hashed.
            if (pinfo != null && pinfo.signatures != null && pinfo.signatures.length > 0) {
                signature = pinfo.signatures[0].toByteArray();
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signature);
            byte[] digest = md.digest();
            String rs = toHex(digest);
            return rs;
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
        return "";
    }

    public static String toHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, high nibble first; masking drops the sign,
        // so byte -1 (0xFF) gives "ff", 0x0A gives "0a", and an empty array gives "".
        StringBuffer md5str = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(Character.forDigit((bytes[i] & 0xF0) >> 4, 16));
            md5str.append(Character.forDigit((bytes[i] & 0x0F), 16));
        }
        return md5str.toString();
    }

    /**
     * 比较版本号
     *
     * @param version1
     * @param version2
     * @return -2:未知错误;-1:vesion1 < version2 ; 0:version1 == version2;1:version1 >
     *         version2
     */
    public static int compareVersion(String version1, String version2) {
        int result = -2;
        // -2 means an empty input or, further down, a part that is not a number.
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2))
            return result;
        // Equal strings return 0 before any parsing, so even "1.x" against "1.x" gives 0.
        if (version1.equals(version2)) {
            return 0;
        }

        try {
            // Split on a literal dot; each part is then read as a decimal int.
            String[] versionArrays1 = version1.split("\\.");
            String[] versionArrays2 = version2.split("\\.");
            int indexLen = Math.min(versionArrays1.length, versionArrays2.length);
            int diff = 0, index = 0;
            // Parts are compared as numbers, not text, stopping at the first difference: "1.10"
            // against "1.9" gives 10 - 9 = 1, so the result is 1.
            while (index < indexLen && (diff = Integer.parseInt(versionArrays1[index])
                    - Integer.parseInt(versionArrays2[index])) == 0) {
                index++;
            }
            // With the common parts equal, the longer version wins only if a remaining part is
            // above zero: "1.2.0" against "1.2" gives 0, while "1.2.1" against "1.2" gives 1.
            if (diff == 0) {
                for (int i = index; i < versionArrays1.length; i++) {
                    if (Integer.parseInt(versionArrays1[i]) > 0) {
                        return 1;
                    }
                }

                for (int i = index; i < versionArrays2.length; i++) {
                    if (Integer.parseInt(versionArrays2[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                return diff > 0 ? 1 : -1;
            }
        } catch (Exception ex) {
            // A non-numeric part such as "2b" in "1.2b" throws during parsing, and the result
            // stays -2.
            SuningLog.e(TAG, ex);
        }
        return result;
    }

}
