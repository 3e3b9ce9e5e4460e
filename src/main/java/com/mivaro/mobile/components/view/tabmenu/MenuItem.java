/*
 * Holds a category's display name and code for one entry of the scrolling tab menu.
 */
package com.mivaro.mobile.components.view.tabmenu;

/**
 * 滚动标签菜单的一项：分类名称和编码。
 */
public class MenuItem {

    private String categName;
    private String categCode;

    /**
     * Leaves both fields null until the setters are called.
     */
    public MenuItem() {
    }

    public MenuItem(String categName, String categCode) {
        this.categName = categName;
        this.categCode = categCode;
    }

    public String getCategName() {
        return categName;
    }

    public void setCategName(String categName) {
        this.categName = categName;
    }

    public String getCategCode() {
        return categCode;
    }

    public void setCategCode(String categCode) {
        this.categCode = categCode;
    }
}
