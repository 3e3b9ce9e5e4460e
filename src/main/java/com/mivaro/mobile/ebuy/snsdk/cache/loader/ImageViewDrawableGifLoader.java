/*
 * Shows a GIF in an ImageView from bytes produced by LoadUtil.drawableToByteArray, using the
 * view's Resources and the URL string. No disk cache or network is used. start's task reads the
 * memory byte cache first; on a miss it converts, caches non-null bytes, decodes with
 * getGifDrawable and passes the result to callback. loadCallback sets the drawable only while the
 * view is still bound to the URL, then tells the listener.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageViewDrawableGifLoader extends ImageViewLoader<Drawable, ImageLoader.OnGifLoadCompleteListener>{
    /**
     * Tag text is the same as in the result loader, so log lines from both share one tag.
     */
    private static final String TAG = "ImageViewResultLoader";

    public ImageViewDrawableGifLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    /**
     * The Drawable-returning hooks return null, because lookups happen on bytes inside start's
     * task.
     */
    @Override
    public Drawable decode(NetResult result) {
        return null;
    }

    @Override
    public Drawable getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {
        return null;
    }

    @Override
    public Drawable getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        return null;
    }

    @Override
    public boolean isValid(Drawable resource) {
        return resource != null;
    }

    @Override
    public boolean memoryCallback(String url, ImageView target, ImageLoader.OnGifLoadCompleteListener callback, Drawable resource) {
        // Nothing is delivered from memory here; memory bytes are read inside the task.
        return false;
    }

    @Override
    public void loadCallback(String url, ImageView target, ImageLoader.OnGifLoadCompleteListener callback, Drawable resource) {
        // A view re-bound to another URL is left alone, and the early return also skips the
        // listener.
        if (null != target && isValid(resource)) {
            if (isImageUrlChanged(target, url)) {
                SuningLog.w(TAG, "Load Gif Image: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d(TAG, "show gif image: " + url);
            target.setImageDrawable(resource);
        }

        // The listener is called even when resource is null, as long as the view was not re-bound.
        if (null != callback) {
            callback.onGifLoadComplete(url, resource);
        }
    }

    @Override
    public void start(final String url, final ImageView target, final ImageLoader.OnGifLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        LoadTask loadTask = new LoadTask(url, cacheType, target, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // res stays null without a target and is passed to LoadUtil unchanged.
                Resources res = null;
                if (null != mmTarget) {
                    res = mmTarget.getResources();
                }
                byte[] data = getByteArrayFromMemoryCache(mmUrl, mmCacheType);
                if (null == data) {
                    // Only non-null bytes are cached, but callback runs either way, so a failed
                    // conversion still reaches the callback path.
                    data = LoadUtil.drawableToByteArray(res, mmUrl);
                    if (data != null) {
                        addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                    }
                    callback(LoadUtil.getGifDrawable(res, data, mmUrl));
                } else {
                    // A memory hit is decoded directly and not added again.
                    callback(LoadUtil.getGifDrawable(res, data, mmUrl));
                }
            }
        };
        // executeImageLoadTask drops this view's previous task if it is still queued.
        executeImageLoadTask(target, loadTask);
    }
}
