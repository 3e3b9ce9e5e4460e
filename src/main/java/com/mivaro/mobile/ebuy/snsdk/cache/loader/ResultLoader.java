/*
 * Base for loaders that deliver an ImageLoaderResult to an OnLoadCompleteListener without a view;
 * the target type is Void. isNeedLoad gates each request, and getFromMemoryCache with
 * memoryCallback serves synchronous hits. start queues a LoadTask that tries the disk cache and
 * then the network, and caches valid bitmaps in memory. It reports through loadCallback and writes
 * only successfully decoded network bytes to disk. ResultCacheLoader and ResultDiskLoader extend
 * it with disk-only tasks.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * a result i.e. {@link ImageLoaderResult} loader for get image from disk or network
 */
public class ResultLoader extends BaseLoader<Void, ImageLoaderResult, ImageLoader.OnLoadCompleteListener> {
    /**
     * create a ImageLoaderResult type loader
     */
    public ResultLoader(SuningLruCache memCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memCache, diskCache, netConnector, executor, handler);
    }

    @Override
    protected Runnable getCurrentTask(Void target) {
        // With no target there is no per-target task to return, so null is returned.
        return null;
    }

    @Override
    public ImageLoaderResult decode(NetResult result) {
        return trans2Result(result);
    }

    /**-------------------------------------------
     * functions for task
     *-------------------------------------------*/

    @Override
    public boolean isNeedLoad(String url, Void target, ImageLoader.OnLoadCompleteListener callback) {
        // Without a listener nothing could receive the result, so the request is dropped without
        // any report.
        if (callback == null) { //callback must not be null
            return false;
        } else if (TextUtils.isEmpty(url)) {
            // An empty or null URL is reported right away with a null bitmap and -2L, and no load
            // is started.
            callback.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
            return false;
        }
        return true;
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        // null is passed where ImageViewResultLoader passes its lastImageUrl. A missing or
        // recycled bitmap falls back to getBitmapFromMemoryCache2.
        Bitmap bitmap = getBitmapFromMemoryCache(null, mmUrl, mmCacheType);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getBitmapFromMemoryCache2(mmUrl);
        }
        // The result is never null; only its bitmap may be. Memory hits carry 0L.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        // Memory-only requests never touch the disk, and returning null makes isValid fail.
        if (mmCacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        }

        //直接调用getImage方法取出bitmap
        Bitmap bitmap = diskCache.getImage(mmUrl);
        // Disk hits carry -1L to set them apart from memory hits.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public boolean isValid(ImageLoaderResult loaderResult) {
        return loaderResult != null && loaderResult.isImageValid();
    }

    @Override
    public boolean memoryCallback(String mmUrl, Void mmTarget, ImageLoader.OnLoadCompleteListener mmCallback, ImageLoaderResult result) {
        if(isValid(result)){
            // Relies on isNeedLoad having refused a null listener earlier. The target argument is
            // null because there is no view.
            mmCallback.onLoadComplete(result.bitmap, null, mmUrl, result.loadedParams);
            return true;
        }
        return false;
    }

    @Override
    public void loadCallback(String mmUrl, Void mmTarget, ImageLoader.OnLoadCompleteListener mmCallback, ImageLoaderResult result) {
        //fire callback
        if (mmCallback != null) {
            // Failures reach the listener too, with the result's bitmap and params as they are.
            mmCallback.onLoadComplete(result.bitmap, null, mmUrl, result.loadedParams);
        }
    }

    @Override
    public void start(final String url, final Void target, final ImageLoader.OnLoadCompleteListener callback, final ImageLoader.CacheType cacheType) {

        //1. report unavailable if the executor is shut down
        if (requestExecutor.isShutdown()) {
            callback.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
            return;
        }

        //task
        LoadTask task = new LoadTask(url, cacheType, null, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // A valid disk hit is reported without touching the network and is not written
                // back to disk.
                ImageLoaderResult result = getFromDiskCache(mmUrl, mmCacheType);
                //get from disk
                if (isValid(result)) {
                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                    callback(result);
                } else {
                    //get from network
                    NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                    result = decode(netResult);
                    boolean isSuccess = isValid(result);

                    if (isSuccess) {
                        addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                    }
                    // Reported before the disk save, so the listener does not wait for the write.
                    // A failed download still reaches the listener.
                    callback(result);

                    //save disk
                    if (isSuccess) {
                        saveImageInSDCard(netResult.data, mmUrl, mmCacheType);
                    }
                }
            }
        };
        // Queued directly on requestExecutor, with no target-aware helper involved.
        requestExecutor.execute(task);
    }

}
