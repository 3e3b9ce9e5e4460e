/*
 * Turns an image request into one call on a shared ImageLoader, aimed at an ImageView's content or
 * at any other View's background. Each public load first returns early when the booster is
 * destroyed, sends empty URLs to setPlaceholder, normalises the URL with LoadUtil.httpFilter, and
 * then picks a GIF, local-file or network loader method. Loader callbacks are wrapped in ImageInfo
 * and passed on to the caller's LoadListener. The LoadOptions path adds sized disk loads and a
 * single retry with a replacement URL. onDestroy sets a flag that stops later calls and tears the
 * loader down, and onStart clears that flag.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.HwImgSrManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 响应者：ImageLoaderBooster
 * ImageLoader&ImageLoaderBooster：支持加载Gif图、加载磁盘本地图片、加载本地Drawable的Gif图、加载HW图
 * @see ImageLoader
 * @see GlideBooster
 */
public class ImageLoaderBooster implements Booster {

    /**
     * The one loader built in the constructor; every request goes through it, and onDestroy calls
     * its destory method.
     */
    private ImageLoader imageLoader;

    /** 默认的 图片占位图 */
    private int defaultPlaceHolderResId = -1;

    /** 销毁标记 */
    private boolean isDestroyed;

    /**
     * The context is used only to build the ImageLoader; for empty URLs the placeholder id follows
     * setPlaceholder's rules.
     */
    public ImageLoaderBooster(Context context, int defaultPlaceHolderResId) {
        imageLoader = new ImageLoader(context);
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    /**
     * 直接加载图片
     *
     * @param imageUrl  图片地址，可以是文件或链接
     * @param imageView 图片载体
     */
    @Override
    public void loadImage(String imageUrl, View imageView) {
        // Fills in the default placeholder and no listener, then goes through the four-argument
        // overload, where all view-bound logic lives.
        this.loadImage(imageUrl, imageView, defaultPlaceHolderResId);
    }

    /**
     * 加载ImageView或View的BackGround
     *
     * @param imageUrl      图片地址，可以是文件或链接
     * @param imageView     图片载体
     * @param placeHolderId 占位图资源Id
     */
    @Override
    public void loadImage(String imageUrl, View imageView, int placeHolderId) {
        this.loadImage(imageUrl, imageView, placeHolderId, null);
    }


    /**
     * 直接加载图片
     *
     * @param imageUrl     图片地址，可以是文件或链接
     * @param imageView    图片载体
     * @param loadListener 结果监听
     */
    @Override
    public void loadImage(String imageUrl, View imageView, LoadListener loadListener) {
        // Same as above but keeps the caller's listener.
        this.loadImage(imageUrl, imageView, defaultPlaceHolderResId, loadListener);
    }

    /**
     * 加载ImageView 或View的BackGround,并支持回调加载结果
     *
     * @param imageUrl      图片地址，可以是文件或链接
     * @param imageView     图片载体
     * @param placeHolderId 占位图资源Id
     * @param loadListener  结果监听
     */
    @Override
    public void loadImage(String imageUrl, final View imageView, int placeHolderId, final LoadListener loadListener) {
        // A null view ends the call at once: no placeholder is set and the listener is never told.
        if (isDestroyed || imageView == null) {
            return;
        }
        // An empty or null URL only sets the placeholder; no load starts and the listener is not
        // called.
        if (TextUtils.isEmpty(imageUrl)) {
            setPlaceholder(imageView, placeHolderId);
            return;
        }
        // The URL is filtered before the GIF and file checks, so both tests see the normalised
        // form.
        imageUrl = LoadUtil.httpFilter(imageUrl);
        if (LoadUtil.isGif(imageUrl)) { // 加载GIF图
            // GIF results arrive as a Drawable; the listener gets the imageView captured here, not
            // a view passed back by the loader.
            ImageLoader.OnGifLoadCompleteListener gifLoadCompleteListener
                    = new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String bitmapUrl, Drawable drawable) {
                    if (loadListener != null) {
                        loadListener.onLoadCompleted(imageView, new ImageInfo(drawable));
                    }
                }
            };
            // An ImageView gets the GIF as its content; any other View gets it as its background.
            if (imageView instanceof ImageView) {
                imageLoader.loadGifImage(imageUrl, (ImageView) imageView, placeHolderId, gifLoadCompleteListener);
            } else {
                imageLoader.loadGifImageBackground(imageUrl, imageView, placeHolderId, gifLoadCompleteListener);
            }
        } else { // Bitmap
            // For bitmaps the listener gets the view passed back by the loader, and that view's
            // Resources go into ImageInfo; a null view gives null resources.
            ImageLoader.OnLoadCompleteListener imageComplete = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap bitmap, View iv,
                                           String bitmapUrl, ImageLoadedParams imageLoadedParams) {
                    if (loadListener != null) {
                        Resources resources = iv != null ? iv.getResources() : null;
                        loadListener.onLoadCompleted(iv, new ImageInfo(resources, bitmap));
                    }
                }
            };
            // Local paths go to the disk loader and everything else to the network loader, each
            // with an ImageView and a background variant.
            boolean isFile = LoadUtil.isFile(imageUrl);
            if (isFile) {  // 加载本地图片
                if (imageView instanceof ImageView) {
                    imageLoader.loadDiskImage(imageUrl, (ImageView) imageView, placeHolderId, imageComplete);
                } else {
                    imageLoader.loadDiskImageBackground(imageUrl, imageView, placeHolderId, imageComplete);
                }
            } else {  // 加载网络图片
                if (imageView instanceof ImageView) {
                    imageLoader.loadImage(imageUrl, (ImageView) imageView, placeHolderId, imageComplete);
                } else {
                    imageLoader.loadImageBackground(imageUrl, imageView, placeHolderId, imageComplete);
                }
            }
        }
    }

    /**
     * 适用业务场景：不与View直接绑定
     *
     * @param imageUrl     图片地址，可以是本地文件或链接
     * @param loadListener 结果监听
     */
    @Override
    public void loadImage(String imageUrl, final LoadListener loadListener) {
        // Unlike the view-bound overloads, an empty URL just returns here: there is no view for a
        // placeholder and the listener is not called.
        if (isDestroyed || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        imageUrl = LoadUtil.httpFilter(imageUrl);
        if (LoadUtil.isGif(imageUrl)) { // 加载GIF图
            // There is no view to bind, so GIF completion is reported with a null view.
            imageLoader.loadGifImage(imageUrl, new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String bitmapUrl, Drawable drawable) {
                    if (loadListener != null) {
                        loadListener.onLoadCompleted(null, new ImageInfo(drawable));
                    }
                }
            });
        } else {
            ImageLoader.OnLoadCompleteListener imageComplete = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap bitmap,
                                           View iv,
                                           String bitmapUrl,
                                           ImageLoadedParams imageLoadedParams) {
                    if (loadListener != null) {
                        Resources resources = iv != null ? iv.getResources() : null;
                        loadListener.onLoadCompleted(iv, new ImageInfo(resources, bitmap));
                    }
                }
            };
            // Same file or network split as the view-bound overload, but through loader methods
            // that take neither a view nor a placeholder.
            boolean isFile = LoadUtil.isFile(imageUrl);
            if (isFile) {  // 加载本地图片
                imageLoader.loadDiskImage(imageUrl, imageComplete);
            } else {  // 加载网络图片
                imageLoader.loadImage(imageUrl, imageComplete);
            }
        }
    }

    /**
     * 加载图片& 支持回调加载结果
     *
     * @param imageUrl    图片路径, 可以是文件或链接
     * @param loadOptions 图片操作请求参数信息
     */
    @Override
    public void loadImage(String imageUrl, final LoadOptions loadOptions) {
        // Null options end the call, since the callback lives inside them.
        if (isDestroyed || loadOptions == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            // The options' view may be null here; setPlaceholder then does nothing.
            setPlaceholder(loadOptions.getView(), loadOptions.getPlaceholderResId());
            return;
        }

        imageUrl = LoadUtil.httpFilter(imageUrl);

        // With neither a view nor a callback the result would reach no one, so no load is started.
        if (loadOptions.getView() == null && loadOptions.getCallback() == null) {
            // Sorry,I Can Not do anything!
            return;
        }

        if (loadOptions.getView() != null) {
            // No replacement URL. The file check comes first, so a local GIF path takes the sized
            // disk load rather than the GIF loader that the four-argument overload would use.
            if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {  // 不相应灾备策略
                final View imageView = loadOptions.getView();
                int placeHolderId = loadOptions.getPlaceholderResId();
                boolean isFile = LoadUtil.isFile(imageUrl);
                // Local files are decoded to the options' output width and height.
                if (isFile) {  // 加载本地图片并控制输出尺寸
                    ImageLoader.OnLoadCompleteListener imageComplete = new ImageLoader.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(Bitmap bitmap,
                                                   View iv,
                                                   String bitmapUrl,
                                                   ImageLoadedParams imageLoadedParams) {
                            if (loadOptions.getCallback() != null) {
                                Resources resources = iv != null ? iv.getResources() : null;
                                loadOptions.getCallback().onLoadCompleted(iv, new ImageInfo(resources, bitmap));
                            }
                        }
                    };
                    if (imageView instanceof ImageView) {
                        imageLoader.loadDiskImage(imageUrl, (ImageView) imageView,
                                loadOptions.getOutputWidth(), loadOptions.getOutputHeight(), placeHolderId, imageComplete);
                    } else {
                        imageLoader.loadDiskImageBackground(imageUrl, imageView,
                                loadOptions.getOutputWidth(), loadOptions.getOutputHeight(), placeHolderId, imageComplete);
                    }
                } else {
                    // Non-file URLs reuse the view-bound overload with the options' callback;
                    // output size is not applied on this path.
                    loadImage(imageUrl, imageView, placeHolderId, loadOptions.getCallback());
                }
            } else { // 相应灾备策略
                // With a replacement URL, the first URL is loaded through an internal listener
                // that decides whether to pass the result on or retry.
                loadImage(imageUrl, loadOptions.getView(), loadOptions.getPlaceholderResId(), new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo loadedInfo) {
                        // The listener can fire after onDestroy; the flag then suppresses both the
                        // callback and the retry.
                        if (isDestroyed) { // 销毁后不再执行
                            return;
                        }
                        if (loadedInfo.isLoadSuccess()) {  // 加载成功
                            if (loadOptions.getCallback() != null) {
                                loadOptions.getCallback().onLoadCompleted(view, loadedInfo);
                            }
                        } else {  // 切换地址重新load
                            // The replacement is cleared on the options before the retry, so the
                            // recursive call takes the no-replacement branch and a second failure
                            // is not retried. Example: loading "A" with replacement "B": A fails,
                            // the replacement becomes "", loadImage("B", options) loads B
                            // directly, and the callback gets B's result.
                            String replaceWith = loadOptions.getReplaceUrl();
                            loadOptions.replaceWith("");
                            loadImage(replaceWith, loadOptions);
                        }
                    }
                });
            }
        } else {
            // No view but a callback: the view-less overload is used. On failure with a
            // replacement URL, it retries once through the two-argument overload with the raw
            // callback, so there is no further retry. Without a replacement, the failed result,
            // possibly null, is forwarded.
            loadImage(imageUrl, new LoadListener() {
                @Override
                public void onLoadCompleted(View imageView, ImageInfo loadedInfo) {
                    if (loadedInfo != null && loadedInfo.isLoadSuccess()) {  // 加载成功
                        if (loadOptions.getCallback() != null) {
                            loadOptions.getCallback().onLoadCompleted(imageView, loadedInfo);
                        }
                    } else {  // 加载异常或失败
                        if (!TextUtils.isEmpty(loadOptions.getReplaceUrl())) {  // 存在灾备策略
                            loadImage(loadOptions.getReplaceUrl(), loadOptions.getCallback());
                        } else {
                            if (loadOptions.getCallback() != null) {
                                loadOptions.getCallback().onLoadCompleted(imageView, loadedInfo);
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * @param drawableGIF      GIF 展示的 GIF图资源Id
     * @param imageView GIF图Gif展示控件
     */
    @Override
    public void loadGifImage(int drawableGIF, View imageView) {
        // Plays a GIF from a drawable resource id, with no placeholder and no callback; a
        // destroyed booster or a null view returns early.
        if (isDestroyed || imageView == null) {
            return;
        }
        if (imageView instanceof ImageView) {
            imageLoader.loadDrawableGifImage(drawableGIF, (ImageView) imageView);
        } else {
            imageLoader.loadDrawableGifImageBackground(drawableGIF, imageView);
        }
    }

    /**
     * 加载HW图片
     *
     * @param imageUrl      图片地址
     * @param imageView     图片控件
     * @param placeHolderId 加载默认图
     */
    @Override
    public void loadHwImage(String imageUrl, View imageView, int placeHolderId) {
        // Uses the same guards and empty-URL placeholder as the ordinary loads.
        if (isDestroyed || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            setPlaceholder(imageView, placeHolderId);
            return;
        }
        // Without HwImgSrManager support, or for a non-ImageView target, this falls back to the
        // ordinary load with the same placeholder. Only a supported ImageView reaches
        // loader.loadHwImage, and that call has no completion listener.
        if (!HwImgSrManager.getInstance().isSupportHwImgSr()) {
            loadImage(imageUrl, imageView, placeHolderId);
            return;
        }
        if (imageView instanceof ImageView) {
            imageLoader.loadHwImage(imageUrl, (ImageView) imageView, placeHolderId, null);
        } else {
            loadImage(imageUrl, imageView, placeHolderId);
        }
    }

    @Override
    public void onStart() {
        // Only the flag is reset; the loader field keeps the instance that onDestroy acted on.
        isDestroyed = false;
    }

    /**
     * Stopping has no effect; loads keep running until onDestroy.
     */
    @Override
    public void onStop() {
    }

    /**
     * 销毁ImageLoader
     */
    @Override
    public void onDestroy() {
        // The flag is set before the loader is torn down, so pending retry listeners that check it
        // stop.
        isDestroyed = true;
        imageLoader.destory();
    }

    /**
     * Positive ids are set as the image or background resource. -2 leaves the current content.
     * Zero and other negatives, including the -1 default, clear it. Example: the default -1 on an
     * ImageView with an empty URL gives setImageDrawable(null).
     */
    private static void setPlaceholder(View view, int placeholderResId) {
        if (view == null) {
            return;
        }
        // An OutOfMemoryError while setting the resource is logged and swallowed, so the caller
        // carries on.
        try {
            if (view instanceof ImageView) {
                if (placeholderResId > 0) {
                    ((ImageView) view).setImageResource(placeholderResId);
                } else if (placeholderResId == -2) {
                    // NO ACTION
                } else {
                    ((ImageView) view).setImageDrawable(null);
                }
            } else {
                if (placeholderResId > 0) {
                    view.setBackgroundResource(placeholderResId);
                } else if (placeholderResId == -2) {
                    // NO ACTION
                } else {
                    view.setBackgroundDrawable(null);
                }
            }
        } catch (OutOfMemoryError e) {
            SuningLog.e("ImageLoaderBooster", e);
        }
    }
}
