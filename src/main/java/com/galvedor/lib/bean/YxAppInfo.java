/*
 * Carries app and device details as public string fields, plus a push type and token, in one
 * object. The instance initializer fills the SDK version, a fixed device type of "1", the OS
 * release, the manufacturer and the model for every instance, whichever builder makes it.
 * DeviceInfoBuilder adds an app version, a customer number and a push switch state;
 * UserInfoBuilder adds only a customer number. Both take the app code and push type from
 * GalveDorManager's static fields. Fields no builder sets, such as deviceImei, deviceMac and
 * devicePushToken, stay "" and can be written directly.
 */
package com.galvedor.lib.bean;

import android.os.Build;

import com.galvedor.lib.GalveDorManager;

public class YxAppInfo {

    public String sdkVersion = "";
    public String deviceType = "";
    public String systemBrandsVersion = "";
    public String systemVersion = "";
    public String deviceBrands = "";
    public String deviceModel = "";
    public String deviceImei = "";
    public String deviceMac = "";
    public String appCode = "";
    public String appVersion = "";
    public String custNo = "";
    public String devicePushSwitch = "";
    public String deviceSystemPushSwitch = "";
    public String suningToken = "";
    public int devicePushType = 0;//api类型
    public String devicePushToken = "";//api token


    public static class DeviceInfoBuilder {

        String appVersion = "";
        String custNo = "";
        /**
         * The "1" default is always replaced by the constructor's switchState, so it never reaches
         * a built object.
         */
        String devicePushSwitch = "1";
        int devicePushType = 0;
        /**
         * appCode is read from GalveDorManager when the builder is created, so later changes there
         * are not seen.
         */
        final String appCode = GalveDorManager.appCode;

        public DeviceInfoBuilder(String switchState) {
            // Push type is read from GalveDorManager.registerPushType at this point, like appCode,
            // so it reflects the registration state when the builder is created, not when build()
            // is called.
            devicePushType = GalveDorManager.registerPushType;
            devicePushSwitch = switchState;
        }

        public DeviceInfoBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public DeviceInfoBuilder custNo(String custNum) {
            this.custNo = custNum;
            return this;
        }

        public YxAppInfo build() {
            return new YxAppInfo(this);
        }
    }

    public static class UserInfoBuilder {

        String custNo = "";
        final String appCode = GalveDorManager.appCode;
        public int devicePushType = 0;

        /**
         * Objects from this builder keep appVersion and devicePushSwitch as "", unlike objects
         * from DeviceInfoBuilder.
         */
        public UserInfoBuilder(String custNum) {
            this.custNo = custNum;
            devicePushType = GalveDorManager.registerPushType;
        }

        public YxAppInfo build() {
            return new YxAppInfo(this);
        }
    }

    private YxAppInfo(UserInfoBuilder builder) {
        this.appCode = builder.appCode;
        this.custNo = builder.custNo;
        this.devicePushType = builder.devicePushType;
    }

    private YxAppInfo(DeviceInfoBuilder builder) {
        this.appCode = builder.appCode;
        this.appVersion = builder.appVersion;
        this.custNo = builder.custNo;
        this.devicePushSwitch = builder.devicePushSwitch;
        this.devicePushType = builder.devicePushType;
    }

    {
        // Runs before either private constructor's body, so both builder paths get these values;
        // the "" initializers above are overwritten because this block follows them in the source.
        this.sdkVersion = GalveDorManager.getVersion();
        this.deviceType = "1";
        // 系统版本
        this.systemVersion = Build.VERSION.RELEASE;
        this.deviceBrands = Build.MANUFACTURER;// 设备硬件厂商
        this.deviceModel = Build.MODEL;// 设备硬件型号
    }

    @Override
    public String toString() {
        return "YxAppInfo{" +
                "\nsdkVersion='" + sdkVersion + '\'' +
                "\ndeviceType='" + deviceType + '\'' +
                "\nsystemBrandsVersion='" + systemBrandsVersion + '\'' +
                "\nsystemVersion='" + systemVersion + '\'' +
                "\ndeviceBrands='" + deviceBrands + '\'' +
                "\ndeviceModel='" + deviceModel + '\'' +
                "\ndeviceImei='" + deviceImei + '\'' +
                "\ndeviceMac='" + deviceMac + '\'' +
                "\nappCode='" + appCode + '\'' +
                "\nappVersion='" + appVersion + '\'' +
                "\ncustNo='" + custNo + '\'' +
                "\ndevicePushSwitch='" + devicePushSwitch + '\'' +
                "\ndeviceSystemPushSwitch='" + deviceSystemPushSwitch + '\'' +
                "\nsuningToken='" + suningToken + '\'' +
                "\ndevicePushType='" + devicePushType + '\'' +
                "\ndevicePushToken='" + devicePushToken + '\'' +
                "\n}";
    }
}
