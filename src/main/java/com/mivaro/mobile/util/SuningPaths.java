/*
 * Builds the app's storage directory paths, using app-specific external directories when external
 * storage is mounted and the internal cache directory otherwise. Most public getters follow one
 * pattern: choose the path string with isExistSDcard, create the directory with mkdirs if it is
 * absent, and return the string with its trailing slash. getStoragePathByType maps the integer
 * type constants onto these getters. The private builders only join strings and create nothing.
 * getCacheDir and getLocalFileCachePath have no internal fallback and return null when external
 * storage is not mounted.
 */
package com.mivaro.mobile.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SuningPaths {

    private static final String TAG = "SuningPaths";

    /**
     * Type codes accepted by getStoragePathByType; any other value falls back to the icon
     * directory.
     */
    public static final int ICON_FILE = 1;
    public static final int SCREENSHOT_FILE = 2;
    public static final int APK_FILE = 3;
    public static final int Top_Gallery_Pic = 4;

    /**
     * Only the exact MEDIA_MOUNTED state counts; for example, a read-only mount returns false, so
     * callers use the internal cache instead.
     */
    public static boolean isExistSDcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    public static String getStoragePathByType(Context ctx, int typeID) {

        String tempPath;
        switch (typeID) {
            case ICON_FILE:
                tempPath = getSoftwareLOGOPath(ctx);
                break;
            case APK_FILE:
                tempPath = getSoftwareFilePath(ctx);
                break;
            case SCREENSHOT_FILE:
                tempPath = getScreenShotPath(ctx);
                break;
            case Top_Gallery_Pic:
                tempPath = getTop_Gallery_PicPath(ctx);
                break;
            // Unknown codes such as 0 still get a usable directory: the icon path.
            default:
                tempPath = getSoftwareLOGOPath(ctx);

        }
        return tempPath;
    }

    public static String getSoftwareFilePath(Context ctx) {
        String pathString = null;
        File temp = null;
        if (isExistSDcard()) {
            pathString = getSDcardSoftWarePath(ctx);
        } else {
            pathString = getDataSoftWarePath(ctx);
        }
        // The directory is created on demand, and the path string is returned whether or not
        // mkdirs succeeds.
        temp = new File(pathString);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return pathString;
    }

    public static String getCommonFilePath(Context ctx) {
        String pathString = null;
        File temp = null;
        if (isExistSDcard()) {
            pathString = getSDcardCommonFilePath(ctx);
        } else {
            pathString = getDataCommonFilePath(ctx);
        }
        temp = new File(pathString);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return pathString;
    }

    //物流保修图片保存路径
    public static String getGuaranteePicFilePath(Context ctx) {
        String pathString = null;
        File temp = null;
        if (isExistSDcard()) {
            pathString = getSDcardGuaranteePicPath();
        } else {
            pathString = getDataGuaranteePicPath(ctx);
        }
        temp = new File(pathString);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return pathString;
    }

    private static String getSDcardGuaranteePicPath() {
        // Uses the public external storage root, unlike the other external paths, which are
        // app-specific directories from getExternalFilesDir.
        return Environment.getExternalStorageDirectory() + "/guaranteePic/";
    }

    private static String getDataGuaranteePicPath(Context ctx) {
        // The internal fallback is named "/pic/", not "/guaranteePic/", so the two locations
        // differ in name as well as root.
        return ctx.getCacheDir() + "/pic/";
    }

    public static String getSoftwareLOGOPath(Context ctx) {
        String pathString = null;
        File temp = null;
        if (isExistSDcard()) {
            pathString = getSDcardSoftWarIconPath(ctx);
        } else {
            pathString = getDataSoftWareIconPath(ctx);
        }
        temp = new File(pathString);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return pathString;
    }

    public static String getScreenShotPath(Context ctx) {
        String pathString = null;
        File temp = null;
        if (isExistSDcard()) {
            pathString = getSDcardScreenShotPath(ctx);
        } else {
            pathString = getDataScreenShotPath(ctx);
        }
        temp = new File(pathString);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return pathString;
    }

    public static String getTop_Gallery_PicPath(Context ctx) {
        String pathString = null;
        File temp = null;
        if (isExistSDcard()) {
            pathString = getSDcardTop_Gallery_PicPath(ctx);
        } else {
            pathString = getDataTop_Gallery_PicPath(ctx);
        }
        temp = new File(pathString);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return pathString;
    }

    public static String getLocalFileCachePath(Context context) {
        // Appends directly after the trailing slash, for example
        // ".../suning.ebuy/.cache/localFileCache"; the result has no trailing slash and this
        // subdirectory is not created here.
        String pathString = getCacheDir(context);
        if (pathString != null) {
            pathString += "localFileCache";
        }
        return pathString;
    }

    public static String getCacheDir(Context context) {
        String pathString = null;
        File temp = null;

        // Only the external location is used; with no mounted storage, nothing is created and null
        // is returned.
        if (isExistSDcard()) {
            pathString = getSDcardCacheDir(context);
            temp = new File(pathString);
            if (!temp.exists()) {
                temp.mkdirs();
            }
        }
        return pathString;
    }

    private static String getSDcardCacheDir(Context context) {
        return context.getExternalCacheDir() + "/suning.ebuy/.cache/";
    }

    private static String getSDcardSoftWarePath(Context ctx) {
        // Under the app's external Downloads directory; a File joined with a string contributes
        // its path text.
        return ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/apk/";
    }

    private static String getSDcardCommonFilePath(Context ctx) {
        return ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/comFile/";
    }

    public static String getDataSoftWarePath(Context ctx) {
        return ctx.getCacheDir() + "/apk/";
    }

    public static String getDataCommonFilePath(Context ctx) {
        return ctx.getCacheDir() + "/comFile/";
    }

    private static String getSDcardSoftWarIconPath(Context ctx) {
        return ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/icon/";
    }

    private static String getDataSoftWareIconPath(Context ctx) {
        return ctx.getCacheDir() + "/icon/";
    }

    private static String getSDcardScreenShotPath(Context ctx) {
        return ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/screenshot/";
    }

    private static String getDataScreenShotPath(Context ctx) {
        return ctx.getCacheDir() + "/screenshot/";
    }

    private static String getSDcardTop_Gallery_PicPath(Context ctx) {
        return ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/topGalleryPic/";
    }

    /**
     * Has no storage-state check and does not create the directory, unlike the getters above.
     */
    public static String networkCacheDirectory(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/cache/";
    }

    private static String getDataTop_Gallery_PicPath(Context ctx) {
        return ctx.getCacheDir() + "/topGalleryPic/";
    }

    public static String getLocalDataPath(Context ctx) {
        // Fixed "/data/data/" prefix plus the package name, with no trailing slash, unlike the
        // other paths here.
        return "/data/data/" + ctx.getPackageName();
    }

    /**
     * 应用自动捕获异常 保存文件的路径
     *
     * @param context
     */
    public static void createExDir(Context context) {
        // Creates the exception directory under the external Documents directory only when storage
        // is mounted; otherwise it does nothing.
        if (isExistSDcard()) {
            File temp = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/exception");
            if (!temp.exists()) {
                temp.mkdirs();
            }
        }
    }
}
