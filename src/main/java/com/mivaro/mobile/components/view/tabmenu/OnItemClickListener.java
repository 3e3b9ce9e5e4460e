/*
 * Reports to code outside the menu which entry the user selected.
 */
package com.mivaro.mobile.components.view.tabmenu;

/**
 * TabMenu 的外部监听：某项被用户选中。
 */
public interface OnItemClickListener {

    void selectTab(int index, MenuItemView menuItemView);
}
