/*
 * Records one failure of a library method together with the device's OS release, manufacturer and
 * model and the library version, all captured when the object is built. The data can be read
 * through getters, rendered as multi-line text by toString, or put into a JSONObject by toJson.
 */
package com.galvedor.lib.bean;

import android.os.Build;

import com.galvedor.lib.GalveDorManager;

import org.json.JSONObject;

public class YxException {

    private String deviceSystemVersion = ""; // 系统版本
    private String deviceBrands = "";// 设备硬件厂商
    private String deviceModel = "";// 设备硬件型号
    private String pushVersion = ""; // 推送版本
    private String pushExceptionMethod = "";// 异常方法
    private String pushExceptionMessage = "";// 异常信息

    public String getDeviceSystemVersion() {
        return deviceSystemVersion;
    }

    public String getDeviceBrands() {
        return deviceBrands;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getPushVersion() {
        return pushVersion;
    }

    public String getPushExceptionMethod() {
        return pushExceptionMethod;
    }

    public String getPushExceptionMessage() {
        return pushExceptionMessage;
    }

    /**
     * method and message are stored as given; a null message shows as "null" in toString.
     */
    public YxException(String method, String message) {
        deviceSystemVersion = Build.VERSION.RELEASE;
        deviceBrands = Build.MANUFACTURER;// 设备硬件厂商
        deviceModel = Build.MODEL;// 设备硬件型号
        pushVersion = GalveDorManager.getVersion();
        pushExceptionMethod = method;
        pushExceptionMessage = message;
    }

    public String toString() {
        return "设备厂商: " + deviceBrands +
                "\n设备型号: " + deviceModel +
                "\n设备系统版本: " + deviceSystemVersion +
                "\n推送版本: " + pushVersion +
                "\n异常方法: [" + pushExceptionMethod + "]" +
                "\n异常信息: " + pushExceptionMessage + "\n";
    }

    /**
     * Returns null instead of throwing when filling fails, so callers must check the result before
     * use.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceBrands", deviceBrands);
            json.put("deviceModel", deviceModel);
            json.put("deviceSystemVersion", deviceSystemVersion);
            json.put("pushVersion", pushVersion);
            json.put("pushExceptionMethod", pushExceptionMethod);
            json.put("pushExceptionMessage", pushExceptionMessage);
        } catch (Throwable t) {
            json = null;
        }

        return json;
    }

}
