/*
 * Takes the business JSON from the service, passes it through interceptBusinessJson and then
 * either uploads it or queues it. The upload runs only when isUploadReady is true: the JSON is
 * SM4-encrypted under a fresh random key and sent with that key SM2-encrypted. A false upload
 * result, or a service that is not ready, stores the plain JSON and the key under
 * "sendQueuebusiJson".
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/** 异步上报businessJson信息 */
final class BusinessJsonSender implements Runnable {
  BusinessJsonSender(StatisticsService service) {
    this.service = service;
  }

  final StatisticsService service;

  @Override
  public final void run() {
    String businessString = service.getBusinessKey();
    businessString = service.interceptBusinessJson(businessString);
    // The key is created before the readiness check because both branches need it, including the
    // queue path.
    String rKey = SmEncryptUtils.generateRandomKey();
    if (service.isUploadReady()) {
      String key = service.getDeviceKeyString();
      StatisticsUploader uploader = StatisticsUploader.getInstance(service.context);
      SmEncryptUtils.sm4CbcEncrypt(key, rKey);
      String keyBusi = SmEncryptUtils.sm4CbcEncrypt(businessString, rKey);
      boolean result =
          uploader.uploadBusinessErrorJson(keyBusi, service.getHost(), SmEncryptUtils.sm2Encrypt(rKey));
      if (!result) {
        service.saveToQueue(businessString, "sendQueuebusiJson", rKey);
      }
    } else {
      service.saveToQueue(businessString, "sendQueuebusiJson", rKey);
    }
  }

  // 同类任务返回相同的hashCode
  @Override
  public final int hashCode() {
    return "business_json_data".hashCode();
  }
}
