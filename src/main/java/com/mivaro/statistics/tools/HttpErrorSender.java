/*
 * Uploads the service's httpErrorData: the device key and the payload are SM4-encrypted under a
 * per-run random key, which is itself SM2-encrypted for the request. If uploadAllHttpError returns
 * false, the plain data and the key are queued as "sendQueuecusHttpError". The stored
 * "httpError_data" entry is deleted after either outcome.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/** 异步上报http-error */
final class HttpErrorSender implements Runnable {
  HttpErrorSender(StatisticsService service) {
    this.service = service;
  }

  final StatisticsService service;

  @Override
  public final void run() {
    String key = service.getDeviceKeyString();
    String rKey = SmEncryptUtils.generateRandomKey();
    String keyHttpError = SmEncryptUtils.sm4CbcEncrypt(key, rKey);
    String httpError = SmEncryptUtils.sm4CbcEncrypt(service.httpErrorData, rKey);
    StatisticsUploader uploader = StatisticsUploader.getInstance(service.context);
    boolean result =
        uploader.uploadAllHttpError(
            keyHttpError, httpError, service.getHost(), SmEncryptUtils.sm2Encrypt(rKey));
    if (!result) {
      service.saveToQueue(service.httpErrorData, "sendQueuecusHttpError", rKey);
    }
    service.contentStore.removeKey("httpError_data");
    Logger.info("--deletesaveddata-HttpErrorData-");
  }

  // 同类任务返回相同的hashCode
  @Override
  public final int hashCode() {
    return "httpError_data".hashCode();
  }
}
