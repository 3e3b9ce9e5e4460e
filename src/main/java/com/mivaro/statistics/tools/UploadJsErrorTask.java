/*
 * Runnable that sends the service's jsErrorData once. A fresh symmetric key, wrapped with
 * sm2Encrypt, encrypts both the access$7600 string and the data with sm4CbcEncrypt, and the
 * results go with the upload parameters to uploadJsError.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadJsErrorTask implements Runnable {
    final StatisticsService service;

    UploadJsErrorTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        String encrypted_RSAKey = StatisticsService.access$7600(service);
        // 获取大对称秘钥key
        String sm4_bigKey = SmEncryptUtils.generateRandomKey();
        // 大对称key进行非对称加密
        String rsa_encrypted_bigkey_str = SmEncryptUtils.sm2Encrypt(sm4_bigKey);
        String encryptJsSdk = SmEncryptUtils.sm4CbcEncrypt(encrypted_RSAKey, sm4_bigKey);
        String encryptJsStr = SmEncryptUtils.sm4CbcEncrypt(service.jsErrorData, sm4_bigKey);
        boolean isSuccessJs = StatisticsUploader.getInstance(service.context).uploadJsError(encryptJsSdk, encryptJsStr, service.getUploadParams(), rsa_encrypted_bigkey_str);
        // If the upload fails, the unencrypted jsErrorData and the key are added to "sendQueueJs".
        // The stored "jsError" row is deleted either way.
        if (!isSuccessJs) {
            service.addToQueue(service.jsErrorData, "sendQueueJs", sm4_bigKey);
        }
        Logger.debug("--deletesaveddata-jsErrorData-");
        service.dbManager.deleteData("jsError");
    }

    /**
     * Every instance has the same hash code, the hash of "jsError".
     */
    @Override
    public final int hashCode() {
        return "jsError".hashCode();
    }
}
