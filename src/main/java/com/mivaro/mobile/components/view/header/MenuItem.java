/*
 * Holds one entry of a pop-up header menu as a plain mutable bean with no checks, so every
 * reference field may be null until set.
 */
package com.mivaro.mobile.components.view.header;

import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项：id、标题、图标（Drawable 或地址）、角标文字、是否显示。
 */
public class MenuItem {

    private int itemId;
    private String title;
    /**
     * When set, this wins over iconUrl in MenuRefreshItemAdapter, which loads the address only
     * when this is null.
     */
    private Drawable icon;
    private String iconUrl;
    /**
     * MenuRefreshItemAdapter always hides its mark view, so this text has no effect in that menu.
     */
    private String markText;
    /**
     * Defaults to true, so a new item counts as shown until setVisible(false);
     * MenuRefreshItemAdapter does not read it.
     */
    private boolean visible = true;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** Null hides the mark; "" shows an empty mark (a dot). */
    public String getMarkText() {
        return markText;
    }

    public void setMarkText(String markText) {
        this.markText = markText;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
