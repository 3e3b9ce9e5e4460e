package com.mivaro.mobile.ebuy.snsdk.meteor.options;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * 图片加载参数
 * <p>
 */
public class LoadOptions {
    /**
     * Builder-style options. Every setter returns this so calls can chain, and a later call to the
     * same setter replaces the earlier value.
     */
    private View view;                  // view
    /**
     * Stays 0 until placeHolder is called, so an unset placeholder reads as resource id 0.
     */
    private int placeholderResId;       // 占位图资源id
    private LoadListener loadListener;  // 加载结果回调
    /**
     * -1 in both fields means no output size was requested. setOutputSize stores its arguments
     * without checking them.
     */
    private int overrideWidth = -1;     // 输出宽
    private int overrideHeight = -1;    // 输出高
    private boolean skipMemoryCache = false;// 是否跳过内存缓存
    /**
     * Null unless replaceWith or one of the String overloads of with sets it.
     */
    private String replaceUrl;          // 替换图片

    /**
     * 设置view, 图片加载成功后显示在view中
     *
     * @param view view
     * @return LoadOptions
     */
    public LoadOptions into(View view) {
        this.view = view;
        return this;
    }

    /**
     * 获取view
     */
    public View getView() {
        return view;
    }

    /**
     * 设置占位图
     *
     * @param resId 图片资源id
     * @return LoadOptions
     */
    public LoadOptions placeHolder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    /**
     * 获取占位图
     *
     * @return
     */
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    /**
     * 设置回调
     *
     * @param listener 回调
     * @return LoadOptions
     */
    public LoadOptions callback(LoadListener listener) {
        this.loadListener = listener;
        return this;
    }

    /**
     * 获取回调
     *
     * @return LoadListener
     */
    public LoadListener getCallback() {
        return loadListener;
    }

    /**
     * 是否不加载内存缓存
     *
     * @param skip
     * @return
     */
    public LoadOptions skipMemoryCache(boolean skip) {
        this.skipMemoryCache = skip;
        return this;
    }

    /**
     * 是否不加载内存缓存
     *
     * @return
     */
    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    /**
     * 加载指定的一条url
     * @param url
     * @return
     */
    public LoadOptions replaceWith(String url) {
        this.replaceUrl = url;
        return this;
    }

    public String getReplaceUrl() {
        return replaceUrl;
    }

    /**
     * 设置输出尺寸
     *
     * @param width
     * @param height
     * @return
     */
    public LoadOptions setOutputSize(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    /**
     * 获取输出宽度
     *
     * @return
     */
    public int getOutputWidth() {
        return overrideWidth;
    }

    /**
     * 获取输出高度
     *
     * @return
     */
    public int getOutputHeight() {
        return overrideHeight;
    }

    /**
     * with
     *
     * @param view view
     * @return LoadOptions
     */
    public static LoadOptions with(View view) {
        // These overloads differ only by argument type. with(view, int) sets a placeholder, while
        // with(view, String) sets a replacement url, so an id and its string form lead to
        // different options.
        return new LoadOptions().into(view);
    }

    /**
     * with
     *
     * @param view  view
     * @param resId 占位图资源id
     * @return LoadOptions
     */
    public static LoadOptions with(View view, int resId) {
        return new LoadOptions().into(view).placeHolder(resId);
    }

    /**
     * with
     *
     * @param view    view
     * @param replaceUrl 替换url
     * @return LoadOptions
     */
    public static LoadOptions with(View view, String replaceUrl) {
        return new LoadOptions().into(view).replaceWith(replaceUrl);
    }

    /**
     * with
     *
     * @param view    view
     * @param replaceUrl 替换url
     * @return LoadOptions
     */
    public static LoadOptions with(View view, String replaceUrl, int resId) {
        return new LoadOptions().into(view).replaceWith(replaceUrl).placeHolder(resId);
    }

    /**
     * with
     *
     * @param view        view
     * @param overrideWidth  加载图片的宽
     * @param overrideHeight 加载图片的高
     * @param resId       占位图资源id
     * @return LoadOptions
     */
    public static LoadOptions with(View view, int overrideWidth, int overrideHeight, int resId) {
        return new LoadOptions().into(view).setOutputSize(overrideWidth, overrideHeight).placeHolder(resId);
    }

    /**
     * Only the callback is set here, and view stays null.
     */
    public static LoadOptions whit(LoadListener listener) {
        return new LoadOptions().callback(listener);
    }

    /**
     * No view is set here, only the url and the listener.
     */
    public static LoadOptions with(String replaceUrl, LoadListener listener) {
        return new LoadOptions().replaceWith(replaceUrl).callback(listener);
    }
}
