/*
 * Runnable that sends the service's fstData once. A fresh symmetric key, wrapped with sm2Encrypt,
 * encrypts both the access$7600 string and fstData with sm4CbcEncrypt, and the results go with the
 * upload parameters to uploadFst.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadFstTask implements Runnable {
    final StatisticsService service;

    UploadFstTask(StatisticsService service) {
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
        String encryptFstSdk = SmEncryptUtils.sm4CbcEncrypt(encrypted_RSAKey, sm4_bigKey);
        String encryptFstStr = SmEncryptUtils.sm4CbcEncrypt(service.fstData, sm4_bigKey);
        boolean isSuccessFst = StatisticsUploader.getInstance(service.context).uploadFst(encryptFstSdk, encryptFstStr, service.getUploadParams(), rsa_encrypted_bigkey_str);
        // If the upload fails, fstData and the key are added to "sendQueueFst". The run logs a
        // delete message but calls no delete itself.
        if (!isSuccessFst) {
            service.addToQueue(service.fstData, "sendQueueFst", sm4_bigKey);
        }
        Logger.debug("--deletesaveddata-fst_data-");
    }

    /**
     * Every instance has the same hash code, the hash of "fst_data".
     */
    @Override
    public final int hashCode() {
        return "fst_data".hashCode();
    }
}
