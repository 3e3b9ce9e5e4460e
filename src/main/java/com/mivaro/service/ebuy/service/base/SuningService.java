/*
 * Lifecycle callbacks that SNApplication calls on each service it holds: create when getService or
 * putService stores it, exit from exit, destroy from onTerminate.
 */
package com.mivaro.service.ebuy.service.base;

import com.mivaro.service.ebuy.SNApplication;

/**
 * 应用级服务：随应用创建、退出、销毁得到回调。按名称由 {@link SNApplication#getService(String)} 取得。
 */
public interface SuningService {

    void onApplicationCreate(SNApplication application);

    void onApplicationExit(SNApplication application);

    void onApplicationDestroy(SNApplication application);
}
