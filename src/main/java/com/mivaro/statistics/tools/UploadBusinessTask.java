package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/**
 * Runnable that reads the business data from the service and either uploads it or queues it.
 * Unlike the other upload tasks, it checks isUploadEnabled first and deletes no stored rows
 * afterwards.
 */
final class UploadBusinessTask implements Runnable {
    final StatisticsService service;

    UploadBusinessTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        String aesKey2 = service.getBusinessData();
        // 获取大对称秘钥key
        String sm4_bigKey = SmEncryptUtils.generateRandomKey();
        // When uploads are enabled, the data and the access$7600 string are encrypted under the
        // fresh key, which is wrapped with sm2Encrypt and sent through uploadBusinessError. A
        // failed upload adds the data to "sendQueuebusi".
        if (service.isUploadEnabled()) {
            String encrypted_RSAKey = StatisticsService.access$7600(service);
            // 大对称key进行非对称加密
            String rsa_encrypted_bigkey = SmEncryptUtils.sm2Encrypt(sm4_bigKey);
            // 用大对称加密字符串
            String bigkey_encrypted_str = SmEncryptUtils.sm4CbcEncrypt(aesKey2, sm4_bigKey);
            boolean isSuccessBusi = StatisticsUploader.getInstance(service.context).uploadBusinessError(SmEncryptUtils.sm4CbcEncrypt(encrypted_RSAKey, sm4_bigKey), bigkey_encrypted_str, service.getUploadParams(), rsa_encrypted_bigkey);
            if (!isSuccessBusi) {
                service.addToQueue(aesKey2, "sendQueuebusi", sm4_bigKey);
            }
        } else {
            // When uploads are disabled, the data goes straight to "sendQueuebusi" together with a
            // key that was generated but never used to encrypt anything.
            service.addToQueue(aesKey2, "sendQueuebusi", sm4_bigKey);
        }
    }

    /**
     * Every instance has the same hash code, the hash of "business_data".
     */
    @Override
    public final int hashCode() {
        return "business_data".hashCode();
    }
}
