/*
 * Runnable that sends the service's adrData once. A fresh symmetric key, wrapped with sm2Encrypt,
 * encrypts both the access$7600 string and adrData with sm4CbcEncrypt. The results and the upload
 * parameters go to uploadAdr.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadAdrTask implements Runnable {
    final StatisticsService service;

    UploadAdrTask(StatisticsService service) {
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
        String encryptADRSdk = SmEncryptUtils.sm4CbcEncrypt(encrypted_RSAKey, sm4_bigKey);
        String encryptADRStr = SmEncryptUtils.sm4CbcEncrypt(service.adrData, sm4_bigKey);
        boolean isSuccessADR = StatisticsUploader.getInstance(service.context).uploadAdr(encryptADRSdk, encryptADRStr, service.getUploadParams(), rsa_encrypted_bigkey_str);
        // If the upload fails, the unencrypted adrData and the key are added to "sendQueueAdr".
        // The stored "adr_data" row is deleted in either case.
        if (!isSuccessADR) {
            service.addToQueue(service.adrData, "sendQueueAdr", sm4_bigKey);
        }
        Logger.debug("--deletesaveddata-adr_data-");
        service.dbManager.deleteData("adr_data");
    }

    /**
     * Every instance has the same hash code, the hash of "adr_data".
     */
    @Override
    public final int hashCode() {
        return "adr_data".hashCode();
    }
}
