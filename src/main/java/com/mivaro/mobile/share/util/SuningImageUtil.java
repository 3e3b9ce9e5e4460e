/*
 * Caches a remote image as a JPEG file in a fixed directory on external storage and returns its
 * path. cacheImage turns the URL into a file name with getImageName and refuses names that would
 * resolve outside the cache directory through isInsideDir. It downloads with returnBitmap and
 * writes with FilesUtils.saveMyBitmap only when no non-empty file is already there. readStream and
 * returnBitmap fetch the body into memory and decode it, logging any failure and returning null.
 */
package com.mivaro.mobile.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class SuningImageUtil extends com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil {
    /**
     * 将图片缓存
     *
     * @param picUrl 图片的url
     */
    public static String cacheImage(String picUrl) {
        // Returns an empty string, not null, when storage is not mounted or the path is refused;
        // sharePhoto treats empty as failure.
        if (!FilesUtils.isExistSdCard()) {
            return "";
        }
        String name = getImageName(picUrl, true);
        String cacheDir = Environment.getExternalStorageDirectory() + "/suning.ebuy/image" + "/cache";
        String imgPath = cacheDir + File.separator + name;
        // For example, picUrl "../../x" splits into only three parts, so the raw string becomes
        // the name and resolves above cacheDir; such a path is refused.
        if (!isInsideDir(cacheDir, imgPath)) {
            SuningLog.e("SuningImageUtil", "illegal image path:" + picUrl);
            return "";
        }
        // An existing non-empty file is reused without downloading again, and the same path is
        // returned either way.
        if (!FilesUtils.isExsitPic(imgPath)) {
            Bitmap bitmap = returnBitmap(picUrl, false);
            try {
                FilesUtils.saveMyBitmap(imgPath, bitmap, true, Bitmap.CompressFormat.JPEG);
                SuningLog.d("---dm---", "save Dm bitmap Sucess!");
                // Only the file is needed after saving, so the Bitmap's pixel memory is released
                // at once.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                SuningLog.d("---dm---", "save Dm bitmap error " + e);
            } catch (Exception e) {
                SuningLog.d("---dm---", "download Dm bitmap error " + e);
            }
        }
        return imgPath;
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator keeps a sibling such as cache2 from passing as inside cache,
            // and the directory itself fails because the target must be longer.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            SuningLog.e("SuningImageUtil", e);
            return false;
        }
    }

    /**
     * [获取图片名称]
     *
     * @param location
     * @param needExtension 是否需要带图片后缀名
     * @return
     */
    private static String getImageName(String location, boolean needExtension) {
        String imageUrl = location.trim();
        String[] nameArray = imageUrl.split("/");
        int len = nameArray.length;
        String name;
        if (len > 4) {
            name = new StringBuilder().append(nameArray[len - 3]).append("_").append(nameArray[len - 2]).append("_")
                    .append(nameArray[len - 1]).toString();
        } else if (len > 3) {
            name = new StringBuilder().append(nameArray[len - 2]).append("_").append(nameArray[len - 1]).toString();
        } else {
            SuningLog.e("SuningImageUtil", "illegal url:" + location);
            name = location;
        }

        name = name.toLowerCase(Locale.ENGLISH);
        // The query is moved to the front so the extension ends the name: c.jpg?w=1 becomes
        // w=1_c.jpg; index > 0 leaves a name that starts with '?' unchanged.
        int index = name.indexOf("?");
        if (index > 0) {
            name = new StringBuilder().append(name.substring(index + 1)).append("_")
                    .append(name.substring(0, index)).toString();
        }

        // Cuts at the first .jpg, or else the first .png; cacheImage always passes true, so its
        // names keep the extension.
        if (!needExtension) {
            int nameIndex = -1;
            if (name.contains(".jpg")) {
                nameIndex = name.indexOf(".jpg");
            } else if (name.contains(".png")) {
                nameIndex = name.indexOf(".png");
            } else {
                SuningLog.w("SuningImageUtil", "illegal image name:" + name);
            }
            if (nameIndex > 0) {
                name = name.substring(0, nameIndex);
            }
        }

        // Spaces, LF and CR are removed last, after the joining and query move, so none stays in
        // the file name.
        if (name.contains(" ")) {
            name = name.replaceAll(" ", "");
        }
        if (name.contains("\n")) {
            name = name.replaceAll("\n", "");
        }
        if (name.contains("\r")) {
            name = name.replaceAll("\r", "");
        }

        return name;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, then closes both streams, including the
     * caller's input stream.
     */
    public static byte[] readStream(InputStream instream) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = instream.read(buffer)) != -1) {
            outstream.write(buffer, 0, len);
        }
        outstream.close();
        instream.close();
        return outstream.toByteArray();
    }

    @SuppressWarnings("resource")
    public static Bitmap returnBitmap(String url, boolean is565) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;// 同时设置才会有效
        options.inTempStorage = new byte[12 * 1024];
        if (is565) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        try {
            myFileUrl = new URL(url);
            // When a task URL filter is set, its result replaces the URL that is opened.
            SuningHurlStack.UrlFilter taskUrlFilter = SuningCaller.getInstance().getTaskUrlFilter();
            if (taskUrlFilter != null) {
                myFileUrl = taskUrlFilter.performFiltering(myFileUrl);
            }
        } catch (MalformedURLException e) {
            SuningLog.e("SuningImageUtil MalformedURLException", e);
        }
        if (myFileUrl != null) {
            try {
                conn = HttpUrlConnectionUtils.openConnection(myFileUrl);
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                byte[] inputData = readStream(is);
                // The options above take effect only on this RGB_565 path; the other branch
                // decodes with defaults, and either returns null for bytes it cannot decode.
                if (is565) {
                    bitmap = BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(inputData, 0, inputData.length);
                }
            } catch (Throwable e) {
                SuningLog.e("returnBitmapFail", e);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    SuningLog.e("IOException", e.getMessage());
                }
            }
        }
        return bitmap;
    }
}
