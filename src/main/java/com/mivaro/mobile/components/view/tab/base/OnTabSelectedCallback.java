/*
 * Notifies a tab indicator when an index gains or loses selection.
 */
package com.mivaro.mobile.components.view.tab.base;

/**
 * 标签选中/取消选中的回调（指示器据此更新样式）。
 */
public interface OnTabSelectedCallback {

    void onTabSelected(int index);

    void onTabUnSelected(int index);
}
