/*
 * Creates the view for one menu item. buildMenuView ignores the style argument, so every style
 * constant gives the same look.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;

/**
 * 构造菜单项目的工厂
 * <p/>
 * 用于返回不同类型Item的视图
 */
public class ItemStyleFactory {


    /**
     * 简单显示
     */
    public static final int STYLE_TYPE_SIMPLE = 0;

    public static final int STYLE_TYPE_DJH = 1;

    public static final int STYLE_TYPE_ZSQ = 2;

    /**
     * 实例化MenuItemView
     */
    public MenuItemView buildMenuView(Context context, int style) {

        // 所有风格都返回默认样式的Item
        MenuItemView view = new DefaultMenuItemView(context);

        // A new view is returned on each call, one per tab.
        return view;

    }
}
