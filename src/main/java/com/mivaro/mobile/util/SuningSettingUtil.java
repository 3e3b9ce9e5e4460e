/*
 * Decides whether to load high-quality images from two services looked up by name in BaseModule.
 */
package com.mivaro.mobile.util;

import com.mivaro.mobile.module.BaseModule;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;

/**
 * 设置管理
 *
 * */
public class SuningSettingUtil {

	/**
	 * 是否获取高清质量
	 * 
	 * @return
	 */
	public static boolean isGetHighQuality() {
		NetConnectService netConnectService = (NetConnectService) BaseModule
				.getService("net_connect");
		DeviceInfoService deviceInfoService = (DeviceInfoService) BaseModule
				.getService("device_info");
		// Returns false only when the network type is 2 and the image mode is 1 or 2; for example,
		// type 2 with mode 0 still returns true.
		boolean is2G = netConnectService.getNetworkType() == 2 ? true : false;
		boolean isSmartMode = deviceInfoService.getImageMode() == 2
				|| deviceInfoService.getImageMode() == 1 ? true : false;
		return (is2G && isSmartMode) ? false : true;
	}
	

	
}
