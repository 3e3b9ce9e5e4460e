/*
 * Runnable that sends the service's acsData once. It makes a fresh symmetric key, encrypts that
 * key with sm2Encrypt, and encrypts both the access$7600 string and acsData with sm4CbcEncrypt
 * under it. All of these go with the upload parameters to uploadAcs.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

final class UploadAcsTask implements Runnable {
    final StatisticsService service;

    UploadAcsTask(StatisticsService service) {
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
        String encryptACSSdk = SmEncryptUtils.sm4CbcEncrypt(encrypted_RSAKey, sm4_bigKey);
        String encryptACSStr = SmEncryptUtils.sm4CbcEncrypt(service.acsData, sm4_bigKey);
        boolean isSuccessACS = StatisticsUploader.getInstance(service.context).uploadAcs(encryptACSSdk, encryptACSStr, service.getUploadParams(), rsa_encrypted_bigkey_str);
        // If the upload fails, the unencrypted acsData and the key are added to "sendQueueAcs".
        // The stored "acs_data" row is deleted whether or not the upload succeeded.
        if (!isSuccessACS) {
            service.addToQueue(service.acsData, "sendQueueAcs", sm4_bigKey);
        }
        Logger.debug("--deletesaveddata-acs_data-");
        service.dbManager.deleteData("acs_data");
    }

    /**
     * Every instance has the same hash code, the hash of "acs_data".
     */
    @Override
    public final int hashCode() {
        return "acs_data".hashCode();
    }
}
