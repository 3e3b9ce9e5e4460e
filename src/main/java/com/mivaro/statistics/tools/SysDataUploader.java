/*
 * Waits until the service held by the ServiceRef clears its initializing flag. It then uploads the
 * SM4-encrypted device key through uploadSampling, with the random key SM2-encrypted, and logs the
 * result; nothing is queued when the upload fails.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.upload.StatisticsUploader;

/** 等待初始化结束后上传sys数据 */
final class SysDataUploader implements Runnable {

  SysDataUploader(StatisticsService.ServiceRef holder) {
    this.statisticsHolder = holder;
  }

  final StatisticsService.ServiceRef statisticsHolder;

  @Override
  public final void run() {
    // Blocks this worker thread until initialization ends, so getDeviceKeyString, context and
    // getHost are read only after that point.
    while (statisticsHolder.service.initializing) {}
    String deviceID = statisticsHolder.service.getDeviceKeyString();
    String rKey = SmEncryptUtils.generateRandomKey();
    String deviceIDSM = SmEncryptUtils.sm4CbcEncrypt(deviceID, rKey);
    boolean uploadresult =
        StatisticsUploader.getInstance(statisticsHolder.service.context)
            .uploadSampling(deviceIDSM, statisticsHolder.service.getHost(), SmEncryptUtils.sm2Encrypt(rKey));
    Logger.info("app get setting ---sys_data upload success=" + uploadresult);
  }

  // 同类任务返回相同的hashCode
  @Override
  public final int hashCode() {
    return "sys_data".hashCode();
  }
}
