/*
 * Plain holder for one satellite menu entry: an id, text and an icon given either as resource ids
 * or as a string and an image address, and a click listener that receives a MenuItem.
 */
package com.mivaro.mobile.components.view.header;

public class SatelliteMenuActor {
    /**
     * 卫星菜单项ID
     */
    public int menuId;
    /**
     * 卫星菜单项文本
     */
    public String menuText;
    /**
     * 卫星菜单项图标地址
     */
    public String menuIconUrl;
    /**
     * 卫星菜单项被点击监听器
     */
    public MenuClickListener menuClickListener;
    /**
     * 卫星菜单项文本资源ID
     */
    public int menuTextResId;
    /**
     * 卫星菜单项图标资源ID
     */
    public int menuIconResId;

    /**
     * 初始化菜单
     */
    public SatelliteMenuActor(int menuId, int menuTextResId, int menuIconResId, MenuClickListener menuClickListener) {
        // Resource form, in which menuText and menuIconUrl stay null.
        super();
        this.menuId = menuId;
        this.menuTextResId = menuTextResId;
        this.menuIconResId = menuIconResId;
        this.menuClickListener = menuClickListener;
    }

    /**
     * Leaves every field at its default, to be filled in through the public fields.
     */
    public SatelliteMenuActor() {
        super();
    }

    /**
     * Text-and-address form, in which both resource ids stay 0.
     */
    public SatelliteMenuActor(int menuId, String menuText, String menuIconUrl, MenuClickListener menuClickListener) {
        this.menuId = menuId;
        this.menuText = menuText;
        this.menuIconUrl = menuIconUrl;
        this.menuClickListener = menuClickListener;
    }

    public static interface MenuClickListener {

        void onMenuClick(MenuItem item);
    }
}
