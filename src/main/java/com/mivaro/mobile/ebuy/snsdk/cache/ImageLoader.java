package com.mivaro.mobile.ebuy.snsdk.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.loader.GifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.HwImageViewResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewDrawableGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewResultDiskLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ResultCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ResultDiskLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewDrawableGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewResultDiskLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.net.BaseNetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Image loader
 *
 */
public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Upper bound for the memory cache, in kilobytes as the logs below show: 30 * 1024 = 30720 KB,
     * about 30 MB.
     */
    private static final int MAX_MEMORY_SIZE = 30 * 1024;

    /**
     * Read once when the class loads; it fixes the thread count of every instance's request pool.
     */
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * Static, so one connector is shared by all ImageLoader instances. A call to setNetConnector
     * affects every loader created after it, in any instance.
     */
    private static NetConnector mNetConnector = new BaseNetConnector();
    private final Handler mHandler;
    private ThreadPoolExecutor mRequestExecutor;
    private SuningLruCache mMemoryCache;
    private SuningDiskCache mDiskLruCache;
    private CacheType mCacheType;

    /**
     * ImageLoader
     *
     * @param context Context object,used to get sdcard path
     */
    @SuppressWarnings({"squid:S2095", "squid:S2259"})
    public ImageLoader(Context context) {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // NUMBER_OF_CORES threads. Extra requests wait in the queue instead of being rejected. The
        // 1 ms keep-alive only applies to threads above the core size, and there are none, so idle
        // threads stay until destory.
        mRequestExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, 1, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Default is memory plus disk caching; setBitmapCacheType can change it later.
        mCacheType = CacheType.MEMORY_SDCARD;
        // The cache is sized in kilobytes; see getMemoryCacheSize.
        mMemoryCache = new SuningLruCache(getMemoryCacheSize(context));
        mDiskLruCache = SuningDiskCache.getInstance(context);
        // The no-argument Handler binds to the Looper of the calling thread. The constructor must
        // therefore run on a thread that has one, normally the main thread. That is the thread the
        // loaders post results to.
        mHandler = new Handler();
    }

    /**
     * Memory cache size in KB: one sixteenth of the system memory available now, never more than
     * MAX_MEMORY_SIZE. Without a context or an ActivityManager the cap itself is used.
     */
    private static int getMemoryCacheSize(Context context) {
        if (context == null) {
            return MAX_MEMORY_SIZE;
        }

        int size = MAX_MEMORY_SIZE;
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (object != null && object instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) object;
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes. Example: 1 GiB available gives 1073741824 / 16 / 1024 = 65536
            // KB, which is cut to 30720 below. 256 MiB gives 16384 KB, which is kept.
            size = (int) (memoryInfo.availMem / 16 / 1024);
            SuningLog.d(TAG, "available memory 1/16 [KB] : " + size);
            if (size > MAX_MEMORY_SIZE) {
                size = MAX_MEMORY_SIZE;
            }
            SuningLog.d(TAG, "memory cache size [KB] : " + size);
        }
        return size;
    }

    /**
     * Set the network connector to be used by the ImageLoader
     *
     * @param connector net connector
     */
    @SuppressWarnings("squid:S2444")
    public static void setNetConnector(NetConnector connector) {
        // A null connector is ignored and the previous one stays in place.
        if (connector != null) {
            mNetConnector = connector;
        }
    }

    /**
     * Set the image cache type,see{@link CacheType}
     *
     * @param cacheType CacheType
     */
    @SuppressWarnings("WeakerAccess")
    public void setBitmapCacheType(CacheType cacheType) {
        // Applies to loads started after this call. removeFromMemory and the disk-cache getters
        // also read this field on every call.
        mCacheType = cacheType;
    }

    /**
     * Loadd an image for display,if the image is in memory cache, display it; Else ,put the image in a separate thread to
     * download image,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadImage(url,imageView);
     * </pre>
     *
     * @param imageUrl  the url of the image
     * @param imageView the imageView used to display the image
     */
    public void loadImage(String imageUrl, ImageView imageView) {
        // -1 means no default image: the view's current image is cleared before loading (see
        // setImageResource).
        loadImage(imageUrl, imageView, -1);
    }

    /**
     * Loadd an image for display,if the image is in memory cache, display it; Else ,put the image in a separate thread to
     * download image,and cache it. Default Drawable is used when the image view is load, but not load success.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadImage(url,imageView,resId);
     * </pre>
     *
     * @param imageUrl             the url of the image
     * @param imageView            the imageView used to display the image
     * @param defaultImageResource the resource ID of the Drawable or Bitmap to be displayed when the target is loading
     *                             and/or the load fails.User {@link #setImageResource(ImageView, int)}
     */
    @SuppressWarnings("WeakerAccess")
    public void loadImage(String imageUrl, ImageView imageView, int defaultImageResource) {
        loadImage(imageUrl, imageView, defaultImageResource, null);
    }

    /**
     * Loadd an image for display,if the image is in memory cache, display it; Else ,put the image in a separate thread to
     * download image,and cache it. After load completely,call OnLoadCompleteListener's {@code onLoadComplete} method,
     * Default Drawable is used when the image view is load, but not load success.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadImage(url,imageView,resId);
     * </pre>
     *
     * @param imageUrl             the url of the image
     * @param imageView            the imageView used to display the image
     * @param defaultImageResource the resource id of the drawable or bitmap to be displayed when the target is loading and/or the load fails.User
     *                             {@link #setImageResource(ImageView, int)}
     * @param loadListener         After load complete,call {@code OnLoadCompleteListener} method
     */
    @SuppressWarnings("WeakerAccess")
    public void loadImage(String imageUrl, ImageView imageView, int defaultImageResource, OnLoadCompleteListener loadListener) {
        // Each request gets a new loader, but all loaders share this instance's caches, executor
        // and handler.
        ImageViewResultLoader imageViewResultLoader = new ImageViewResultLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        // When no load is needed the method returns before touching the view, so the default image
        // is not applied either.
        if (!imageViewResultLoader.isNeedLoad(imageUrl, imageView, loadListener)) {
            // Null or empty URLs are logged as an empty string.
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }
        // Find the corresponding image cache from memory cache
        ImageLoaderResult result = imageViewResultLoader.getFromMemoryCache(imageUrl, mCacheType);
        // Is stored in memory cache
        if (imageViewResultLoader.memoryCallback(imageUrl, imageView, loadListener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            // A memory hit returns before the default image is set, so a cached image is never
            // preceded by the placeholder.
            return;
        }

        // Memory cache does not exist
        // Set the default image, the image download failed at this time shows the default picture
        setImageResource(imageView, defaultImageResource);

        // Started only after the placeholder is set, so the loaded image replaces the placeholder
        // instead of being overwritten by it.
        imageViewResultLoader.start(imageUrl, imageView, loadListener, mCacheType);
    }

    /**
     * Loadd an image for display,if the image is in memory cache, display it; Else ,put the image in a separate thread to
     * download image,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadImage(url,imageView);
     * </pre>
     *
     * @param imageUrl the url of the image
     * @param view     used to display the image
     */
    public void loadImageBackground(String imageUrl, View view) {
        loadImageBackground(imageUrl, view, -1);
    }

    /**
     * Loadd an image for display,if the image is in memory cache, display it; Else ,put the image in a separate thread to
     * download image,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadImage(url,imageView,resId);
     * </pre>
     *
     * @param imageUrl             the url of the image
     * @param view                 used to display the image
     * @param defaultImageResource the resource ID of the Drawable or Bitmap to be displayed when the target is loading
     *                             and/or the load fails.User {@link #setImageResource(ImageView, int)}
     */
    public void loadImageBackground(String imageUrl, View view, int defaultImageResource) {
        loadImageBackground(imageUrl, view, defaultImageResource, null);
    }

    /**
     * Loadd an image for display,if the image is in memory cache, display it; Else ,put the image in a separate thread to
     * download image,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadImage(url,imageView,listener);
     * </pre>
     *
     * @param imageUrl             the url of the image
     * @param view                 used to display the image
     * @param defaultImageResource the resource id of the drawable or bitmap to be displayed when the target is loading and/or the load fails.User
     *                             {@link #setImageResource(ImageView, int)}
     * @param loadListener         After load completely,call {@code OnLoadCompleteListener} method
     */
    public void loadImageBackground(String imageUrl, View view, int defaultImageResource, OnLoadCompleteListener loadListener) {
        ViewResultLoader viewResultLoader = new ViewResultLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        if (!viewResultLoader.isNeedLoad(imageUrl, view, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }
        // Find the corresponding image cache from memory cache
        ImageLoaderResult result = viewResultLoader.getFromMemoryCache(imageUrl, mCacheType);
        // Is stored in memory cache
        if (viewResultLoader.memoryCallback(imageUrl, view, loadListener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }

        // Memory cache does not exist
        // Set the default image, the image download failed at this time shows the default picture
        setImageBackgroundResource(view, defaultImageResource);
        // Same order as loadImage: background placeholder first, then the asynchronous load.
        viewResultLoader.start(imageUrl, view, loadListener, mCacheType);
    }

    /**
     * Loadd an image for display,put the image in a separate thread,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDiskImage(filePath,imageView);
     * </pre>
     *
     * @param filePath the file path of the image
     * @param view     used to display the image
     */
    public void loadDiskImageBackground(String filePath, View view, int defaultImageResource) {
        // -1 for both width and height is passed through to the loader as the requested size.
        loadDiskImageBackground(filePath, view, -1, -1, defaultImageResource);
    }

    /**
     * Loadd an image for display,put the image in a separate thread,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDiskImage(filePath,imageView,listener);
     * </pre>
     *
     * @param filePath             the file path of the image
     * @param view                 used to display the image
     * @param loadListener         After load completely,call {@code OnLoadCompleteListener} method
     * @param defaultImageResource the resource id of the drawable or bitmap to be displayed when the target is loading and/or the load fails.User
     *                             {@link #setImageResource(ImageView, int)}
     */
    public void loadDiskImageBackground(String filePath, View view,
                                        int defaultImageResource, OnLoadCompleteListener loadListener) {
        loadDiskImageBackground(filePath, view, -1, -1, defaultImageResource, loadListener);
    }

    /**
     * Loadd an image for display,put the image in a separate thread,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDiskImage(filePath,imageView,listener);
     * </pre>
     *
     * @param filePath             the file path of the image
     * @param view                 used to display the image
     * @param defaultImageResource the resource ID of the Drawable or Bitmap to be displayed when the target is loading
     *                             and/or the load fails.User {@link #setImageResource(ImageView, int)}
     * @param reqWidth             reqWidth
     * @param reqHeight            reqHeight
     */
    @SuppressWarnings("WeakerAccess")
    public void loadDiskImageBackground(String filePath, View view,
                                        int reqWidth, int reqHeight, int defaultImageResource) {
        loadDiskImageBackground(filePath, view, reqWidth, reqHeight, defaultImageResource, null);
    }

    /**
     * Loadd an image for display,put the image in a separate thread,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDiskImage(filePath,imageView,listener);
     * </pre>
     *
     * @param filePath             the file path of the image
     * @param view                 used to display the image
     * @param reqWidth             reqWidth
     * @param reqHeight            reqHeight
     * @param defaultImageResource the resource ID of the Drawable or Bitmap to be displayed when the target is loading
     *                             and/or the load fails.
     * @param loadListener         After load completely,call {@code OnLoadCompleteListener} method
     */
    @SuppressWarnings("WeakerAccess")
    public void loadDiskImageBackground(String filePath, View view,
                                        int reqWidth, int reqHeight, int defaultImageResource, OnLoadCompleteListener loadListener) {
        ViewResultDiskLoader viewResultDiskLoader = new ViewResultDiskLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        // The requested size is set before isNeedLoad and the memory lookup, so every step of this
        // loader runs with it.
        viewResultDiskLoader.setImageSize(reqWidth, reqHeight);
        if (!viewResultDiskLoader.isNeedLoad(filePath, view, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(filePath) ? "" : filePath));
            return;
        }
        // Find the corresponding image cache from memory cache
        ImageLoaderResult result = viewResultDiskLoader.getFromMemoryCache(filePath, mCacheType);
        // Is stored in memory cache
        if (viewResultDiskLoader.memoryCallback(filePath, view, loadListener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(filePath) ? "" : filePath));
            return;
        }

        // Memory cache does not exist
        // Set the default image, the image failed to download at this time shows the default picture
        setImageBackgroundResource(view, defaultImageResource);
        viewResultDiskLoader.start(filePath, view, loadListener, mCacheType);
    }

    /**
     * Loadd an image for display,put the image in a separate thread,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDiskImage(filePath,imageView);
     * </pre>
     *
     * @param filePath  the file path of the image
     * @param imageView used to display the image
     */
    public void loadDiskImage(String filePath, ImageView imageView, int defaultImageResource) {
        loadDiskImage(filePath, imageView, -1, -1, defaultImageResource);
    }

    /**
     * Loadd an image for display,put the image in a separate thread,and cache it.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDiskImage(filePath,imageView,resId);
     * </pre>
     *
     * @param filePath             the file path of the image
     * @param imageView            used to display the image
     * @param defaultImageResource the resource ID of the Drawable or Bitmap to be displayed when the target is loading
     *                             and/or the load fails.User {@link #setImageResource(ImageView, int)}
     */
    public void loadDiskImage(String filePath, ImageView imageView,
                              int defaultImageResource, OnLoadCompleteListener loadListener) {
        loadDiskImage(filePath, imageView, -1, -1, defaultImageResource, loadListener);
    }

    public void loadDiskImage(String filePath, ImageView imageView,
                              int reqWidth, int reqHeight, int defaultImageResource) {
        loadDiskImage(filePath, imageView, reqWidth, reqHeight, defaultImageResource, null);
    }

    public void loadDiskImage(String filePath, ImageView imageView,
                              int reqWidth, int reqHeight, int defaultImageResource, OnLoadCompleteListener loadListener) {
        ImageViewResultDiskLoader loader = new ImageViewResultDiskLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        // As in loadDiskImageBackground, the size is set before any check or lookup on the loader.
        loader.setImageSize(reqWidth, reqHeight);
        if (!loader.isNeedLoad(filePath, imageView, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(filePath) ? "" : filePath));
            return;
        }
        // Find the corresponding image cache from memory cache
        ImageLoaderResult result = loader.getFromMemoryCache(filePath, mCacheType);
        // Is stored in memory cache
        if (loader.memoryCallback(filePath, imageView, loadListener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(filePath) ? "" : filePath));
            return;
        }

        // Memory cache does not exist
        // Set the default image, the image failed to download at this time shows the default picture
        setImageResource(imageView, defaultImageResource);
        loader.start(filePath, imageView, loadListener, mCacheType);
    }

    /**
     * Load the image as a Bitmap; after decoding it is cached in memory cache and handed to the listener, so it can be
     * used in different ways, for example as foreground or background. Bitmaps occupy relatively large memory, so
     * improper use may cause OOM.
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDiskImage(filePath,listener);
     * </pre>
     *
     * @param filePath     the file path of the image
     * @param loadListener the listener to understand the results of loading images
     */
    public void loadDiskImage(String filePath, OnLoadCompleteListener loadListener) {
        loadDiskImage(filePath, -1, -1, loadListener);
    }

    public void loadDiskImage(String filePath, int reqWidth, int reqHeight, OnLoadCompleteListener loadListener) {
        ResultDiskLoader loader = new ResultDiskLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        loader.setImageSize(reqWidth, reqHeight);
        // There is no target view: the listener is the only way the result is delivered, so null
        // is passed as the view throughout.
        if (!loader.isNeedLoad(filePath, null, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(filePath) ? "" : filePath));
            return;
        }
        // Find the corresponding image cache from memory cache
        ImageLoaderResult result = loader.getFromMemoryCache(filePath, mCacheType);
        // Is stored in memory cache
        if (loader.memoryCallback(filePath, null, loadListener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(filePath) ? "" : filePath));
            return;
        }

        // No placeholder step, because there is no view to put it on.
        loader.start(filePath, null, loadListener, mCacheType);
    }

    /**
     * Load images
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadImage(url,listener);
     * </pre>
     *
     * @param imageUrl     image url
     * @param loadListener OnLoadCompleteListener
     */
    public void loadImage(String imageUrl, OnLoadCompleteListener loadListener) {
        // Same flow as loadDiskImage(String, OnLoadCompleteListener) but for a URL; the result
        // reaches only the listener.
        ResultLoader loader = new ResultLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        if (!loader.isNeedLoad(imageUrl, null, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }
        // Find the corresponding image cache from memory cache
        ImageLoaderResult result = loader.getFromMemoryCache(imageUrl, mCacheType);
        // Is stored in memory cache
        if (loader.memoryCallback(imageUrl, null, loadListener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }

        loader.start(imageUrl, null, loadListener, mCacheType);
    }

    /**
     * Load the image in the memory cache
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadImageInCache(url,listener);
     * </pre>
     *
     * @param imageUrl     image url
     * @param loadListener OnLoadCompleteListener
     */
    public void loadImageInCache(String imageUrl, OnLoadCompleteListener loadListener) {
        ResultCacheLoader loader = new ResultCacheLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        if (!loader.isNeedLoad(imageUrl, null, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }
        // Find the corresponding image cache from memory cache
        ImageLoaderResult result = loader.getFromMemoryCache(imageUrl, mCacheType);
        // Is stored in memory cache
        if (loader.memoryCallback(imageUrl, null, loadListener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }

        loader.start(imageUrl, null, loadListener, mCacheType);
    }

    /**
     * Load picture
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadGifImage(url,imageView);
     * </pre>
     *
     * @param gifImageUrl Image URL
     * @param imageView   Display control
     */
    public void loadGifImage(String gifImageUrl, ImageView imageView) {
        loadGifImage(gifImageUrl, imageView, -1);
    }

    public void loadGifImage(String gifImageUrl, ImageView imageView, int defaultImageResource) {
        loadGifImage(gifImageUrl, imageView, defaultImageResource, null);
    }

    /**
     * Load the picture-callback
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadGifImage(url,imageView,listener);
     * </pre>
     *
     * @param gifImageUrl          Image URL
     * @param imageView            Display controls
     * @param defaultImageResource Display Default Image
     * @param loadListener         Loaded parameters
     */
    public void loadGifImage(String gifImageUrl, ImageView imageView,
                             int defaultImageResource, OnGifLoadCompleteListener loadListener) {
        ImageViewGifLoader loader = new ImageViewGifLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        if (!loader.isNeedLoad(gifImageUrl, imageView, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(gifImageUrl) ? "" : gifImageUrl));
            return;
        }
        // Set the default image, the image download failed at this time shows the default picture
        setImageResource(imageView, defaultImageResource);

        // GIF loads do no memory-cache lookup here. Whenever loading is needed, the default image
        // is set first and the loader is then started.
        loader.start(gifImageUrl, imageView, loadListener, mCacheType);
    }

    public void loadGifImageBackground(String gifImageUrl, View view) {
        loadGifImageBackground(gifImageUrl, view, -1);
    }

    public void loadGifImageBackground(String gifImageUrl, View view, int defaultImageResource) {
        loadGifImageBackground(gifImageUrl, view, defaultImageResource, null);
    }

    public void loadGifImageBackground(String gifImageUrl, View view,
                                       int defaultImageResource, OnGifLoadCompleteListener loadListener) {
        ViewGifLoader loader = new ViewGifLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        if (!loader.isNeedLoad(gifImageUrl, view, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(gifImageUrl) ? "" : gifImageUrl));
            return;
        }
        // Set the default image, the image download failed at this time shows the default picture
        setImageBackgroundResource(view, defaultImageResource);

        loader.start(gifImageUrl, view, loadListener, mCacheType);
    }

    /**
     * Load picture
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDrawableGifImage(id,imageView);
     * </pre>
     *
     * @param dawableId Drawable ID
     * @param imageView Display controls
     */
    public void loadDrawableGifImage(int dawableId, ImageView imageView) {
        ImageViewDrawableGifLoader loader = new ImageViewDrawableGifLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        // The resource ID is turned into a URL-style key. The same conversion is repeated for
        // start, so both calls use one key.
        if (!loader.isNeedLoad(LoadUtil.resIdToUrl(dawableId), imageView, null)) {
            SuningLog.w(TAG, "No need to load : " + dawableId);
            return;
        }
        // -1 clears the current image while the GIF resource loads; this method takes no default
        // image.
        setImageResource(imageView, -1);

        loader.start(LoadUtil.resIdToUrl(dawableId), imageView, null, mCacheType);
    }

    /**
     * Load pictures-View backgrounds
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDrawableGifImageBackground(id,view);
     * </pre>
     *
     * @param dawableId Drawable ID
     * @param view      Display controls
     */
    public void loadDrawableGifImageBackground(int dawableId, View view) {
        ViewDrawableGifLoader loader = new ViewDrawableGifLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        if (!loader.isNeedLoad(LoadUtil.resIdToUrl(dawableId), view, null)) {
            SuningLog.w(TAG, "No need to load : " + dawableId);
            return;
        }
        // -1 clears the current background while the GIF resource loads.
        setImageBackgroundResource(view, -1);

        loader.start(LoadUtil.resIdToUrl(dawableId), view, null, mCacheType);
    }

    /**
     * {@code Deprecated}
     */
    @Deprecated
    public void loadGifImage(String gifImageUrl, OnGifLoadCompleteListener loadListener) {
        GifLoader loader = new GifLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        if (!loader.isNeedLoad(gifImageUrl, null, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(gifImageUrl) ? "" : gifImageUrl));
            return;
        }

        // No view and no placeholder; the listener receives the result.
        loader.start(gifImageUrl, null, loadListener, mCacheType);
    }

    /**
     * Load Pictures - Dynamic Picture Loading
     * <p>Typical code like this:
     * <p>
     * /link<pre class="prettyprint">
     * ImageLoader imageLoader = new ImageLoader(context);
     * imageLoader.loadDMGifImage(dmUrl,imageView,resid,listener);
     * </pre>
     *
     * @param gifImageUrl 素材包URL
     * @param imageView   Display controls
     */
    public void loadDMGifImage(String gifImageUrl, ImageView imageView,
                               int defaultImageResource, OnGifLoadCompleteListener loadListener) {
        ImageViewGifLoader loader = new ImageViewGifLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        if (!loader.isNeedLoad(gifImageUrl, imageView, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(gifImageUrl) ? "" : gifImageUrl));
            if (loadListener != null) {
                // Unlike loadGifImage, the listener is still called when no load is needed. It
                // receives the drawable the view already shows, which may be null.
                loadListener.onGifLoadComplete(gifImageUrl, imageView.getDrawable() != null ? imageView.getDrawable() : null);
            }
            return;
        }
        // Set the default image, the image download failed at this time shows the default picture
        setImageResource(imageView, defaultImageResource);

        loader.start(gifImageUrl, imageView, loadListener, mCacheType);
    }

    /**
     * Same flow as loadImage(String, ImageView, int, OnLoadCompleteListener), using
     * HwImageViewResultLoader.
     */
    public void loadHwImage(String imageUrl, ImageView imageView, int defaultImageResource, OnLoadCompleteListener loadListener) {
        HwImageViewResultLoader imageViewResultLoader = new HwImageViewResultLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        if (!imageViewResultLoader.isNeedLoad(imageUrl, imageView, loadListener)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }
        // Find the corresponding image cache from memory cache
        ImageLoaderResult result = imageViewResultLoader.getFromMemoryCache(imageUrl, mCacheType);
        // Is stored in memory cache
        if (imageViewResultLoader.memoryCallback(imageUrl, imageView, loadListener, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            return;
        }

        // Memory cache does not exist
        // Set the default image, the image download failed at this time shows the default picture
        setImageResource(imageView, defaultImageResource);

        imageViewResultLoader.start(imageUrl, imageView, loadListener, mCacheType);
    }

    /**
     * Rule for defaultImageResource: a positive value sets that resource and -2 leaves the current
     * image as it is. Any other value (0, -1, ...) clears the image.
     */
    private static void setImageResource(ImageView imageView, int defaultImageResource) {
        if (imageView == null) {
            return;
        }

        try {
            if (defaultImageResource > 0) {
                imageView.setImageResource(defaultImageResource);
            } else if (defaultImageResource != -2) {
                imageView.setImageDrawable(null);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while decoding the placeholder is logged and swallowed, so the
            // load still goes on. Only this error is caught; a Resources.NotFoundException for an
            // unknown ID reaches the caller, unlike in setImageBackgroundResource.
            SuningLog.e(TAG, e);
        }
    }

    // -2 keeps the current background, other non-positive values clear it
    @SuppressWarnings({"squid:S3776", "squid:MethodCyclomaticComplexity"})
    private static void setImageBackgroundResource(View view, int defaultImageResource) {
        if (view == null) {
            return;
        }

        try {
            if (defaultImageResource > 0) {
                view.setBackgroundResource(defaultImageResource);
            } else {
                if (defaultImageResource == -2) {
                    return;
                }

                view.setBackgroundDrawable(null);
            }
        } catch (Resources.NotFoundException e) {
            // An unknown resource ID is logged and the background is left as it was.
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
        }
    }

    /**
     * Removed from memory cache
     *
     * @param imageUrl Map URL
     */
    public void removeFromMemory(String imageUrl) {
        // Null or empty URLs are ignored.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (mCacheType != CacheType.ONLY_SDCARD) {
                // In ONLY_SDCARD mode the memory cache is left alone.
                mMemoryCache.recycle(imageUrl);
            }
        }
    }

    public void clearMemoryCache() {
        // Clears the whole memory cache whatever the cache type is.
        mMemoryCache.clearAll();
    }

    /**
     * Delete the cached image from the image cache of the file
     *
     * @param imageUrl Picture URL
     */
    public void removeFromSDCard(String imageUrl) {
        // No empty check here; the URL is passed straight to the disk cache.
        mDiskLruCache.deleteCacheFile(imageUrl);
    }

    /**
     * remove the specified mapping from the memory cache and the cache
     *
     * @param imageUrl Picture URL
     */
    public void remove(String imageUrl) {
        // Memory first, then disk. removeFromMemory ignores empty URLs; removeFromSDCard does not.
        removeFromMemory(imageUrl);
        removeFromSDCard(imageUrl);
    }

    /**
     * Get Bitmap from disk cache
     *
     * @param imageUrl Picture URL
     * @return If it does not exist or an exception scenario occurs then null is returned
     */
    public Bitmap getBitmapFromDiskCache(String imageUrl) {
        if (mCacheType == CacheType.ONLY_MEMORY) {
            // In ONLY_MEMORY mode the disk is never read, even if a cached file exists.
            return null;
        }

        return mDiskLruCache.getImage(imageUrl);
    }

    /**
     * Get gif from disk cache
     *
     * @param gifImageUrl gifImageUrl
     * @return gif byte
     */
    public byte[] getGifDataFromDiskCache(String gifImageUrl) {
        if (mCacheType == CacheType.ONLY_MEMORY) {
            // Same rule as getBitmapFromDiskCache: ONLY_MEMORY returns null without reading the
            // disk.
            return null;
        }

        return mDiskLruCache.getGifImageData(gifImageUrl);
    }

    /**
     * Get Bitmap from disk cache
     *
     * @param imageUrl Picture URL
     * @return If not, or in the exceptional circumstances occur, then returns null
     */
    public Bitmap getBitmapFromDiskCache(String imageUrl, int reqWidth, int reqHeight) {
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }

        return mDiskLruCache.getImage(imageUrl, reqWidth, reqHeight);
    }

    /**
     * Destory
     */
    @SuppressWarnings({"squid:CallToDeprecatedMethod", "squid:S1874"})
    public void destory() {
        // Drops results already posted to the handler, so no listener or view is updated through
        // them after this point.
        mHandler.removeCallbacksAndMessages(null);
        // shutdown lets queued and running tasks finish but accepts no new ones. This instance
        // should not be used for loading afterwards.
        mRequestExecutor.shutdown();
        // Only the memory cache is released here; the disk cache is not touched.
        mMemoryCache.destory();
    }

    /**
     * Image cache type
     */
    public enum CacheType {

        /**
         * Use only memory cache
         */
        ONLY_MEMORY,

        /**
         * Use only SDCard cache
         */
        ONLY_SDCARD,

        /**
         * Use memory cache and SDCard Cache
         */
        MEMORY_SDCARD
    }

    /**
     * Image loading is complete callback
     */
    public interface OnLoadCompleteListener {

        /**
         *
         * Let the client, image loading is complete
         *
         * @param bitmap  Bitmap object the load is successful,null when the load fails
         * @param view    perform operation on the view, ImageView, or View
         * @param url     image url
         * @param loadedParams More parameters for image loading
         */
        void onLoadComplete(Bitmap bitmap, View view, String url, ImageLoadedParams loadedParams);
    }

    /**
     * GIF images loaded callback
     */
    public interface OnGifLoadCompleteListener {

        /**
         * Let the client, the image is loaded
         *
         * @param imageUrl Images URL
         * @param drawable Callback object
         */
        void onGifLoadComplete(String imageUrl, Drawable drawable);
    }
}
