package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.view.View;

/**
 * 图片加载完成的回调；加载失败时 imageInfo 没有图片（isLoadSuccess 为 false）。
 */
public interface LoadListener {

    void onLoadCompleted(View view, ImageInfo imageInfo);
}
