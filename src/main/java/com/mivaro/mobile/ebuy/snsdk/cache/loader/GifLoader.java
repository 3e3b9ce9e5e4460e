/*
 * Loads a GIF for a listener that has no view, entirely on requestExecutor. In start's task, raw
 * bytes are looked up first in the memory byte cache, then in the disk cache, then on the network.
 * Whichever bytes are found are turned into a Drawable by LoadUtil.getGifDrawable and passed to
 * callback. loadCallback hands that Drawable to onGifLoadComplete. The Drawable-returning hooks
 * return null or false, so every cache lookup happens on bytes inside the task rather than through
 * them.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Gif图片加载器类
 */
public class GifLoader extends BaseLoader<Void, Drawable, ImageLoader.OnGifLoadCompleteListener> {
    public GifLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    /**
     * Returns null: with no view there is nowhere to record a running task, unlike
     * ImageViewLoader, which keeps it in a view tag.
     */
    @Override
    protected Runnable getCurrentTask(Void aVoid) {
        return null;
    }

    @Override
    public Drawable decode(NetResult result) {
        return null;
    }

    @Override
    public boolean isNeedLoad(String url, Void nothing, ImageLoader.OnGifLoadCompleteListener callback) {
        // A request goes ahead only with a listener and a non-empty URL; a null or "" URL, or a
        // null listener, gives false.
        return callback != null && !TextUtils.isEmpty(url);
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
    public boolean memoryCallback(String url, Void nothing, ImageLoader.OnGifLoadCompleteListener callback, Drawable resource) {
        // Reports that nothing was delivered from memory; the memory lookup is done on bytes in
        // start's task instead.
        return false;
    }

    @Override
    public void loadCallback(String url, Void nothing, ImageLoader.OnGifLoadCompleteListener callback, Drawable resource) {
        // The listener is still called when resource is null, so it also learns that the load
        // produced nothing.
        if (null != callback) {
            callback.onGifLoadComplete(url, resource);
        }
    }

    @Override
    public void start(final String url, final Void nothing, final ImageLoader.OnGifLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        // A shut-down executor would reject the task, so the request is dropped here and the
        // listener is never called.
        if (requestExecutor.isShutdown()) {
            return;
        }
        LoadTask loadTask = new LoadTask(url, cacheType, null, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // Sources are tried in order, memory then disk then network, and the first
                // non-null byte array wins.
                byte[] data = getByteArrayFromMemoryCache(mmUrl, mmCacheType);
                if (data == null) {
                    data = getGifDataFromDiskCache(mmUrl, mmCacheType);
                }
                if (data == null) {
                    // A null or unsuccessful network result leaves data null, and the null then
                    // goes on to getGifDrawable.
                    NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                    if (netResult != null && netResult.isSuccess()) {
                        data = netResult.data;
                    }

                    Drawable gif = LoadUtil.getGifDrawable(null, data, mmUrl);
                    // Only bytes that decode into a drawable enter the memory cache, so a failed
                    // download is not served from memory on the next request.
                    if (data != null && gif != null) {
                        addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                    }
                    callback(gif);

                    // Writing to disk after the callback keeps the display from waiting on the
                    // write. Only downloaded bytes that decode are stored.
                    if (data != null && gif != null) {
                        saveImageInSDCard(data, mmUrl, mmCacheType);
                    }
                } else {
                    // Bytes found on disk are promoted to memory; on a memory hit the same bytes
                    // are simply added again. Decoding is not checked on this path.
                    addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                    callback(LoadUtil.getGifDrawable(null, data, mmUrl));
                }
            }
        };
        requestExecutor.execute(loadTask);
    }
}
