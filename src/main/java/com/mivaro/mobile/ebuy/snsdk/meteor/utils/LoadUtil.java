/*
 * Static helpers for the image loader: adding a scheme to protocol-relative URLs, telling local
 * paths from URLs, spotting GIFs by extension, and reading a file or raw resource fully into
 * bytes. resIdToUrl and drawableToByteArray form a pair: a resource id travels as its decimal
 * string and is parsed back with Integer.parseInt. GIF bytes are passed on to ImageLoaderUtil
 * together with the image URL.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class LoadUtil {

    /**
     * http过滤器
     *
     * @param url url
     * @return 以"//"开头时补全http协议的url
     */
    public static String httpFilter(String url) {
        // A value that begins with two slashes gets "http:" prepended. Null, empty or any other
        // form is returned unchanged.
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            return "http:" + url;
        } else {
            return url;
        }
    }

    /**
     * 是否gif图
     *
     * @param imageUrl 图片url
     * @return true:是, false:不是
     */
    public static boolean isGif(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Local paths are checked on the whole string, while URLs are checked on their path
            // part only. So "a.gif?w=100" as a URL still counts as GIF, because the query string
            // is not part of the path.
            if (isFile(imageUrl)) {
                return imageUrl.toLowerCase(Locale.ENGLISH).endsWith(".gif");
            } else {
                try {
                    URL url = new URL(imageUrl);
                    String path = url.getPath().toLowerCase(Locale.ENGLISH);
                    return path.endsWith(".gif");
                } catch (MalformedURLException e) {
                    SuningLog.e("LoadUtil : isGif", e);
                }
            }
        }

        return false;
    }

    /**
     * 是否是本地文件
     *
     * @param imageUrl 图片url，本地文件没有协议只有路径
     * @return true:是，false:不是
     */
    public static boolean isFile(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Any string starting with a slash counts as local, including one starting with two
            // slashes, so httpFilter must run first for protocol-relative URLs to be treated as
            // remote.
            return imageUrl.startsWith("/");
        } else {
            return false;
        }
    }

    /**
     * 获取GIF图
     *
     * @param res  Resources
     * @param data GIF对应的字节流
     * @return GifDrawable
     */
    public static Drawable getGifDrawable(Resources res, byte[] data) {
        // Passes an empty URL when none is known.
        return getGifDrawable(res, data, "");
    }

    /**
     * 获取GIF图
     *
     * @param res    Resources
     * @param data   GIF对应的字节流
     * @param imageUrl 图片url
     * @return GifDrawable
     */
    public static Drawable getGifDrawable(Resources res, byte[] data, String imageUrl) {
        return ImageLoaderUtil.getGifDrawable(res, data, imageUrl);
    }

    /**
     * 资源id转url
     *
     * @param resId 资源id
     * @return 资源url
     */
    public static String resIdToUrl(int resId) {
        // Produces only the decimal digits, for example 42 becomes "42", with no scheme.
        // drawableToByteArray parses this back into the id.
        StringBuilder resSuffix = new StringBuilder();
        resSuffix.append(resId);
        return resSuffix.toString();
    }

    /**
     * 文件转字节流
     *
     * @param path 文件路径
     * @return byte[]
     */
    public static byte[] fileToByteArray(String path) {
        // A missing file returns null without opening anything.
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream baops = null;
            try {
                fis = new FileInputStream(file);
                baops = new ByteArrayOutputStream();
                // Copies in 8 KB chunks until read returns -1 at end of file.
                byte[] buf = new byte[8 * 1024];
                int len;
                while ((len = fis.read(buf)) != -1) {
                    baops.write(buf, 0, len);
                }

                baops.flush();
            } catch (Exception e) {
                SuningLog.e("LoadUtil : fileToByteArray", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }

                if (baops != null) {
                    try {
                        baops.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works here. If
            // reading fails partway, the bytes copied so far are returned. Null is returned only
            // when the input stream could not be opened.
            if (baops != null) {
                return baops.toByteArray();
            }
        }

        return null;
    }

    /**
     * Drawable转byte[]
     *
     * @param res        Resources
     * @param drawableUrl Drawable对应的id
     * @return byte[]
     */
    public static byte[] drawableToByteArray(Resources res, String drawableUrl) {
        InputStream inputStream = null;
        ByteArrayOutputStream baops = null;
        try {
            // A non-numeric string or an unknown resource id throws before baops exists. The
            // exception is caught and logged, and the method returns null.
            int resId = Integer.parseInt(drawableUrl);
            inputStream = res.openRawResource(resId);
            baops = new ByteArrayOutputStream();
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                baops.write(buf, 0, len);
            }

            baops.flush();
        } catch (Exception e) {
            SuningLog.e("LoadUtil : drawableToByteArray", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }

            if (baops != null) {
                try {
                    baops.close();
                } catch (IOException ignored) {
                }
            }
        }

        // As in fileToByteArray, a failure in the middle of reading still returns the bytes copied
        // before it.
        if (baops != null) {
            return baops.toByteArray();
        }

        return null;
    }
}
