/*
 * Carries a group's QR answer on top of BaseGroupEntity: the QR image value, the text shown with
 * it, and the content and link used when the code is shared to WeChat. Every field is a String
 * with a plain getter and setter and stays null until set, so callers check each value before
 * showing it.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

/**
 * Answer of the group QR service: the QR image, its text and the WeChat share content.
 */
public class QRCodeEntity extends BaseGroupEntity {

    private String groupQR;
    private String groupQRText;
    private String shareWXContent;
    private String shareWXUrl;

    public String getGroupQR() {
        return groupQR;
    }

    public void setGroupQR(String groupQR) {
        this.groupQR = groupQR;
    }

    public String getGroupQRText() {
        return groupQRText;
    }

    public void setGroupQRText(String groupQRText) {
        this.groupQRText = groupQRText;
    }

    public String getShareWXContent() {
        return shareWXContent;
    }

    public void setShareWXContent(String shareWXContent) {
        this.shareWXContent = shareWXContent;
    }

    public String getShareWXUrl() {
        return shareWXUrl;
    }

    public void setShareWXUrl(String shareWXUrl) {
        this.shareWXUrl = shareWXUrl;
    }
}
