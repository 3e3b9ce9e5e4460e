/*
 * A ResultLoader variant that reads an image for a listener from the disk cache only, with no view
 * target and no network fallback. Its task runs straight on requestExecutor. It adds a valid disk
 * hit to the memory cache and reports through callback whether or not anything was found.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ResultCacheLoader extends ResultLoader {
    private static final String TAG = "ResultCacheLoader";

    public ResultCacheLoader(SuningLruCache mMemoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor threadPool, Handler handler) {
        super(mMemoryCache, diskCache, netConnector, threadPool, handler);
    }

    /**-------------------------------------------
     * functions for task
     *-------------------------------------------*/

    @Override
    public void start(String url, Void target, final ImageLoader.OnLoadCompleteListener callback, final ImageLoader.CacheType cacheType) {

        //1. report unavailable if the executor is shut down
        if (requestExecutor.isShutdown()) {
            // A shut-down executor cannot take the task, so the listener is told at once with a
            // null bitmap and -2L.
            callback.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
            return;
        }

        //task
        LoadTask task = new LoadTask(url, cacheType, null, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                ImageLoaderResult result = getFromDiskCache(mmUrl, mmCacheType);
                //get from disk
                if (isValid(result)) {
                    // Only a valid hit is cached. callback still runs on a miss, so the listener
                    // hears about each queued request.
                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                }
                callback(result);
            }
        };
        // With no target to track, the task goes straight to the executor.
        requestExecutor.execute(task);
    }

}
