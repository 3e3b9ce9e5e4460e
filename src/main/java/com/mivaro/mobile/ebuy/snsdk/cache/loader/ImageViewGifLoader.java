/*
 * Shows a GIF in an ImageView from one of three sources: a local file or a remote URL, with the
 * memory byte cache checked first for both. Remote URLs then try the disk cache and finally the
 * network. Local files skip the disk and are read directly. Found bytes are kept in memory,
 * decoded with the view's Resources by LoadUtil.getGifDrawable and passed to callback. Downloaded
 * bytes that decode are written to disk after the callback. loadCallback sets the drawable only
 * while the view's URL tag still matches, then tells the listener.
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

/**
 * 图片加载器类
 */
public class ImageViewGifLoader extends ImageViewLoader<Drawable, ImageLoader.OnGifLoadCompleteListener>{
    /**
     * Same tag text as the other image loaders.
     */
    private static final String TAG = "ImageViewResultLoader";

    public ImageViewGifLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    /**
     * The Drawable-returning hooks return null, so lookups are done on bytes inside start's task.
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
        // Reports no memory delivery; memory bytes are checked in the task.
        return false;
    }

    @Override
    public void loadCallback(String url, ImageView target, ImageLoader.OnGifLoadCompleteListener callback, Drawable resource) {
        // A stale result for a view now showing another URL is dropped, and the listener is
        // skipped too.
        if (null != target && isValid(resource)) {
            if (isImageUrlChanged(target, url)) {
                SuningLog.w(TAG, "Load Gif Image: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d(TAG, "show gif image: " + url);
            target.setImageDrawable(resource);
        }

        if (null != callback) {
            callback.onGifLoadComplete(url, resource);
        }
    }

    @Override
    public void start(final String url, final ImageView target, final ImageLoader.OnGifLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        LoadTask loadTask = new LoadTask(url, cacheType, target, callback) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // res is null without a target; LoadUtil receives it as is.
                Resources res = null;
                if (null != mmTarget) {
                    res = mmTarget.getResources();
                }
                byte[] data = getByteArrayFromMemoryCache(mmUrl, mmCacheType);
                //本地文件不走磁盘缓存，直接读取文件
                boolean isFile = LoadUtil.isFile(mmUrl);
                // Only non-file URLs consult the disk cache, and only after a memory miss.
                if (!isFile) {
                    if (null == data) {
                        data = getGifDataFromDiskCache(mmUrl, mmCacheType);
                    }
                }

                if (null == data) {
                    if (isFile){
                        // File bytes are cached in memory whether or not they decode, unlike the
                        // network path, and they are never written to disk.
                        data = LoadUtil.fileToByteArray(mmUrl);
                        if (data != null) {
                            addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                        }
                        callback(LoadUtil.getGifDrawable(res, data, mmUrl));
                    }else {
                        NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                        // An unsuccessful or null result leaves data null, and the null is still
                        // passed to getGifDrawable.
                        if (netResult != null && netResult.isSuccess()) {
                            data = netResult.data;
                        }

                        Drawable gif = LoadUtil.getGifDrawable(res, data, mmUrl);
                        // Only bytes that both exist and decode are kept, so a bad download does
                        // not get cached.
                        if (data != null && gif != null) {
                            addByteArrayToMemoryCache(mmUrl, data, mmCacheType);
                        }
                        callback(gif);
                        // The disk write follows the callback so display does not wait on the
                        // write.
                        if (data != null && gif != null) {
                            saveImageInSDCard(data, mmUrl, mmCacheType);
                        }
                    }
                } else {
                    // A disk hit is promoted to memory; a memory hit is re-added with the same
                    // bytes.
                    addByteArrayToMemoryCache(mmUrl, data, mmCacheType);

                    callback(LoadUtil.getGifDrawable(res, data, mmUrl));
                }
            }
        };
        // Any still-queued earlier task for this view is removed before this one runs.
        executeImageLoadTask(target, loadTask);
    }
}
