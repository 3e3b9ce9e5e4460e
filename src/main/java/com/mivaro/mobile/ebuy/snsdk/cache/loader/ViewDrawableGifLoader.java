/*
 * Loads a GIF into a View's background. The bytes are read for the url through
 * LoadUtil.drawableToByteArray rather than from the disk cache or the network. The base loader's
 * cache and decode hooks here return null or false, so the work happens in the LoadTask built in
 * start. That task takes the bytes from the memory cache or reads them, caches freshly read bytes,
 * and builds the drawable with LoadUtil.getGifDrawable. It then hands the drawable to
 * loadCallback, which sets the background only if the view still asks for the same URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * a {@link com.mivaro.mobile.ebuy.snsdk.cache.loader.BaseLoader.LoadTask} to
 * load <b>gif</b> into <b>background</b>
 */
public class ViewDrawableGifLoader extends ViewLoader<Drawable, ImageLoader.OnGifLoadCompleteListener> {
    private static final String TAG = "ViewGifLoader";

    /**
     * create a gif type loader
     */
    public ViewDrawableGifLoader(SuningLruCache memCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memCache, diskCache, netConnector, executor, handler);
    }

    @Override
    public Drawable decode(NetResult result) {
        // No network bytes are decoded here; the task builds the drawable itself.
        return null;
    }

    @Override
    public Drawable getFromMemoryCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        // do nothing ,use loadCallback get gif result
        return null;
    }

    @Override
    public Drawable getFromDiskCache(String mmUrl, ImageLoader.CacheType mmCacheType) {
        // do nothing ,use loadCallback get gif result
        return null;
    }

    @Override
    public boolean isValid(Drawable loaderResult) {
        // Any non-null drawable counts as valid.
        return loaderResult != null;
    }

    /**
     * Returning false means no request is finished from memory here, so results come through the
     * task.
     */
    @Override
    public boolean memoryCallback(String mmUrl, View mmTarget, ImageLoader.OnGifLoadCompleteListener mmCallback, Drawable result) {
        // do nothing ,use loadCallback get gif result
        return false;
    }

    @Override
    public void loadCallback(String mmUrl, View mmTarget, ImageLoader.OnGifLoadCompleteListener mmCallback, Drawable result) {
        //data is downloaded and decoded
        if (mmTarget != null && isValid(result)) {
            //判断url是否被更改，判断该View是否已被回收，避免图片显示混乱
            if(isImageBackUrlChanged(mmTarget, mmUrl)){
                // A stale result, for a view that now asks for another background URL, is dropped
                // and the listener is not called.
                SuningLog.w(TAG, "LoadBackground: loading new one, no need set ImageDrawable.");
                return ;
            }
            // show gif as background
            SuningLog.d(TAG, "show back gif: "+mmUrl);
            mmTarget.setBackgroundDrawable(result);
        }
        //fire callback
        if (mmCallback != null) {
            // The listener also gets null when building the drawable failed or the view was null,
            // so it learns of every finished load except stale ones.
            mmCallback.onGifLoadComplete(mmUrl, result);
        }
    }

    /**---------------------------------------------
     * functions for task
     *----------------------------------------------*/

    @Override
    public void start(String url, View target, final ImageLoader.OnGifLoadCompleteListener callback, final ImageLoader.CacheType cacheType) {
        LoadTask task = new LoadTask(url, cacheType, target, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // Resources stay null when there is no view, and LoadUtil then receives null.
                Resources res = null;
                if (mmTarget != null) {
                    res = mmTarget.getResources();
                }
                // Bytes are cached rather than drawables, so a memory hit skips the read but still
                // builds a new drawable each time.
                byte[] data = getByteArrayFromMemoryCache(mmUrl, mmCacheType);
                if (data == null) {
                    // read the drawable resource named by the url
                    data = LoadUtil.drawableToByteArray(res, mmUrl);
                    if (data != null) {
                        // Only non-null bytes are cached. A failed read still reaches callback
                        // with whatever getGifDrawable returns for null data.
                        addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                    }
                    callback(LoadUtil.getGifDrawable(res, data, mmUrl));
                } else {
                    callback(LoadUtil.getGifDrawable(res, data, mmUrl));
                }
            }
        };
        // Scheduling for a background target is left to the inherited executeImageBackLoadTask.
        executeImageBackLoadTask(target, task);
    }

}
