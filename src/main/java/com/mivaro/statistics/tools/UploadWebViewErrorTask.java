/*
 * Runnable that sends the service's webViewErrorData once. A fresh symmetric key, wrapped with
 * sm2Encrypt, encrypts only the data, and uploadWebViewRequestError receives the encrypted data,
 * the upload parameters and the wrapped key, with no encrypted access$7600 field.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadWebViewErrorTask implements Runnable {
    final StatisticsService service;

    UploadWebViewErrorTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // 获取大对称秘钥key
        String sm4_bigKey = SmEncryptUtils.generateRandomKey();
        // 加密结果未使用
        SmEncryptUtils.sm4CbcEncrypt(StatisticsService.access$7600(service), sm4_bigKey);
        // 大对称key进行非对称加密
        String rsa_encrypted_bigkey_str = SmEncryptUtils.sm2Encrypt(sm4_bigKey);

        // 加密发送数据
        String encryptWebViewStr = SmEncryptUtils.sm4CbcEncrypt(service.webViewErrorData, sm4_bigKey);
        boolean isSuccessM = StatisticsUploader.getInstance(service.context).uploadWebViewRequestError(encryptWebViewStr, service.getUploadParams(), rsa_encrypted_bigkey_str);
        Logger.debug("------isSuccessM-----" + isSuccessM);
        // If the upload fails, the unencrypted webViewErrorData and the key are added to
        // "sendQueueWebViewError". The stored "webviewErrorData" row is deleted either way.
        if (!isSuccessM) {
            service.addToQueue(service.webViewErrorData, "sendQueueWebViewError", sm4_bigKey);
        }
        Logger.debug("--deletesaveddata-webviewErrorData-");
        service.dbManager.deleteData("webviewErrorData");
    }

    /**
     * Every instance has the same hash code, the hash of "webviewErrorData".
     */
    @Override
    public final int hashCode() {
        return "webviewErrorData".hashCode();
    }
}
