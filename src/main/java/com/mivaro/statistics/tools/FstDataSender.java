/*
 * Sends the service's fst data when isUploadReady holds; otherwise it stores the data under
 * "sendQueueFst" for later. The device key and the data share one random SM4 key per run, which
 * uploadFst receives SM2-encrypted. A false upload result also falls back to the queue, so the
 * plain data and its random key are kept together.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/** 上报fst数据 */
final class FstDataSender implements Runnable {

  FstDataSender(StatisticsService service) {
    this.service = service;
  }

  final StatisticsService service;

  @Override
  public final void run() {
    String fstData = service.getFstData();
    String rKey = SmEncryptUtils.generateRandomKey();
    if (service.isUploadReady()) {
      String key = service.getDeviceKeyString();
      StatisticsUploader uploader = StatisticsUploader.getInstance(service.context);
      boolean result =
          uploader.uploadFst(
              SmEncryptUtils.sm4CbcEncrypt(key, rKey),
              SmEncryptUtils.sm4CbcEncrypt(fstData, rKey),
              service.getHost(),
              SmEncryptUtils.sm2Encrypt(rKey));
      if (!result) {
        service.saveToQueue(fstData, "sendQueueFst", rKey);
      }

    } else {
      service.saveToQueue(fstData, "sendQueueFst", rKey);
    }
  }

  // 同类任务返回相同的hashCode
  @Override
  public final int hashCode() {
    return "fst_data".hashCode();
  }
}
