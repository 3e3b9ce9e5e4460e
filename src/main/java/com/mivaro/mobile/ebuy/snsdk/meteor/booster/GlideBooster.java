package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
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
 * Glide加载
 */
public class GlideBooster implements Booster {

    /**
     * Set by onDestroy and cleared by onStart. While true, every load returns without a request
     * and pending replace-url retries stop.
     */
    private boolean isDestroyed;

    private RequestManager requestManager;
    /**
     * Only values above 0 are applied, so 0 or -1 means no placeholder.
     */
    private int defaultPlaceHolderResId = -1;

    public GlideBooster(RequestManager requestManager, int defaultPlaceHolderResId) {
        this.requestManager = requestManager;
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }
    
    @Override
    public void loadImage(String url, View view) {
        loadImage(url, view, this.defaultPlaceHolderResId);
    }

    /**
     * An empty url or a null view returns without any request.
     */
    @Override
    public void loadImage(String url, View view, int placeHolderId) {
        if (this.isDestroyed
                || TextUtils.isEmpty(url)
                || view == null) {
            return;
        }

        // The url is filtered first, so the GIF check runs on the filtered url.
        url = LoadUtil.httpFilter(url);

        // 静态图片
        if (!LoadUtil.isGif(url)) {
            // Static images are shown as a Drawable. GIFs are fetched as raw bytes and handed to
            // ViewByteArrayTarget.
            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            if (placeHolderId > 0) {
                requestBuilder.apply(RequestOptions.placeholderOf(placeHolderId));
            }

            // 开始请求
            requestBuilder.load(url).into(new ViewDrawableTarget(view));
        }

        // GIF图片
        else {
            RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            if (placeHolderId > 0) {
                RequestOptions.placeholderOf(placeHolderId);
            }

            requestBuilder.apply(options);

            // 开始请求
            requestBuilder.load(url).into(new ViewByteArrayTarget(view));
        }
    }

    @Override
    public void loadImage(String url, View view, LoadListener loadListener) {
        loadImage(url, view, this.defaultPlaceHolderResId, loadListener);
    }

    /**
     * On the early return the listener is never called.
     */
    @Override
    public void loadImage(String url, View view, int placeHolderId, final LoadListener loadListener) {
        if (this.isDestroyed
                || TextUtils.isEmpty(url)
                || view == null) {
            return;
        }

        url = LoadUtil.httpFilter(url);

        // 静态图片 显示为Drawable
        if (!LoadUtil.isGif(url)) {

            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            if (placeHolderId > 0) {
                requestBuilder.apply(RequestOptions.placeholderOf(placeHolderId));
            }

            ViewDrawableTarget viewDrawableTarget = new ViewDrawableTarget(view);
            viewDrawableTarget.setLoadListener(loadListener);

            // 开始请求
            requestBuilder.load(url).into(viewDrawableTarget);
        }

        // GIF图片 显示为ByteArray
        else {

            RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);
            RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);
            if (placeHolderId > 0) {
                RequestOptions.placeholderOf(placeHolderId);
            }

            requestBuilder.apply(options);

            ViewByteArrayTarget viewByteTarget = new ViewByteArrayTarget(view);
            viewByteTarget.setLoadListener(loadListener);

            // 开始请求
            requestBuilder.load(url).into(viewByteTarget);
        }

    }

    /**
     * No view is used. Static images arrive as a Bitmap and GIFs as bytes, with no placeholder or
     * size options. An empty url means the listener is never called.
     */
    @Override
    public void loadImage(String url, final LoadListener loadListener) {
        if (this.isDestroyed
                || TextUtils.isEmpty(url)) {
            return;
        }

        url = LoadUtil.httpFilter(url);

        // 静态图片
        if (!LoadUtil.isGif(url)) {
            RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();

            BitmapTarget bitmapTarget = new BitmapTarget();
            bitmapTarget.setLoadListener(loadListener);

            // 开始请求
            requestBuilder.load(url).into(bitmapTarget);
        }

        // GIF
        else {
            RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);

            ByteArrayTarget byteArrayTarget = new ByteArrayTarget();
            byteArrayTarget.setLoadListener(loadListener);

            // 开始请求
            requestBuilder.load(url).into(byteArrayTarget);
        }
    }

    /**
     * Null options or an empty url return without calling back.
     */
    @Override
    public void loadImage(String url, final LoadOptions loadOptions) {
        if (this.isDestroyed
                || TextUtils.isEmpty(url)
                || loadOptions == null) {
            return;
        }

        url = LoadUtil.httpFilter(url);

        // 无View且无LoadListener 直接返回
        if (loadOptions.getView() == null
                && loadOptions.getCallback() == null) {
            // With neither a view nor a callback there is nothing to deliver to, so no request is
            // made.
            return;
        }

        // 静态图片
        if (!LoadUtil.isGif(url)) {

            // 显示为Drawable
            RequestBuilder requestBuilder = requestManager.asDrawable();

            // LoadOptions 具体的配置信息
            RequestOptions requestOptions = RequestOptions.skipMemoryCacheOf(loadOptions.isSkipMemoryCache());
            // The output size is passed through from LoadOptions as given.
            requestOptions.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            if (loadOptions.getPlaceholderResId() > 0) {
                requestOptions.placeholder(loadOptions.getPlaceholderResId());
            }
            requestBuilder.apply(requestOptions);

            // 为View加载
            if (loadOptions.getView() != null) {

                ViewDrawableTarget viewDrawableTarget = new ViewDrawableTarget(loadOptions.getView());

                // 加载失败时改用替换地址
                if (!TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    // Fallback chain. On failure, replaceUrl is cleared on the caller's
                    // LoadOptions before retrying, so the retry calls the callback directly and at
                    // most one fallback happens. The first failure never reaches the callback, and
                    // a reused options object no longer carries the replacement url.
                    viewDrawableTarget.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View container, ImageInfo imageInfo) {
                            // A completion that arrives after onDestroy neither calls back nor
                            // retries.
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
                                // The retry runs all checks again, including GIF detection on the
                                // replacement url, so it may switch between the static and GIF
                                // branches.
                                loadImage(replaceUrl, loadOptions);
                            }
                        }
                    });
                }

                // 直接回调
                else {
                    viewDrawableTarget.setLoadListener(loadOptions.getCallback());
                }

                requestBuilder.load(url).into(viewDrawableTarget);
            }

            // 自定义Listener下载图片 不需要View
            else {
                ByteArrayTarget target = new ByteArrayTarget();
                target.setLoadListener(loadOptions.getCallback());

                requestBuilder.load(url).into(target);
            }
        }

        // GIF
        else {

            // 显示为byte[]
            RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);

            // LoadOptions 具体的配置信息
            RequestOptions requestOptions = RequestOptions.decodeTypeOf(GifDrawable.class);
            // Same size and memory-cache options as the static branch, but decoding is set up for
            // GIF data.
            requestOptions.skipMemoryCache(loadOptions.isSkipMemoryCache());
            requestOptions.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            if (loadOptions.getPlaceholderResId() > 0) {
                RequestOptions.placeholderOf(loadOptions.getPlaceholderResId());
            }

            requestBuilder.apply(requestOptions);


            // 设置了View 意味着需要转化成Gif
            if (loadOptions.getView() != null) {
                ViewByteArrayTarget viewByteTarget = new ViewByteArrayTarget(loadOptions.getView());

                // 加载失败时改用替换地址
                if (!TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    // Same single-retry fallback as the static branch.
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

               requestBuilder.load(url).into(viewByteTarget);
            }

            // 自定义Listener下载图片
            else {
                ByteArrayTarget target = new ByteArrayTarget();
                target.setLoadListener(loadOptions.getCallback());

                // 开始请求
                requestBuilder.load(url).into(target);
            }
        }

    }

    /**
     * Loads a resource id rather than a url, always as GIF bytes, with no placeholder and no
     * listener.
     */
    @Override
    public void loadGifImage(int guideRes, View container) {
        if (this.isDestroyed || container == null) {
            return;
        }

        RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);
        RequestOptions options = RequestOptions.decodeTypeOf(GifDrawable.class);

        requestBuilder.apply(options);

        // 开始请求
        requestBuilder.load(guideRes).into(new ViewByteArrayTarget(container));
    }

    /**
     * Behaves exactly like loadImage with a placeholder.
     */
    @Override
    public void loadHwImage(String url, View view, int placeholderResId) {
        loadImage(url,view,placeholderResId);
    }

    @Override
    public void onStart() {
        this.isDestroyed = false;
    }

    @Override
    public void onStop() {

    }

    /**
     * Requests already in flight are not cancelled here. Only new loads and replace-url retries
     * are blocked.
     */
    @Override
    public void onDestroy() {
        this.isDestroyed = true;
    }

}
