/*
 * Decides whether a View needs a new background image and keeps only the newest load task queued
 * for each View. Three View tags carry the state: the last requested URL, the time of the last
 * request and the current task. isNeedLoad records the new URL and reads back the previous one
 * into the inherited lastImageUrl field, then isBackNeedLoad compares URLs, the current background
 * and timing. executeImageBackLoadTask drops the View's still-queued task, stores the new one on
 * the View and submits it. Later calls on the same View overwrite every tag.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.R;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 基于View加载的加载器
 */
public abstract class ViewLoader<Resource, Callback> extends BaseLoader<View, Resource, Callback> {
    private static final String TAG = "ImageViewLoader";

    public ViewLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler mainThreadHandler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, mainThreadHandler);
    }

    @Override
    public boolean isNeedLoad(String imageUrl, View view, Callback callback) {
        // A null View or an empty URL means no load, and no tags are written.
        if (view != null && !TextUtils.isEmpty(imageUrl)) {
            lastImageUrl = putImageBackUrlToTag(view, imageUrl);
            return isBackNeedLoad(view, lastImageUrl, imageUrl);
        }
        return false;
    }

    /**
     * 加载图片到背景上,按最后一个Task为准
     */
    protected final void executeImageBackLoadTask(View view, Runnable task) {
        // Returning early means the task is never submitted to an executor that has been shut
        // down, so nothing is loaded.
        if (requestExecutor.isShutdown()) {
            return;
        }
        Runnable lastRunnable = getCurrentTask(view);
        // remove only succeeds while the old task still waits in the queue. A task that is already
        // running keeps going and still calls back, which is why loadCallback checks the URL tag
        // again.
        if (lastRunnable != null && requestExecutor.remove(lastRunnable)) {
            //有任务的情况下，应该立即取消任务（取消后不能通过remove获取到这个任务），并且重新添加
            SuningLog.w(TAG, SystemClock.elapsedRealtime() + " | cancel last load task .");
        }
        //更新新的Task到view上
        view.setTag(R.id.sn_share_drawable_task, task);
        requestExecutor.execute(task);
    }

    @Override
    protected Runnable getCurrentTask(View target) {
        if (target == null) {
            return null;
        }
        Object object = target.getTag(R.id.sn_share_drawable_task);
        // The null test is redundant, because instanceof is already false for null.
        if (null != object && object instanceof Runnable) {
            return (Runnable) object;
        } else {
            return null;
        }
    }

    /**
     * 设置组件最新要加载的url网址，同时返回上次要加载的网址
     */
    protected String putImageBackUrlToTag(View view, String url) {
        // Example: the first call with A returns "" because the View has no tag yet; a later call
        // with B returns A and leaves B in the tag.
        Object lastUrlObject= view.getTag(R.id.sn_share_drawable_target_url);
        view.setTag(R.id.sn_share_drawable_target_url, url);
        if (null!=lastUrlObject&&lastUrlObject instanceof String) {
            return lastUrlObject.toString();
        }else {
            return "";
        }
    }

    /**
     * Loads when there is no earlier request time or the URL changed. Skips when the background is
     * an ImageState with the same URL and a valid image. Otherwise loads only if more than 500 ms
     * have passed: a last time of 1000 with now at 1400 gives 400, so no load; now at 1600 gives
     * 600, so load.
     */
    protected boolean isBackNeedLoad(View view, String lastImageUrl, String imageUrl) {
        Object lastLoadTimeObject = view.getTag(R.id.sn_share_drawable_target_time);
        long currentTime = System.currentTimeMillis();
        // The new time is stored before the comparison, so calls that keep arriving less than 500
        // ms apart all return false, as long as the URL stays the same.
        view.setTag(R.id.sn_share_drawable_target_time, currentTime);
        if (lastLoadTimeObject != null && lastLoadTimeObject instanceof Long) {
            if (isImageChanged(lastImageUrl, imageUrl)) {
                return true;
            }
            Drawable drawableObject = view.getBackground();
            if (null != drawableObject && drawableObject instanceof ImageState) {
                String bgImageUrl = ((ImageState) drawableObject).getImageUrl();
                if (!isImageChanged(bgImageUrl, imageUrl)) {
                    if (((ImageState) drawableObject).isImageValid()) {
                        return false;
                    }
                }
            }
            long lastLoadTime = (Long) lastLoadTimeObject;
            return currentTime - lastLoadTime <= 500 ? false : true;
        } else {
            return true;
        }
    }

    /**
     * 判断当前View设置的url是否变化
     */
    protected static boolean isImageBackUrlChanged(View view, String url) {
        // A missing or non-String tag counts as changed.
        Object lastUrlObject = view.getTag(R.id.sn_share_drawable_target_url);
        if (null != lastUrlObject && lastUrlObject instanceof String) {
            return ViewLoader.isImageChanged((String) lastUrlObject, url);
        } else {
            return true;
        }
    }
}
