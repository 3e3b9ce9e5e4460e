/*
 * Loads images through a Glide 3 RequestManager into views or into targets that only report to a
 * listener. Each load first filters the URL with LoadUtil.httpFilter, then LoadUtil.isGif picks
 * the path. Static images use Glide's drawable or bitmap requests, while GIFs are requested as GIF
 * data transcoded to a byte array for the byte-array targets. The isDestroyed flag, set by
 * onDestroy and cleared by onStart, turns every load into a no-op while destroyed and also halts
 * the replacement-URL callbacks. Shorter overloads fill in defaultPlaceHolderResId and delegate to
 * fuller ones.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.BitmapTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ByteArrayTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewByteArrayTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewDrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

/**
 * Glide加载（Glide 3 的请求构建方式）
 */
public class GlideBooster implements Booster {

    /**
     * Starts false, so loads work before any onStart call.
     */
    private boolean isDestroyed;

    private RequestManager requestManager;
    /**
     * The constructor always overwrites this value; a placeholder is applied only when the id is
     * above 0, so -1 or 0 means none.
     */
    private int defaultPlaceHolderResId = -1;

    public GlideBooster(RequestManager requestManager, int defaultPlaceHolderResId) {
        this.requestManager = requestManager;
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }
    
    @Override
    public void loadImage(String url, View view) {
        // Delegates with the default placeholder from the constructor.
        loadImage(url, view, this.defaultPlaceHolderResId);
    }

    @Override
    public void loadImage(String url, View view, int placeHolderId) {
        // On a destroyed booster, an empty URL or a null view, no request is made.
        if (this.isDestroyed
                || TextUtils.isEmpty(url)
                || view == null) {
            return;
        }

        // The URL is filtered before isGif so the GIF check sees the final URL.
        url = LoadUtil.httpFilter(url);

        // 静态图片
        if (!LoadUtil.isGif(url)) {
            DrawableTypeRequest<String> requestBuilder = requestManager.load(url);
            // Ids of 0 or below are skipped, so the view keeps whatever it showed until the load
            // finishes.
            if (placeHolderId > 0) {
                requestBuilder.placeholder(placeHolderId);
            }

            // 开始请求
            requestBuilder.into(new ViewDrawableTarget(view));
        }

        // GIF图片
        else {
            // The GIF is decoded and transcoded to bytes, so ViewByteArrayTarget receives a byte[]
            // rather than a drawable.
            GenericRequestBuilder<String, InputStream, GifDrawable, byte[]> requestBuilder = requestManager.load(url).asGif().toBytes();
            if (placeHolderId > 0) {
                requestBuilder.placeholder(placeHolderId);
            }

            // 开始请求
            requestBuilder.into(new ViewByteArrayTarget(view));
        }
    }

    @Override
    public void loadImage(String url, View view, LoadListener loadListener) {
        loadImage(url, view, this.defaultPlaceHolderResId, loadListener);
    }

    @Override
    public void loadImage(String url, View view, int placeHolderId, final LoadListener loadListener) {
        // On these early returns the listener is never called, so callers get no failure notice.
        if (this.isDestroyed
                || TextUtils.isEmpty(url)
                || view == null) {
            return;
        }

        url = LoadUtil.httpFilter(url);

        // 静态图片 显示为Drawable
        if (!LoadUtil.isGif(url)) {

            DrawableTypeRequest<String> requestBuilder = requestManager.load(url);
            if (placeHolderId > 0) {
                requestBuilder.placeholder(placeHolderId);
            }

            ViewDrawableTarget viewDrawableTarget = new ViewDrawableTarget(view);
            // The target reports the result to the listener; a null listener is passed on as is.
            viewDrawableTarget.setLoadListener(loadListener);

            // 开始请求
            requestBuilder.into(viewDrawableTarget);
        }

        // GIF图片 显示为ByteArray
        else {

            GenericRequestBuilder<String, InputStream, GifDrawable, byte[]> requestBuilder = requestManager.load(url).asGif().toBytes();
            if (placeHolderId > 0) {
                requestBuilder.placeholder(placeHolderId);
            }

            ViewByteArrayTarget viewByteTarget = new ViewByteArrayTarget(view);
            viewByteTarget.setLoadListener(loadListener);

            // 开始请求
            requestBuilder.into(viewByteTarget);
        }

    }

    @Override
    public void loadImage(String url, final LoadListener loadListener) {
        // No view is needed here, so only a destroyed booster or an empty URL stops the load.
        if (this.isDestroyed
                || TextUtils.isEmpty(url)) {
            return;
        }

        url = LoadUtil.httpFilter(url);

        // 静态图片
        if (!LoadUtil.isGif(url)) {
            // asBitmap makes the listener-only target receive a Bitmap instead of a drawable.
            BitmapTypeRequest<String> requestBuilder = requestManager.load(url).asBitmap();

            BitmapTarget bitmapTarget = new BitmapTarget();
            bitmapTarget.setLoadListener(loadListener);

            // 开始请求
            requestBuilder.into(bitmapTarget);
        }

        // GIF
        else {
            GenericRequestBuilder<String, InputStream, GifDrawable, byte[]> requestBuilder = requestManager.load(url).asGif().toBytes();

            ByteArrayTarget byteArrayTarget = new ByteArrayTarget();
            byteArrayTarget.setLoadListener(loadListener);

            // 开始请求
            requestBuilder.into(byteArrayTarget);
        }
    }

    @Override
    public void loadImage(String url, final LoadOptions loadOptions) {
        // A null options object also returns without a request or callback.
        if (this.isDestroyed
                || TextUtils.isEmpty(url)
                || loadOptions == null) {
            return;
        }

        url = LoadUtil.httpFilter(url);

        // 无View且无LoadListener 直接返回
        if (loadOptions.getView() == null
                && loadOptions.getCallback() == null) {
            return;
        }

        // 静态图片
        if (!LoadUtil.isGif(url)) {

            // 显示为Drawable
            DrawableTypeRequest<String> requestBuilder = requestManager.load(url);

            // LoadOptions 具体的配置信息
            requestBuilder.skipMemoryCache(loadOptions.isSkipMemoryCache());
            // The output size is passed on only when set (-1 means the original size).
            if (loadOptions.getOutputWidth() > 0 && loadOptions.getOutputHeight() > 0) {
                requestBuilder.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            }
            if (loadOptions.getPlaceholderResId() > 0) {
                requestBuilder.placeholder(loadOptions.getPlaceholderResId());
            }

            // 为View加载
            if (loadOptions.getView() != null) {

                ViewDrawableTarget viewDrawableTarget = new ViewDrawableTarget(loadOptions.getView());

                // 加载失败时改用替换地址
                if (!TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    viewDrawableTarget.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View container, ImageInfo imageInfo) {
                            // If the booster was destroyed before the result arrived, the result
                            // is dropped: no callback and no fallback load.
                            if (isDestroyed) {
                                return;
                            }
                            if (imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(container, imageInfo);
                                }
                            } else {
                                String replaceUrl = loadOptions.getReplaceUrl();
                                // Clearing first is what limits the fallback to one try; without
                                // it a failing replacement URL would keep reloading itself.
                                loadOptions.replaceWith("");
                                // The whole method runs again with the same options, so size,
                                // cache and placeholder settings carry over, and a GIF replacement
                                // URL takes the GIF branch.
                                loadImage(replaceUrl, loadOptions);
                            }
                        }
                    });
                }

                // 直接回调
                else {
                    // The callback may be null here; with no replacement URL there is no retry.
                    viewDrawableTarget.setLoadListener(loadOptions.getCallback());
                }

                requestBuilder.into(viewDrawableTarget);
            }

            // 自定义Listener下载图片 不需要View
            else {
                // Without a view the replacement URL is not used; the check above guarantees the
                // callback is non-null here.
                BitmapTarget target = new BitmapTarget();
                target.setLoadListener(loadOptions.getCallback());

                // Turns the drawable request into a bitmap request so BitmapTarget receives a
                // Bitmap.
                requestBuilder.asBitmap().into(target);
            }
        }

        // GIF
        else {

            // 显示为byte[]
            GenericRequestBuilder<String, InputStream, GifDrawable, byte[]> requestBuilder = requestManager.load(url).asGif().toBytes();

            // LoadOptions 具体的配置信息
            // Same size and memory-cache options as the static branch, but decoding is set up for
            // GIF data.
            requestBuilder.skipMemoryCache(loadOptions.isSkipMemoryCache());
            if (loadOptions.getOutputWidth() > 0 && loadOptions.getOutputHeight() > 0) {
                requestBuilder.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            }
            if (loadOptions.getPlaceholderResId() > 0) {
                requestBuilder.placeholder(loadOptions.getPlaceholderResId());
            }


            // 设置了View 意味着需要转化成Gif
            if (loadOptions.getView() != null) {
                ViewByteArrayTarget viewByteTarget = new ViewByteArrayTarget(loadOptions.getView());

                // 加载失败时改用替换地址
                if (!TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    // Same one-time fallback as the static branch, with the same example, but the
                    // view receives byte[] data.
                    viewByteTarget.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View container, ImageInfo imageInfo) {
                            if (isDestroyed) {
                                return;
                            }
                            if (imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(container, imageInfo);
                                }
                            } else {
                                String replaceUrl = loadOptions.getReplaceUrl();
                                loadOptions.replaceWith("");
                                loadImage(replaceUrl, loadOptions);
                            }
                        }
                    });
                }

                // 直接回调
                else {
                    viewByteTarget.setLoadListener(loadOptions.getCallback());
                }

               requestBuilder.into(viewByteTarget);
            }

            // 自定义Listener下载图片
            else {
                // The callback is non-null here for the same reason as in the static branch, and
                // there is no replacement-URL fallback.
                ByteArrayTarget target = new ByteArrayTarget();
                target.setLoadListener(loadOptions.getCallback());

                // 开始请求
                requestBuilder.into(target);
            }
        }

    }

    @Override
    public void loadGifImage(int guideRes, View container) {
        if (this.isDestroyed || container == null) {
            return;
        }

        // Loads a resource id rather than a URL, so httpFilter and the GIF check are skipped, and
        // no placeholder or listener is set.
        GenericRequestBuilder<Integer, InputStream, GifDrawable, byte[]> requestBuilder = requestManager.load(guideRes).asGif().toBytes();

        // 开始请求
        requestBuilder.into(new ViewByteArrayTarget(container));
    }

    @Override
    public void loadHwImage(String url, View view, int placeholderResId) {
        // Handled exactly like the three-argument loadImage, with no separate processing.
        loadImage(url,view,placeholderResId);
    }

    @Override
    public void onStart() {
        // Re-enables loading after onDestroy, so a booster can be reused when its host starts
        // again.
        this.isDestroyed = false;
    }

    /**
     * Nothing happens on stop; loads keep being accepted and delivered while stopped.
     */
    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Only sets the flag; requests already started are not cancelled here, and only the
        // replacement-URL listeners check the flag when results arrive.
        this.isDestroyed = true;
    }

}
