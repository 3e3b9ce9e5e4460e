package com.mivaro.mobile.share.ui;

/**
 * One share target on the panel: its title, icon and the share way reported when it is tapped.
 */
public class ShareModel {
    private String title;
    private int imgRes;
    private int shareWay;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getShareWay() {
        return shareWay;
    }

    public void setShareWay(int shareWay) {
        this.shareWay = shareWay;
    }
}
