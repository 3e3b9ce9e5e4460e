/*
 * Base view for one scrolling tab menu entry: the owner sets index, data and click callback before
 * buildView, and subclasses draw the entry and restyle it when selection changes. onClick passes
 * the stored index and this view to the callback.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 滚动标签菜单的一项视图：由数据构建自身，选中状态变化时更新样式，被点击时通知菜单。
 */
public abstract class MenuItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Position in the menu as set by the owner; it is what onClick reports.
     */
    private int mIndex;
    private MenuItem mMenuItem;
    private OnMenuItemClick mOnMenuTabClick;

    public MenuItemView(Context context) {
        super(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public MenuItem getMenuItem() {
        return mMenuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.mMenuItem = menuItem;
    }

    /**
     * Without a callback, clicks are ignored.
     */
    public void setmOnMenuTabClick(OnMenuItemClick onMenuTabClick) {
        this.mOnMenuTabClick = onMenuTabClick;
    }

    @Override
    public void onClick(View v) {
        if (mOnMenuTabClick != null) {
            mOnMenuTabClick.selectTab(mIndex, this);
        }
    }

    /** Builds the item's views from its MenuItem; index and item are set first. */
    public abstract void buildView();

    /**
     * Subclasses apply selected or normal styling according to the flag.
     */
    public abstract void onSelectChanged(boolean isSelected);
}
