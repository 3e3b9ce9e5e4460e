/*
 * Runs the service's access$7100 step with its context, on whichever thread executes this
 * Runnable.
 */
package com.mivaro.statistics.tools;

/**
 * 服务初始化任务
 */
final class ServiceInitTask implements Runnable {
    final StatisticsService service;

    ServiceInitTask(StatisticsService statisticsService) {
        service = statisticsService;
    }

    public final void run() {
        StatisticsService.access$7100(service, service.context);
    }
}
