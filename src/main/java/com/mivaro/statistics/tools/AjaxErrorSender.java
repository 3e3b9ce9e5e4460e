/*
 * Sends the service's current ajaxData: the device key and the payload are each SM4-encrypted
 * under a per-run random key, which travels SM2-encrypted with the request. If uploadAjaxError
 * returns false, the unencrypted ajaxData and the random key go to the "sendQueueAjax" queue; the
 * stored "ajaxError" entry is deleted after either outcome.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/** 异步上报ajax错误信息 */
final class AjaxErrorSender implements Runnable {
  AjaxErrorSender(StatisticsService service) {
    this.service = service;
  }

  final StatisticsService service;

  @Override
  public final void run() {

    String key = service.getDeviceKeyString();
    String rKey = SmEncryptUtils.generateRandomKey();
    String keyAjax = SmEncryptUtils.sm4CbcEncrypt(key, rKey);
    String ajax = SmEncryptUtils.sm4CbcEncrypt(service.ajaxData, rKey);
    StatisticsUploader uploader = StatisticsUploader.getInstance(service.context);
    boolean result =
        uploader.uploadAjaxError(keyAjax, ajax, service.getHost(), SmEncryptUtils.sm2Encrypt(rKey));
    if (!result) {
      service.saveToQueue(service.ajaxData, "sendQueueAjax", rKey);
    }
    service.contentStore.removeKey("ajaxError");
    Logger.info("--deletesaveddata-AjaxErrorData-");
  }

  // 同类任务返回相同的hashCode
  @Override
  public final int hashCode() {
    return "ajaxError".hashCode();
  }
}
