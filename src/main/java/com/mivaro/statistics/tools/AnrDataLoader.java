/*
 * Fetches ANR records from AnrMonitor, using the "anrTag" value from the content store (empty
 * string when absent), and appends them to the service's shared anrList; a null or empty result
 * changes nothing.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.anr.AnrMonitor;
import com.mivaro.statistics.beans.AnrEntry;

import java.util.List;

/** 异步捞取anr信息 */
final class AnrDataLoader implements Runnable {

  AnrDataLoader(StatisticsService service) {
    this.service = service;
  }

  final StatisticsService service;

  @Override
  public final void run() {
    String anrTag = service.contentStore.getValue("anrTag", "");
    List<AnrEntry> list = AnrMonitor.getInstance().getAnrInfos(anrTag);
    if (list != null && !list.isEmpty()) {
      // Appends under the list's own monitor, so any other code touching anrList needs that same
      // lock to see a consistent list.
      synchronized (service.anrList) {
        List<AnrEntry> data = service.anrList;
        data.addAll(list);
      }
    }
  }

  // 同类任务返回相同的hashCode
  @Override
  public final int hashCode() {
    return "anr_data".hashCode();
  }
}
