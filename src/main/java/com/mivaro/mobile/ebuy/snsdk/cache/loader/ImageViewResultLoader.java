/*
 * Loads a bitmap for an ImageView and reports it, with its ImageLoadedParams, to an
 * OnLoadCompleteListener. A synchronous memory hit goes through memoryCallback. Otherwise a
 * LoadTask tries the disk cache and then the network. Each valid bitmap is added to the memory
 * cache before callback runs, and only network bytes that decoded into a valid image are written
 * to disk afterwards. loadCallback applies an asynchronous result only if the view still asks for
 * the same URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * a {@link com.mivaro.mobile.ebuy.snsdk.cache.loader.BaseLoader.LoadTask} to
 * load <b>image</b> and callback with <b>result</b>
 */
public class ImageViewResultLoader extends ImageViewLoader<ImageLoaderResult, ImageLoader.OnLoadCompleteListener> {
    private static final String TAG = "ImageViewResultLoader";
    /**
     * create a ImageLoaderResult type loader
     */
    public ImageViewResultLoader(SuningLruCache memCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memCache, diskCache, netConnector, executor, handler);
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        // The first lookup also passes the inherited lastImageUrl. When it finds nothing or only a
        // recycled bitmap, getBitmapFromMemoryCache2 is tried as a second source for the same URL.
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, mmUrl, mmCacheType);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getBitmapFromMemoryCache2(mmUrl);
        }
        // A result object is returned even when bitmap is null, so callers test it with isValid
        // rather than against null. Memory results carry 0L in their params.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        // ONLY_MEMORY requests never read the disk, and the null returned here fails isValid.
        if (mmCacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        }

        //直接调用getImage方法取出bitmap
        Bitmap bitmap = diskCache.getImage(mmUrl);
        // Disk results carry -1L, which sets them apart from memory hits with 0L in the listener's
        // params.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public ImageLoaderResult decode(NetResult result) {
        // Turning the network bytes into a result is delegated to the inherited trans2Result.
        return trans2Result(result);
    }

    @Override
    public boolean isValid(ImageLoaderResult loaderResult) {
        // A result counts only if it exists and its own isImageValid check passes.
        return loaderResult != null && loaderResult.isImageValid();
    }

    @Override
    public boolean memoryCallback(String mmUrl, ImageView mmTarget, ImageLoader.OnLoadCompleteListener mmCallback, ImageLoaderResult result) {
        // True tells the caller the memory hit was shown and reported. False means a load still
        // has to run. A null mmTarget is tolerated because setImageDrawable ignores it.
        if(isValid(result)){
            setImageDrawable(mmTarget, result.bitmap, mmUrl);
            if (mmCallback != null)
                mmCallback.onLoadComplete(result.bitmap, mmTarget, mmUrl, result.loadedParams);
            return true;
        }
        return false;
    }

    @Override
    public void loadCallback(String mmUrl, ImageView mmTarget, ImageLoader.OnLoadCompleteListener mmCallback, ImageLoaderResult result) {
        //data is downloaded and decoded
        if (mmTarget != null && isValid(result)) {
            //判断url是否被更改，判断该View是否已被回收，避免图片显示混乱
            if(isImageUrlChanged(mmTarget, mmUrl)){
                // The view now asks for another URL, so this stale result sets no drawable and
                // also skips the listener.
                SuningLog.w(TAG, "LoadImage: loading new one, no need set ImageDrawable.");
                return ;
            }
            // show bitmap
            SuningLog.d(TAG, "show bitmap: "+mmUrl);
            setImageDrawable(mmTarget, result.bitmap, mmUrl);
        }
        //fire callback
        if (mmCallback != null) {
            // The listener also fires when nothing was set, for example with a null mmTarget or an
            // invalid result, so it hears about failures too. Only the stale-URL return above
            // skips it.
            mmCallback.onLoadComplete(result.bitmap, mmTarget, mmUrl, result.loadedParams);
        }
    }

    /**-------------------------------------------
     * functions for task
     *-------------------------------------------*/

    @Override
    public void start(final String url, final ImageView target, final ImageLoader.OnLoadCompleteListener callback, final ImageLoader.CacheType cacheType) {
        LoadTask task = new LoadTask(url, cacheType, target, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // Runs in the task. The disk is consulted before the network, and a valid disk hit
                // is never saved to disk again.
                ImageLoaderResult result = getFromDiskCache(mmUrl, mmCacheType);
                //get from disk
                if (isValid(result)) {

                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                    callback(result);
                } else {
                    //get from network
                    NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                    // isSuccess is computed once and reused both for the memory add and for the
                    // disk save below.
                    result = decode(netResult);
                    boolean isSuccess = isValid(result);

                    if (isSuccess) {
                        addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                    }
                    // The callback runs before the disk write, so the image shows without waiting
                    // for the save.
                    callback(result);

                    //save disk
                    if (isSuccess) {
                        saveImageInSDCard(netResult.data, mmUrl, mmCacheType);
                    }
                }
            }
        };

        // Scheduling the task against this view is left to the inherited executeImageLoadTask.
        executeImageLoadTask(target, task);
    }

    /**-------------------------------------------
     * useful functions
     *-------------------------------------------*/

    /**
     * set bitmap if target is valid
     */
    protected static void setImageDrawable(ImageView target, Bitmap bitmap, String url) {
        // A null target is ignored. A null or recycled bitmap clears the view instead of leaving
        // an older image showing.
        if (target == null) return;
        if (bitmap != null && !bitmap.isRecycled()) {
            // The URL is recorded on the drawable the view will hold, next to its bitmap.
            SuningDrawable rd = new SuningDrawable(target.getResources(), bitmap);
            rd.setImageUrl(url);
            target.setImageDrawable(rd);
        } else {
            target.setImageDrawable(null);
        }
    }

}
