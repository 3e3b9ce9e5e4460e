/*
 * Common mutable settings for a download request, inherited by the file and app request types;
 * setters store values as given without any checks.
 */
package com.mivaro.mobile.download.bean;

/**
 * 下载请求的公共参数：文件 id、保存目录、是否在通知栏显示进度、非 WIFI 下是否下载、
 * 允许的移动网络类型（如 "3g|4g"）、版本号和 md5。
 */
public class BaseDownloadInfo {

    private int privateFileId;
    private String downloadFileDir;
    /**
     * Defaults to true, so progress appears in the notification bar unless it is turned off.
     */
    private boolean noticeDownloading = true;
    /**
     * Defaults to false until set.
     */
    private boolean nonWifiDownload;
    private String mobileDownloadType;
    /**
     * Integer version number, kept apart from the string version in ComDownloadInfo.
     */
    private int vCode;
    /**
     * Expected digest of the file, stored as given with no case or format check here.
     */
    private String md5;

    public int getPrivateFileId() {
        return privateFileId;
    }

    public void setPrivateFileId(int privateFileId) {
        this.privateFileId = privateFileId;
    }

    public String getDownloadFileDir() {
        return downloadFileDir;
    }

    public void setDownloadFileDir(String downloadFileDir) {
        this.downloadFileDir = downloadFileDir;
    }

    public boolean isNoticeDownloading() {
        return noticeDownloading;
    }

    public void setNoticeDownloading(boolean noticeDownloading) {
        this.noticeDownloading = noticeDownloading;
    }

    public boolean isNonWifiDownload() {
        return nonWifiDownload;
    }

    public void setNonWifiDownload(boolean nonWifiDownload) {
        this.nonWifiDownload = nonWifiDownload;
    }

    public String getMobileDownloadType() {
        return mobileDownloadType;
    }

    public void setMobileDownloadType(String mobileDownloadType) {
        this.mobileDownloadType = mobileDownloadType;
    }

    public int getVCode() {
        return vCode;
    }

    public void setVCode(int vCode) {
        this.vCode = vCode;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
