/*
 * Carries an entry view's click, with its index, to the owning menu.
 */
package com.mivaro.mobile.components.view.tabmenu;

/**
 * 菜单项被点击：位置和被点的项视图。
 */
public interface OnMenuItemClick {

    void selectTab(int index, MenuItemView menuItemView);
}
