/*
 * Fills an ImageView from a local file only and never uses the network. start captures the size
 * from setImageSize; on the request executor it decodes the file at that size, or at full size if
 * either side is not positive, caches a hit in memory, and passes the hit or the miss to the
 * callback. Memory lookups are tagged with duration 0 and disk reads with -1, matching
 * ImageLoadedParams.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Loads a local image file into a ImageView (as ImageViewResultLoader does for a url), decoded at the
 * requested size when one is set, with the memory cache in front.
 */
public class ImageViewResultDiskLoader extends ImageViewResultLoader {

    /**
     * Both stay 0 until setImageSize is called, and 0 means the file is decoded at full size.
     */
    private int imageWidth;
    private int imageHeight;

    public ImageViewResultDiskLoader(SuningLruCache memCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memCache, diskCache, netConnector, executor, handler);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        Bitmap bitmap = getBitmapFromMemoryCache(null, mmUrl, mmCacheType);
        // On a miss the bitmap is null, but a result tagged as a memory lookup is still returned.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        return getFromDiskCacheAtSize(mmUrl, imageWidth, imageHeight);
    }

    private ImageLoaderResult getFromDiskCacheAtSize(String mmUrl, int width, int height) {
        Bitmap bitmap;
        // Scaling needs both sides to be positive. For example, 200 by 0 falls back to a full-size
        // decode.
        if (width > 0 && height > 0) {
            bitmap = diskCache.getDiskImage(mmUrl, width, height);
        } else {
            bitmap = diskCache.getDiskImage(mmUrl);
        }
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public void start(String url, ImageView target, ImageLoader.OnLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        // These are copied into finals, so a later setImageSize on this shared loader cannot
        // change the size used by a task that is already queued.
        final int width = imageWidth;
        final int height = imageHeight;
        LoadTask task = new LoadTask(url, cacheType, target, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                ImageLoaderResult result = getFromDiskCacheAtSize(mmUrl, width, height);
                // Only a valid bitmap goes into the memory cache; a miss leaves the cache
                // untouched.
                if (isValid(result)) {
                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                }
                // disk only: a miss is handed to the callback too
                callback(result);
            }
        };
        // Decoding runs on the shared request executor, not on the calling thread.
        requestExecutor.execute(task);
    }
}
