/*
 * Retries native crash uploads by passing the service's device key, context and host to
 * NativeCrashUploader.uploadNativeCrashData.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.NativeCrashUploader;

/** 补上传crash信息 */
final class PendingUploader implements Runnable {
    PendingUploader(StatisticsService service) {
    this.service = service;
  }

  final StatisticsService service;

  @Override
  public final void run() {
    NativeCrashUploader.uploadNativeCrashData(service.getDeviceKeyString(), service.context, service.getHost());
  }
}
