/*
 * Loads a Bitmap for a View's background through the memory cache, the disk cache and then the
 * network, wrapping each outcome in an ImageLoaderResult. start builds a LoadTask for the executor
 * that reads the disk cache first, or else downloads and decodes. A valid bitmap goes into the
 * memory cache before the callback runs. Downloaded bytes are written to disk only after they
 * decode to a valid image. memoryCallback applies a memory hit directly. loadCallback applies a
 * task's result only if the View's URL tag still matches, so a slow stale load cannot overwrite a
 * newer one. The background is set as a SuningDrawable tagged with its URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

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
 * View的ImageLoaderResult加载器
 */

public class ViewResultLoader extends ViewLoader<ImageLoaderResult, ImageLoader.OnLoadCompleteListener> {
    private static final String TAG = "ImageViewResultLoader";

    public ViewResultLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler mainThreadHandler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, mainThreadHandler);
    }

    @Override
    public ImageLoaderResult decode(NetResult netResult) {
        return trans2Result(netResult);
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String mmUrl, ImageLoader.CacheType cacheType) {
        //先获取上次加载的网址的缓存图片，再获取本次的
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, mmUrl, cacheType);
        //如果bitmap不可用，说明可能被其他地方回收掉了(理论上只有其他地方被getImage()调用了),再次获取
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getBitmapFromMemoryCache2(mmUrl);
        }
        // A result is returned even when bitmap is null, so callers must check it with isValid
        // before use.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String mmUrl, ImageLoader.CacheType cacheType) {
        // ONLY_MEMORY skips the disk lookup, and the null it returns is treated by isValid as a
        // miss.
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        }
        Bitmap bitmap = diskCache.getImage(mmUrl);
        ImageLoaderResult loaderResult = new ImageLoaderResult(bitmap, new ImageLoadedParams(-1));
        return loaderResult;
    }

    @Override
    public boolean isValid(ImageLoaderResult imageLoaderResult) {
        return imageLoaderResult != null && imageLoaderResult.isImageValid();
    }

    @Override
    public boolean memoryCallback(String mmUrl, View view, ImageLoader.OnLoadCompleteListener mmListener, ImageLoaderResult loaderResult) {
        if (isValid(loaderResult)) {
            setImageBackground(view, loaderResult.bitmap, mmUrl);
            if (null != mmListener) {
                mmListener.onLoadComplete(loaderResult.bitmap, view, mmUrl, loaderResult.loadedParams);
            }
            return true;
        }
        return false;
    }

    @Override
    public void loadCallback(String mmUrl, View view, ImageLoader.OnLoadCompleteListener mmListener, ImageLoaderResult loaderResult) {
        // The listener is called for a null View or an invalid result too. It is not called when
        // the View has since moved on to another URL.
        if (view != null) {
            if (isValid(loaderResult)) {
                // Example: a request for A, then B, on the same View. When A's task finishes, the
                // tag holds B, so A's bitmap is not applied and the method returns.
                if (isImageBackUrlChanged(view, mmUrl)) {
                    //NOTE:当View设置最新的要加载的url时，老的回调将会抛弃，不设置Drawable
                    SuningLog.w(TAG, "LoadBackground: loading new one, no need set ImageDrawable.");
                    return;
                }
                SuningLog.d(TAG, "show back bitmap: " + mmUrl);
                setImageBackground(view, loaderResult.bitmap, mmUrl);
            }
        }
        if (null != mmListener) {
            mmListener.onLoadComplete(loaderResult.bitmap, view, mmUrl, loaderResult.loadedParams);
        }

    }

    @Override
    public void start(String url, View target, ImageLoader.OnLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        LoadTask loadTask = new LoadTask(url, cacheType, target, listener) {
            @Override
            public void loadResource() throws IOException, OutOfMemoryError {
                // This runs on the executor thread. The disk cache is tried first, and the network
                // is used only when the disk gives no valid bitmap.
                ImageLoaderResult loaderResult = getFromDiskCache(mmUrl, mmCacheType);
                Bitmap bitmap;
                if (isValid(loaderResult)) {
                    bitmap = loaderResult.bitmap;
                    addBitmapToMemoryCache(mmUrl, bitmap, mmCacheType);
                    //执行回调
                    callback(loaderResult);
                } else {
                    //连接网络，下载，解码，缓存，回调
                    NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                    loaderResult = decode(netResult);
                    boolean isDrawableSuccess = isValid(loaderResult);
                    if (isDrawableSuccess) {
                        addBitmapToMemoryCache(mmUrl, loaderResult.bitmap, mmCacheType);
                    }
                    callback(loaderResult);
                    // The disk write happens after the callback, so the View is updated before the
                    // file is saved, and invalid downloads are never stored.
                    if (isDrawableSuccess) {
                        //必须真实获取到了 Drawable 数据, 才会考虑是否缓存下载数据
                        saveImageInSDCard(netResult.data, mmUrl, mmCacheType);
                    }
                }
            }
        };
        // Replaces any task for this View that is still waiting in the queue.
        executeImageBackLoadTask(target, loadTask);
    }

    private static void setImageBackground(View imageView, Bitmap bitmap, String imageUrl) {
        // A null View or bitmap leaves the current background unchanged.
        if (imageView != null && bitmap != null) {
            //应对bitmap可能被其他地方调用了getImage（）而被置为回收的情况
            if (bitmap.isRecycled()) {
                // A recycled bitmap cannot be drawn, so the background is cleared instead.
                imageView.setBackgroundDrawable(null);
            } else {
                SuningDrawable suningDrawable = new SuningDrawable(imageView.getResources(), bitmap);
                suningDrawable.setImageUrl(imageUrl);
                imageView.setBackgroundDrawable(suningDrawable);
            }
        }
    }

}
