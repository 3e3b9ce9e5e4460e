/*
 * Builds absolute directory paths under the external storage root for app data, image cache and
 * exception output. It only joins strings and creates no directories.
 */
package com.mivaro.mobile.util;

import android.os.Environment;

public class Paths {

    public static String networkCacheDirectory() {
        // Nests a "cache" folder inside the image cache directory returned by cacheDirectory().
        return cacheDirectory() + "/cache";
    }

    /**
     * 应用程序数据目录
     */
    public static String networkDirectory() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy";
    }


    /**
     * 图片缓存目录
     */
    public static String cacheDirectory() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy/image";
    }

    /**
     * 图片缓存目录
     */
    public static String cacheDirectorye() {
        return Environment.getExternalStorageDirectory() + "/suninge.buy/ebuy_image";
    }

    public static String exceptionDirectory() {
        return Environment.getExternalStorageDirectory() + "/suninge.buy/exception";
    }
}
