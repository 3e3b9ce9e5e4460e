/*
 * Loads a GIF into a View's background from memory, the disk cache, a local file or the network,
 * and reports it to an OnGifLoadCompleteListener. The base loader's cache and decode hooks are
 * inert here, so the work happens in the LoadTask from start. That task keeps raw GIF bytes, not
 * drawables, in the memory cache and builds a drawable per load with LoadUtil.getGifDrawable.
 * loadCallback sets the background only when the view still asks for this URL. Network bytes are
 * saved to disk only after they produced a drawable.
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
public class ViewGifLoader extends ViewLoader<Drawable, ImageLoader.OnGifLoadCompleteListener> {
    private static final String TAG = "ViewGifLoader";

    /**
     * create a gif type loader
     */
    public ViewGifLoader(SuningLruCache memCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memCache, diskCache, netConnector, executor, handler);
    }

    @Override
    public Drawable decode(NetResult result) {
        // Returns null; bytes become a drawable inside the task instead.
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
     * Returns false, so no request is finished from memory here and results arrive through the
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
                // Stale results are dropped before the listener is called, too.
                SuningLog.w(TAG, "LoadBackground: loading new one, no need set ImageDrawable.");
                return ;
            }
            // show gif as background
            SuningLog.d(TAG, "show back gif: "+mmUrl);
            mmTarget.setBackgroundDrawable(result);
        }
        //fire callback
        if (mmCallback != null) {
            // Fires with a null drawable as well, when loading failed or mmTarget is null.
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

                // Resources stay null when there is no view, and getGifDrawable then receives
                // null.
                Resources res = null;
                if (mmTarget != null) {
                    res = mmTarget.getResources();
                }
                // Sources are tried in order: memory, then the disk cache for non-file urls, then
                // the file or the network.
                byte[] data = getByteArrayFromMemoryCache(mmUrl, mmCacheType);
                // File urls skip both the disk cache and the network. A file is read again on each
                // memory miss rather than being copied to disk.
                boolean isFile = LoadUtil.isFile(mmUrl);
                if (!isFile && data == null) {
                    //read from suning disk cache
                    data = getGifDataFromDiskCache(mmUrl, mmCacheType);
                }
                if (data == null) {
                    if (isFile) {
                        data = LoadUtil.fileToByteArray(mmUrl);
                        if (data != null) {
                            // Only bytes actually read are cached. A failed read still reports
                            // whatever getGifDrawable returns for null data.
                            addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                        }
                        callback(LoadUtil.getGifDrawable(res, data, mmUrl));
                    } else {
                        //read from network
                        NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                        // A missing or failed NetResult leaves data null, which skips the memory
                        // add and the disk save below.
                        if (netResult != null && netResult.isSuccess()) {
                            data = netResult.data;
                        }
                        Drawable gif = LoadUtil.getGifDrawable(res, data, mmUrl);
                        // Bytes go into memory only when they produced a drawable, so a response
                        // that cannot be decoded is not cached.
                        if (data != null && gif != null) {
                            addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                        }
                        // Reported before the disk write, so the GIF shows without waiting for the
                        // save.
                        callback(gif);
                        if (data != null && gif != null) {
                            // Saving needs both the bytes and a drawable that
                            // getGifDrawable built from them.
                            saveImageInSDCard(data, mmUrl, mmCacheType);
                        }
                    }
                } else {
                    // A disk hit is put into memory here. A memory hit's bytes are added again
                    // under the same url.
                    addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                    callback(LoadUtil.getGifDrawable(res, data, mmUrl));
                }
            }
        };
        // Scheduling for a background target is left to the inherited executeImageBackLoadTask.
        executeImageBackLoadTask(target, task);
    }

}
