/*
 * Adds an app's display name and package name to a file download request; both are plain fields
 * with no checks.
 */
package com.mivaro.mobile.download.bean;

/**
 * 安装包的下载请求：另带应用名和包名。
 */
public class AppDownloadInfo extends ComDownloadInfo {

    private String appName;
    private String packName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
}
