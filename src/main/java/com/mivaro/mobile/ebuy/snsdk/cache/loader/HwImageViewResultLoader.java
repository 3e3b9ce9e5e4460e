/*
 * Loads bitmaps into ImageView targets, each wrapped in an ImageLoaderResult. Memory hits go
 * through memoryCallback, which shows the bitmap and notifies the listener at once. start's task
 * tries the disk cache first; on a miss it downloads and decodes, then offers the bitmap to
 * HwImgSrManager.getSrImage and keeps the returned bitmap if it is usable. A valid result is
 * cached in memory, passed to callback, and then saved to disk as PNG. loadCallback checks the
 * view's URL tag, so a view reused for another URL does not show a stale image.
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
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.HwImgSrManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 图片加载器类
 */
public class HwImageViewResultLoader extends ImageViewLoader<ImageLoaderResult, ImageLoader.OnLoadCompleteListener> {
    /**
     * Log tag shared in text with the two GIF loaders.
     */
    private static final String TAG = "ImageViewResultLoader";

    public HwImageViewResultLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {
        // The first lookup also passes lastImageUrl, the view's previous URL recorded by
        // isNeedLoad. A missing or recycled bitmap, which cannot be drawn, falls back to
        // getBitmapFromMemoryCache2.
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, url, cacheType);
        if (null == bitmap || bitmap.isRecycled()) {
            bitmap = getBitmapFromMemoryCache2(url);
        }
        // Always returns a wrapper, even around a null bitmap; isValid decides usability through
        // isImageValid.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        // ONLY_MEMORY skips the disk. The null return fails isValid, so start's task goes on to
        // the network.
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        }
        Bitmap bitmap = diskCache.getImage(url);
        // Disk hits carry params -1 where memory hits carry 0, so the listener receives different
        // params for the two sources.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1));
    }

    @Override
    public ImageLoaderResult decode(NetResult result) {
        return trans2Result(result);
    }

    @Override
    public boolean isValid(ImageLoaderResult resource) {
        return resource != null && resource.isImageValid();
    }

    @Override
    public boolean memoryCallback(String url, ImageView target, ImageLoader.OnLoadCompleteListener callback, ImageLoaderResult resource) {
        // Returns true only after the bitmap is shown and the listener notified; an invalid result
        // leaves both untouched.
        if (isValid(resource)) {
            setImageDrawable(target, resource.bitmap, url);
            if (null != callback) {
                callback.onLoadComplete(resource.bitmap, target, url, resource.loadedParams);
            }
            return true;
        }
        return false;
    }

    @Override
    public void loadCallback(String url, ImageView target, ImageLoader.OnLoadCompleteListener callback, ImageLoaderResult resource) {
        // The view is set only if it still belongs to this URL. When it has moved on, the method
        // returns early and the listener is not called either.
        if (null != target && isValid(resource)) {
            if (isImageUrlChanged(target, url)) {
                SuningLog.w(TAG, "LoadImage: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d(TAG, "show bitmap: " + url);
            setImageDrawable(target, resource.bitmap, url);
        }

        // Reached for invalid results too, so the listener receives resource.bitmap even when it
        // is not usable.
        if (null != callback) {
            callback.onLoadComplete(resource.bitmap, target, url, resource.loadedParams);
        }
    }

    @Override
    public void start(final String url, final ImageView target
            , final ImageLoader.OnLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        LoadTask loadTask = new LoadTask(url, cacheType, target, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // The task starts at the disk cache; a valid disk bitmap is promoted to memory
                // before it is handed on.
                ImageLoaderResult resultCache = getFromDiskCache(mmUrl, mmCacheType);
                if (isValid(resultCache)) {
                    addBitmapToMemoryCache(mmUrl, resultCache.bitmap, mmCacheType);

                    callback(resultCache);
                } else {
                    NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                    resultCache = decode(netResult);
                    boolean isValid = isValid(resultCache);
                    if (isValid) {
                        // The super-resolved bitmap replaces the decoded one only if it is
                        // non-null and not recycled. Whichever bitmap is kept is the one cached,
                        // shown and saved.
                        Bitmap srBitmap = HwImgSrManager.getInstance().getSrImage(resultCache.bitmap);
                        if(srBitmap!=null && !srBitmap.isRecycled()){
                            //说明超分成功
                            resultCache.bitmap = srBitmap;
                        }
                        addBitmapToMemoryCache(mmUrl, resultCache.bitmap, mmCacheType);
                    }

                    // callback is called whether or not the result is valid, so failures also
                    // reach the listener path.
                    callback(resultCache);

                    // The disk write comes after callback so display does not wait on it, and only
                    // valid bitmaps are written.
                    if (isValid) {
                        saveImageInSdCard(resultCache.bitmap, mmUrl, mmCacheType);
                    }
                }
            }
        };
        executeImageLoadTask(target, loadTask);
    }

    /**
     * A null target is a no-op. A null or recycled bitmap clears the view, because drawing a
     * recycled bitmap throws. Otherwise the bitmap is wrapped in a drawable that carries its URL.
     */
    protected static void setImageDrawable(ImageView target, Bitmap bitmap, String url) {
        if (null == target) {
            return;
        }
        if (null == bitmap || bitmap.isRecycled()) {
            target.setImageDrawable(null);
        } else {
            SuningDrawable drawable = new SuningDrawable(target.getResources(), bitmap);
            drawable.setImageUrl(url);
            target.setImageDrawable(drawable);
        }
    }

    /**
     * ONLY_MEMORY never writes to disk. PNG is lossless, so the quality of 100 has no effect on
     * the output.
     */
    private void saveImageInSdCard(Bitmap bitmap, String url, ImageLoader.CacheType cacheType) {
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return;
        }
        diskCache.saveImage(bitmap, url, Bitmap.CompressFormat.PNG, 100);
    }
}
