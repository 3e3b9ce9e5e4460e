/*
 * Shared base for image loaders. It holds the memory cache, disk cache, network connector,
 * executor and handler, and offers cache reads and writes that follow ImageLoader.CacheType:
 * ONLY_SDCARD skips memory and ONLY_MEMORY skips disk. A subclass's LoadTask checks that it is
 * still the target's current task, then calls loadResource. Its callback repeats that check and
 * posts a CallbackTask to the handler, which passes the result to loadCallback. Network fetches go
 * through supportWebp, and trans2Result turns the reply into a bitmap result. The memory lookups
 * and isImageChanged treat URLs that differ only in the digit of the numbered image and imgservice
 * hosts as the same image.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.WebpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主要负责图片下载，在CallBack里调用图片加载回调
 * 其他由子类具体实现
 *
 * @param <Target> 显示图片控件，
 * @param <Resource> Target取出来的图片类型
 * @param <Callback> 图片加载回调
 */
public abstract class BaseLoader<Target, Resource, Callback> implements Loader<Target, Resource, Callback> {

    private static final String TAG = "BaseLoader";

    protected static final long MIN_LOAD_SAME_TIME = 500;

    //image url key
    public static final int KEY_TAG_IMAGE_URL = 0xFF000000;

    //image loaded cost time
    protected static final int KEY_TAG_IMAGE_LOAD_TIME = 0xFF000002;

    //current image url
    protected static final int KEY_TAG_IMAGE_POOL = 0xFF000001;

    //image back url key
    public static final int KEY_TAG_IMAGE_BACK_URL = 0xFF100000;

    //image back loaded cost time
    protected static final int KEY_TAG_IMAGE_BACK_LOAD_TIME = 0xFF100002;

    //current image back url
    protected static final int KEY_TAG_IMAGE_BACK_POOL = 0xFF100001;

    protected final SuningLruCache memoryCache;
    protected final SuningDiskCache diskCache;
    protected final NetConnector netConnector;
    protected final ThreadPoolExecutor requestExecutor;
    /**
     * CallbackTask instances are posted here, so loadCallback runs on this handler's thread.
     */
    protected final Handler handler;

    //上一次加载图片的地址
    protected String lastImageUrl = "";

    public BaseLoader(SuningLruCache memoryCache,
                      SuningDiskCache diskCache, NetConnector netConnector,
                      ThreadPoolExecutor requestExecutor, Handler handler) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.netConnector = netConnector;
        this.requestExecutor = requestExecutor;
        this.handler = handler;
    }

    /**
     * 返回Target当前对应的加载任务
     */
    protected abstract Runnable getCurrentTask(Target target);

    @Override
    public final NetResult getFromNetServer(String imageUrl,
                                            ImageLoader.CacheType cacheType) throws IOException, OutOfMemoryError {
        // The URL is rewritten by supportWebp before connecting. cacheType is not consulted, and
        // IOException or OutOfMemoryError from the connector reach the caller.
        return netConnector.connect(supportWebp(imageUrl));
    }

    protected Bitmap getBitmapFromMemoryCache(String lastImageUrl, String mmUrl, ImageLoader.CacheType cacheType) {

        // With a previous URL, the lookup goes through reGetImage with both URLs; otherwise it is
        // a plain getImage.
        if (TextUtils.isEmpty(mmUrl) || cacheType == ImageLoader.CacheType.ONLY_SDCARD) {
            return null;
        } else if (TextUtils.isEmpty(lastImageUrl)) {
            return memoryCache.getImage(mmUrl);
        } else {
            return memoryCache.reGetImage(lastImageUrl, mmUrl);
        }
    }

    /**
     * Looks for the same image cached under a sibling host. For a URL on image1 to image5, it
     * rebuilds the URL on each of the other four hosts and returns the first whose cached bitmap
     * exists and isn't recycled. Other hosts go on to getBitmapFromMemoryCache3. Non-http(s),
     * empty and malformed URLs give null.
     */
    protected Bitmap getBitmapFromMemoryCache2(String mmUrl) {

        if (TextUtils.isEmpty(mmUrl)) {
            return null;
        }
        try {
            URL mmUrl2 = new URL(mmUrl);
            String protocol = mmUrl2.getProtocol();
            if (!protocol.startsWith("http")) {
                return null;
            }
            String host = mmUrl2.getHost().toLowerCase(Locale.ENGLISH);
            Pattern p = Pattern.compile("^image[1-5].suning.cn");
            Matcher m = p.matcher(host);
            if (m.find()) {
                String prefix = new StringBuffer(protocol).append("://").append(host).toString();
                String suffixUrl = mmUrl.substring(prefix.length());
                // The digit sits right after "image": for image3, serialNum is 3, and hosts 1, 2,
                // 4 and 5 are tried in that order.
                int serialNum = Integer.valueOf(host.substring(5, 6));
                for (int i = 1; i <= 5; i++) {
                    if (i != serialNum) {
                        mmUrl = new StringBuffer(protocol).append("://image").append(i).append(".suning.cn").append(suffixUrl).toString();
                        // The bitmap is first read with get and checked for recycling, and only
                        // then returned through getImage.
                        Bitmap bitmap2 = memoryCache.get(mmUrl);
                        if (bitmap2 != null && !bitmap2.isRecycled()) {
                            return memoryCache.getImage(mmUrl);
                        }
                    }
                }
                return null;
            } else {
                return getBitmapFromMemoryCache3(mmUrl);
            }
        } catch (MalformedURLException e) {
            SuningLog.e(TAG, e);
        }

        return null;
    }

    /**
     * Same sibling-host lookup as getBitmapFromMemoryCache2, for the imgservice1 to imgservice5
     * hosts, with no further fallback.
     */
    private Bitmap getBitmapFromMemoryCache3(String mmUrl) {
        if (TextUtils.isEmpty(mmUrl)) {
            return null;
        }
        try {
            URL mmUrl2 = new URL(mmUrl);
            String protocol = mmUrl2.getProtocol();
            if (!protocol.startsWith("http")) {
                return null;
            }
            String host = mmUrl2.getHost().toLowerCase(Locale.ENGLISH);
            Pattern p = Pattern.compile("^imgservice[1-5].suning.cn");
            Matcher m = p.matcher(host);
            if (m.find()) {
                String prefix = new StringBuffer(protocol).append("://").append(host).toString();
                String suffixUrl = mmUrl.substring(prefix.length());
                // The digit follows the ten letters of "imgservice", so imgservice2 gives 2.
                int serialNum = Integer.valueOf(host.substring(10, 11));
                for (int i = 1; i <= 5; i++) {
                    if (i != serialNum) {
                        mmUrl = new StringBuffer(protocol).append("://imgservice").append(i).append(".suning.cn").append(suffixUrl).toString();
                        Bitmap bitmap2 = memoryCache.get(mmUrl);
                        if (bitmap2 != null && !bitmap2.isRecycled()) {
                            return memoryCache.getImage(mmUrl);
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            SuningLog.e(TAG, e);
        }

        return null;
    }

    public byte[] getByteArrayFromMemoryCache(String gifImageUrl,
                                              ImageLoader.CacheType cacheType) {
        // Raw bytes are read only from memory, and not at all for ONLY_SDCARD or an empty URL.
        if (TextUtils.isEmpty(gifImageUrl) || cacheType == ImageLoader.CacheType.ONLY_SDCARD) {
            return null;
        } else {
            return memoryCache.getByteArray(gifImageUrl);
        }
    }

    public byte[] getGifDataFromDiskCache(String gifImageUrl,
                                          ImageLoader.CacheType cacheType) {
        // Disk is skipped only for ONLY_MEMORY; every other cache type reads the disk cache.
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        } else {
            return diskCache.getGifImageData(gifImageUrl);
        }
    }

    protected void addBitmapToMemoryCache(String mmUrl, Bitmap bitmap, ImageLoader.CacheType cacheType) {

        // Nothing is stored for an empty URL, null data or ONLY_SDCARD; the byte-array store below
        // keeps the same rule.
        if (!TextUtils.isEmpty(mmUrl) && cacheType != ImageLoader.CacheType.ONLY_SDCARD && bitmap != null) {
            memoryCache.putImage(mmUrl, bitmap);
        }
    }

    protected void addByteArrayToMemoryCache(String mmUrl, byte[] data, ImageLoader.CacheType cacheType) {

        if (!TextUtils.isEmpty(mmUrl) && cacheType != ImageLoader.CacheType.ONLY_SDCARD && data != null) {
            memoryCache.putByteArray(mmUrl, data);
        }
    }

    protected void saveImageInSDCard(byte[] data, String url, ImageLoader.CacheType cacheType) {
        // Disk writes are skipped for ONLY_MEMORY; other cache types save the bytes under the URL.
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return;
        } else {
            diskCache.saveImage(data, url);
        }
    }

    //NetResult转化为 ImageLoadedResult
    protected static synchronized ImageLoaderResult trans2Result(NetResult netResult) {
        // A successful reply becomes a bitmap with its duration and response code. A failed or
        // null reply gives a null bitmap with duration -2 and the reply's code, or -1 when there
        // is no reply.
        if (netResult != null && netResult.isSuccess()) {
            Bitmap bitmap;
            // The native WebP decoder is used only when its library loaded, the SDK level is 17 or
            // lower and the content type is exactly image/webp. Otherwise BitmapFactory decodes,
            // and it returns null for data it can't decode, so a success can still carry a null
            // bitmap.
            if (WebpUtils.isLibraryLoadSuccess() && Build.VERSION.SDK_INT <= 17 && isWebpBitmap(netResult.contentType)) {
                bitmap = WebpUtils.webpToBitmap(netResult.data);
            } else {
                bitmap = BitmapFactory.decodeByteArray(netResult.data, 0, netResult.data.length);
            }
            return new ImageLoaderResult(bitmap, new ImageLoadedParams(netResult.duration, netResult.responseCode, ""));
        } else {
            int responseCode = netResult != null ? netResult.responseCode : -1;
            return new ImageLoaderResult(null, new ImageLoadedParams(-2, responseCode, ""));
        }
    }

    /**
     * Runs on the handler's thread and hands its LoadTask's URL, target and callback, plus the
     * loaded resource, to loadCallback.
     */
    protected class CallbackTask implements Runnable {

        protected final String mmUrl;
        protected final Target mmTarget;
        protected final Callback mmCallback;
        protected final Resource mmResource;

        protected CallbackTask(BaseLoader<Target, Resource, Callback>.LoadTask task,
                               Resource resource) {

            this.mmUrl = task.mmUrl;
            this.mmTarget = task.mmTarget;
            this.mmCallback = task.mmCallback;
            this.mmResource = resource;
        }

        @Override
        public void run() {

            SuningLog.i(TAG, "load completed callback : " + mmUrl);
            loadCallback(mmUrl, mmTarget, mmCallback, mmResource);
        }
    }

    /**
     * Base for a subclass's load job: it captures the request, subclasses implement loadResource,
     * and results go out through callback.
     */
    protected abstract class LoadTask implements Runnable {

        protected final String mmUrl;
        protected final ImageLoader.CacheType mmCacheType;
        protected final Target mmTarget;
        protected final Callback mmCallback;

        protected LoadTask(String url, ImageLoader.CacheType cacheType,
                           Target target, Callback callback) {

            this.mmUrl = url;
            this.mmCacheType = cacheType;
            this.mmTarget = target;
            this.mmCallback = callback;
        }

        @Override
        public void run() {

            // A target whose current task is some other task has a newer request, so this one
            // stops without loading. A null current task still proceeds.
            Runnable task = getCurrentTask(mmTarget);
            if (task != null && task != this) {
                SuningLog.w(TAG, SystemClock.elapsedRealtime() + " | load other one, cancel this task.");
            } else {
                // Lowers the priority of the thread running the task; the setting stays on that
                // thread afterwards.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SuningLog.i(TAG, SystemClock.elapsedRealtime() + " | start to load : " + mmUrl);
                try {
                    loadResource();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                } catch (OutOfMemoryError e) {
                    SuningLog.w(TAG, e);
                }
            }
        }

        protected final void callback(Resource resource) {
            // Checked again because the target may have been given another task while this one
            // loaded; a stale result is dropped.
            Runnable task = getCurrentTask(mmTarget);
            if (task != null && task != this) {
                SuningLog.w(TAG, SystemClock.elapsedRealtime() + " | load other one, cancel this callback.");
            } else {
                handler.post(new CallbackTask(this, resource));
            }
        }

        public abstract void loadResource() throws IOException, OutOfMemoryError;
    }

    /**
     * 判断两个图片地址是否指向不同的图片
     */
    public static boolean isImageChanged(String lastImageUrl, String imageUrl) {

        // Empty input on either side always counts as changed.
        if (TextUtils.isEmpty(lastImageUrl) || TextUtils.isEmpty(imageUrl)) {
            return true;
        }

        // Unequal lengths are changed at once. Hosts that differ only in their digit have equal
        // length, so they reach the URL checks below.
        if (lastImageUrl.length() != imageUrl.length()) {
            return true;
        }

        if (lastImageUrl.equals(imageUrl)) {
            return false;
        }

        // Example: the same path on image2 and image4 passes the protocol, file and port checks,
        // and both hosts match p1, so the result is false.
        try {
            URL url1 = new URL(lastImageUrl);
            URL url2 = new URL(imageUrl);
            if (!url1.getProtocol().equals(url2.getProtocol())) {
                return true;
            }
            // getFile covers the path plus the query, so a differing query counts as a change.
            if (!url1.getFile().equals(url2.getFile())) {
                return true;
            }
            if (url1.getPort() != url2.getPort()) {
                return true;
            }

            String host1 = url1.getHost().toLowerCase(Locale.ENGLISH);
            String host2 = url2.getHost().toLowerCase(Locale.ENGLISH);
            Pattern p1 = Pattern.compile("image[1-5].suning.cn");
            Pattern p3 = Pattern.compile("imgservice[1-5].suning.cn");
            // Both hosts must fall in the same numbered group; one image host and one imgservice
            // host count as changed.
            if (p1.matcher(host1).find() && p1.matcher(host2).find()) {
                return false;
            }
            if (p3.matcher(host1).find() && p3.matcher(host2).find()) {
                return false;
            }
        } catch (MalformedURLException e) {
            // A malformed URL is logged and falls through to changed.
            SuningLog.w(TAG, e);
        }
        return true;
    }

    /**
     * 自动加上参数 from=mobile
     */
    protected static String supportWebp(String url) {
        // Null or empty input gives an empty string; URLs ending in .webp are returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.endsWith(".webp")) {
            return url;
        }

        /*
         * 1、不包含参数，结尾添加"?from=mobile"
         */
        int pos;
        pos = url.indexOf('?');
        if (pos == -1) {
            // Example: a.jpg becomes a.jpg?from=mobile.
            return url + "?from=mobile";
        }
        String param = url.substring(pos + 1);

        /*
         * 2、包含参数，但是已有from=mobile，直接返回
         */
        if (param.contains("from=mobile")) {
            return url;
        }

        /*
         * 3、包含参数，但是无from=mobile，添加在首位。
         */
        String host = url.substring(0, pos + 1);
        // A bare trailing '?' gets only the parameter: a.jpg? becomes a.jpg?from=mobile, while
        // a.jpg?w=1 becomes a.jpg?from=mobile&w=1.
        if (param.length() == 0) {
            return host + "from=mobile";
        }
        return host + "from=mobile&" + param;
    }

    protected static boolean isWebpBitmap(String contentType) {
        // Exact, case-sensitive match; a content type carrying extra parameters does not match.
        return "image/webp".equals(contentType);
    }
}
