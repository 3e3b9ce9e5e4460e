/*
 * Carries the data a client sends to register a device for push delivery: user identity and alias,
 * OS name and version, one push token, the app variant and model from YunXinConfig, and five
 * vendor-specific token slots. Defaults are filled in when the object is constructed, and callers
 * then set the remaining fields through the setters. Every field carries Gson's @Expose, so the
 * fields are kept even when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.io.Serializable;

public class RegisterDeviceBody implements Serializable {
    /**
     * Fixed so Java serialization of this body stays compatible across builds while the field set
     * stays compatible.
     */
    private static final long serialVersionUID = -4918720629583864694L;
    @Expose
    private String identity;        //用户标识
    @Expose
    private String alias;           //用户别名
    @Expose
    private String operatingSystem = "Android";    //操作系统
    @Expose
    private String osVersion = Build.VERSION.RELEASE;         //系统版本
    @Expose
    private String token;           //推送sdk获取的token
    @Expose
    private String variant = YunXinConfig.getInstance().getConfigAppVariant();          //app移动端版本类型
    @Expose
    private String model = YunXinConfig.getInstance().getConfigAppModel();            //app品牌
    @Expose
    private String umToken = "";
    @Expose
    private String miToken = "";
    @Expose
    private String hwToken = "";
    @Expose
    private String mzToken = "";
    @Expose
    private String oppoToken = "";

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getUmToken() {
        return umToken;
    }

    public void setUmToken(String umToken) {
        this.umToken = umToken;
    }

    public String getMiToken() {
        return miToken;
    }

    public void setMiToken(String miToken) {
        this.miToken = miToken;
    }

    public String getHwToken() {
        return hwToken;
    }

    public void setHwToken(String hwToken) {
        this.hwToken = hwToken;
    }

    public String getMzToken() {
        return mzToken;
    }

    public void setMzToken(String mzToken) {
        this.mzToken = mzToken;
    }

    public String getOppoToken() {
        return oppoToken;
    }

    public void setOppoToken(String oppoToken) {
        this.oppoToken = oppoToken;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order, each quoted, and unset fields print as
        // null.
        return "RegisterDeviceBody{" +
                "identity='" + identity + '\'' +
                ", alias='" + alias + '\'' +
                ", operatingSystem='" + operatingSystem + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", token='" + token + '\'' +
                ", variant='" + variant + '\'' +
                ", model='" + model + '\'' +
                ", umToken='" + umToken + '\'' +
                ", miToken='" + miToken + '\'' +
                ", hwToken='" + hwToken + '\'' +
                ", mzToken='" + mzToken + '\'' +
                ", oppoToken='" + oppoToken + '\'' +
                '}';
    }
}
