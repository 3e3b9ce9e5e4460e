/*
 * A scope-bound image loader. The loadImage variants show a url in a view, with an optional
 * placeholder and listener, or deliver the image by listener alone. onStart, onStop and onDestroy
 * pass page lifecycle events to it.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * 图片加载的响应者：按页面的生命周期加载图片。
 */
public interface Booster {

    void loadImage(String url, View view);

    void loadImage(String url, View view, int placeholderResId);

    void loadHwImage(String url, View view, int placeholderResId);

    void loadImage(String url, View view, LoadListener loadListener);

    void loadImage(String url, View view, int placeholderResId, LoadListener loadListener);

    void loadImage(String url, LoadListener loadListener);

    void loadImage(String url, LoadOptions loadOptions);

    void loadGifImage(int guideRes, View container);

    void onStart();

    void onStop();

    void onDestroy();
}
