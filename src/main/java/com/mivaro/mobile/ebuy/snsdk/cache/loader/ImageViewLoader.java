/*
 * Base for loaders whose target is an ImageView, keeping per-view state in three view tags: the
 * current URL, the current task and the time of the last request. isNeedLoad writes the new URL
 * into its tag, keeps the previous one in lastImageUrl and decides whether a load is needed.
 * executeImageLoadTask removes the view's earlier task if it is still queued, records the new one
 * and submits it. Subclasses call isImageUrlChanged in loadCallback to drop results for a view
 * that has since been bound to another URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 图片加载器类
 */
public abstract class ImageViewLoader<Resource, Callback> extends BaseLoader<ImageView, Resource, Callback> {
    private static final String TAG = "ImageViewLoader";

    public ImageViewLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }

    @Override
    public boolean isNeedLoad(String url, ImageView target, Callback callback) {
        // A null view or empty URL returns false before any tag is written.
        if (null == target || TextUtils.isEmpty(url)) {
            return false;
        }

        // lastImageUrl is an instance field, so it holds the previous URL of whichever view last
        // passed through here.
        lastImageUrl = putImageUrlToTag(target, url);

        return isNeedLoad(target, lastImageUrl, url);
    }

    protected void executeImageLoadTask(ImageView target, Runnable loadTask) {
        // A shut-down executor or a null view means nothing is submitted.
        if (requestExecutor.isShutdown() || target == null) {
            return;
        }

        Runnable lastTask = getCurrentTask(target);
        if (lastTask != null) {
            // remove succeeds only for a task still waiting in the queue; a running task
            // continues, and its result is filtered by the URL check in loadCallback.
            if (requestExecutor.remove(lastTask)) {
                SuningLog.w(TAG, SystemClock.elapsedRealtime()+" | cancel last load task .");
            }
        }

        // tag key of the current load task
        target.setTag(-16777215, loadTask);

        // The tag is written before execute so the next request for this view can find and remove
        // this task.
        requestExecutor.execute(loadTask);
    }

    @Override
    protected Runnable getCurrentTask(ImageView target) {
        if (null == target) {
            return null;
        }
        Object task = target.getTag(-16777215);
        // Anything other than a Runnable stored under the key is ignored.
        if (task != null && task instanceof Runnable) {
            return (Runnable)task;
        }
        return null;
    }

    /**
     * 放入新的URL到View的TAG中
     * @param target
     * @param newUrl
     * @return 返回上一次的URL
     */
    protected String putImageUrlToTag(ImageView target, String newUrl) {
        // tag key of the image url
        Object lastObject = target.getTag(-16777216);
        // The new URL is stored before returning, and "" comes back when no string was stored yet,
        // as on a view's first request.
        target.setTag(-16777216, newUrl);
        return (lastObject != null && lastObject instanceof String) ? lastObject.toString() : "";
    }

    protected boolean isNeedLoad(ImageView target, String lastUrl, String url) {
        // tag key of the last load time
        Object lastTimeObj =  target.getTag(-16777214);
        // Calls the time tag missing (a first request) or the URL changed always load. For the
        // same URL, a valid drawable already showing it means no load; otherwise a load happens
        // only if more than 500 ms passed since the last call.
        boolean isNeedLoad = true;
        long curTime = System.currentTimeMillis();
        // The time is stored on every call, skipped ones included. With calls at 0, 400 and 800
        // ms, each gap is 400, so both repeats are skipped.
        target.setTag(-16777214, curTime);
        if ( lastTimeObj != null && lastTimeObj instanceof Long ) {
            if (isImageChanged(lastUrl, url)) {
                return isNeedLoad;
            }
            Drawable targetDrawable = target.getDrawable();
            if (targetDrawable != null && targetDrawable instanceof ImageState) {
                ImageState drawable = (ImageState)targetDrawable;
                String drawableUrl = drawable.getImageUrl();
                // The view already shows a valid image for this URL, so loading again would only
                // redraw it.
                if ((!isImageChanged(drawableUrl, url)) && drawable.isImageValid()) {
                    return false;
                }
            }
            // Example for the same URL: the last call at 1000 and now 1300 gives 300 ≤ 500, so no
            // load; now 1600 gives 600, so load.
            isNeedLoad = (curTime - (Long)lastTimeObj <= 500) ? false : isNeedLoad;
        }
        return isNeedLoad;
    }

    protected static boolean isImageUrlChanged(ImageView target, String url) {
        Object object = target.getTag(-16777216);
        // A view with no URL string in its tag counts as changed, so its result is dropped.
        return ((object != null && object instanceof String)) ? isImageChanged((String)object, url) : true;
    }
}
