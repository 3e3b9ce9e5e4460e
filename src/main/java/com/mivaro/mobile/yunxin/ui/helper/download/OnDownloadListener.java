package com.mivaro.mobile.yunxin.ui.helper.download;

/**
 * Receives the outcome of a file download started through {@link DownloadUtils}.
 */
public interface OnDownloadListener {
    void onDownloadSuccess(String url, String savePath);

    void onDownloadProgress(int progress);

    void onDownloadFailed();
}
