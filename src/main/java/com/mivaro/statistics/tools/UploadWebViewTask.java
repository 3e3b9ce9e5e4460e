/*
 * Runnable that sends the service's webViewData once. A fresh symmetric key, wrapped with
 * sm2Encrypt, encrypts both the access$7600 string and the data with sm4CbcEncrypt, and the
 * results go with the upload parameters to uploadWebView. The upload result is logged before any
 * retry handling.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadWebViewTask implements Runnable {
    final StatisticsService service;

    UploadWebViewTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        String encrypted_RSAKey = StatisticsService.access$7600(service);
        // 获取大对称秘钥key
        String sm4_bigKey = SmEncryptUtils.generateRandomKey();
        // 大对称key进行非对称加密
        String rsa_encrypted_bigkey_str = SmEncryptUtils.sm2Encrypt(sm4_bigKey);

        // 加密发送数据
        String encryptWebViewSdk = SmEncryptUtils.sm4CbcEncrypt(encrypted_RSAKey, sm4_bigKey);
        String encryptWebViewStr = SmEncryptUtils.sm4CbcEncrypt(service.webViewData, sm4_bigKey);
        boolean isSuccessM = StatisticsUploader.getInstance(service.context).uploadWebView(encryptWebViewSdk, encryptWebViewStr, service.getUploadParams(), rsa_encrypted_bigkey_str);
        Logger.debug("------isSuccessM-----" + isSuccessM);
        // If the upload fails, the unencrypted webViewData and the key are added to
        // "sendQueueWebView". The stored "webviewData" row is deleted either way.
        if (!isSuccessM) {
            service.addToQueue(service.webViewData, "sendQueueWebView", sm4_bigKey);
        }
        Logger.debug("--deletesaveddata-webviewData-");
        service.dbManager.deleteData("webviewData");
    }

    /**
     * Every instance has the same hash code, the hash of "webviewData".
     */
    @Override
    public final int hashCode() {
        return "webviewData".hashCode();
    }
}
