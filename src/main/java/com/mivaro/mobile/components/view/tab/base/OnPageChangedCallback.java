/*
 * Lets a tab page react when it becomes visible or hidden.
 */
package com.mivaro.mobile.components.view.tab.base;

/**
 * 页面显示/隐藏的回调，由标签切换时调用。
 */
public interface OnPageChangedCallback {

    void onPageShow();

    void onPageHide();
}
