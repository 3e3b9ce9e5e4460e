/*
 * Plain data holder for an installation package: version code and name, app name, file path and
 * file name, and package name. Every field starts at null or 0 until its setter is called, and no
 * field is checked or derived from another.
 */
package com.mivaro.mobile.util;

/**
 * 安装包信息：版本、应用名、文件路径和名称、包名。
 */
public class ApkInfo {

    private int versionCode;
    private String versionName;
    /**
     * The app name is kept separately from fileName, and neither is derived from the other.
     */
    private String apkName;
    /**
     * filePath and fileName are set independently; this class never joins or checks them against
     * each other.
     */
    private String filePath;
    private String fileName;
    private String packageName;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
