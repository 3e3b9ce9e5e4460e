/*
 * Uploads the collected adr data once per run. It asks the service to collect, takes the buffered
 * string and clears it, then SM4-encrypts the device key and the data under a fresh random key
 * that is sent SM2-encrypted. A failed upload queues the plain data with that key under
 * "sendQueueAdr", and the stored "adr_data" entry is removed whatever the outcome.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/** 异步上报adr信息 */
final class AdrDataSender implements Runnable {
  AdrDataSender(StatisticsService service) {
    this.service = service;
  }

  final StatisticsService service;

  @Override
  public final void run() {

    service.collectAdrData();
    String adr = service.adrData;
    // The text is cleared before encryption starts, so data collected during the upload goes into
    // a new buffer while the local copy is sent or queued.
    service.adrData = "";

    String key = service.getDeviceKeyString();
    String rKey = SmEncryptUtils.generateRandomKey();
    String keyAdr = SmEncryptUtils.sm4CbcEncrypt(key, rKey);
    String adrData = SmEncryptUtils.sm4CbcEncrypt(adr, rKey);

    StatisticsUploader uploader = StatisticsUploader.getInstance(service.context);
    boolean result =
        uploader.uploadAdr(keyAdr, adrData, service.getHost(), SmEncryptUtils.sm2Encrypt(rKey));
    if (!result) {
      service.saveToQueue(adr, "sendQueueAdr", rKey);
    }
    Logger.info("--deletesaveddata-adr_data-");
    service.contentStore.removeKey("adr_data");
  }

  // 同类任务返回相同的hashCode
  @Override
  public final int hashCode() {
    return "adr_data".hashCode();
  }
}
