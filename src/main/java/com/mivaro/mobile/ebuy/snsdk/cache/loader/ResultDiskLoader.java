/*
 * Reads an image from the disk cache only and reports it to a listener, optionally decoding at a
 * requested size. setImageSize stores the size. start copies that size into the task when the task
 * is built, so a later setImageSize call does not change tasks already queued. A valid hit is
 * added to the memory cache, and the callback fires either way.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * a result i.e. {@link ImageLoaderResult} loader for get image from disk
 */
public class ResultDiskLoader extends ResultLoader {
    private static final String TAG = "DiskResultLoader";
    /**
     * create a ImageLoaderResult type loader
     */
    public ResultDiskLoader(SuningLruCache memCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memCache, diskCache, netConnector, executor, handler);
    }


    /**
     * Target size for disk decoding. Both values must be positive, otherwise the full-size
     * getDiskImage is used; the default of zero means full size.
     */
    private int imageWidth;
    private int imageHeight;

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        // Unlike ResultLoader, no second memory source is tried when this lookup misses.
        Bitmap bitmap = getBitmapFromMemoryCache(null, mmUrl, mmCacheType);
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        // Uses the size current at call time, whereas start uses the size captured when its task
        // was built.
        return getFromDiskCacheAtSize(mmUrl, imageWidth, imageHeight);
    }

    private ImageLoaderResult getFromDiskCacheAtSize(String mmUrl, int width, int height) {
        // decode with the requested size when one is set
        Bitmap bitmap;
        // Example: setImageSize(200, 0) fails this test and decodes at full size, just like the
        // default of 0 by 0.
        if(width>0&&height>0){
            bitmap = diskCache.getDiskImage(mmUrl, width, height);
        }else{
            bitmap = diskCache.getDiskImage(mmUrl);
        }
        // Disk results carry -1L, matching the other loaders' disk hits.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    /**-------------------------------------------
     * functions for task
     *-------------------------------------------*/

    @Override
    public void start(String url, Void target, final ImageLoader.OnLoadCompleteListener callback, final ImageLoader.CacheType cacheType) {

        //1. report unavailable if the executor is shut down
        if (requestExecutor.isShutdown()) {
            // When the executor is shut down, the listener hears at once with a null bitmap and
            // -2L.
            callback.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
            return;
        }

        //task
        final int width = imageWidth;
        final int height = imageHeight;
        LoadTask task = new LoadTask(url, cacheType, null, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                ImageLoaderResult result = getFromDiskCacheAtSize(mmUrl, width, height);
                //get from disk
                if (isValid(result)) {
                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                }
                callback(result);
            }
        };
        requestExecutor.execute(task);
    }

}
