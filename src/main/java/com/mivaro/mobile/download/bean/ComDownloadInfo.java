/*
 * Extends the base request settings with the source address, target file name and version string;
 * AppDownloadInfo builds on it.
 */
package com.mivaro.mobile.download.bean;

/**
 * 普通文件的下载请求：地址、保存的文件名和版本。
 */
public class ComDownloadInfo extends BaseDownloadInfo {

    private String downloadURL;
    private String fileName;
    /**
     * A string version, separate from the integer version code in BaseDownloadInfo.
     */
    private String version;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
