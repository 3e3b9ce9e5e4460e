/*
 * Runnable that sends the service's anrData once. A fresh symmetric key, wrapped with sm2Encrypt,
 * encrypts both the access$7600 string and anrData with sm4CbcEncrypt. The results and the upload
 * parameters go to uploadAnr.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadAnrTask implements Runnable {
    final StatisticsService service;

    UploadAnrTask(StatisticsService service) {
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
        String encryptAntSdk = SmEncryptUtils.sm4CbcEncrypt(encrypted_RSAKey, sm4_bigKey);
        String encryptAntStr = SmEncryptUtils.sm4CbcEncrypt(service.anrData, sm4_bigKey);
        boolean isSuccessAnt = StatisticsUploader.getInstance(service.context).uploadAnr(encryptAntSdk, encryptAntStr, service.getUploadParams(), rsa_encrypted_bigkey_str);
        // If the upload fails, the unencrypted anrData and the key are added to "sendQueueAnr".
        // The run always ends by calling StatisticsService.access$5200 rather than a dbManager
        // delete.
        if (!isSuccessAnt) {
            service.addToQueue(service.anrData, "sendQueueAnr", sm4_bigKey);
        }
        Logger.debug("--deletesaveddata-ant-");
        StatisticsService.access$5200(service);
    }

    /**
     * Every instance has the same hash code, the hash of "anr_data".
     */
    @Override
    public final int hashCode() {
        return "anr_data".hashCode();
    }
}
