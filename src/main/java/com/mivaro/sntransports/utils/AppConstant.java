/*
 * Holds app-wide shared state in one lazily created instance. This covers the current user's info
 * and a set of message and tag strings. Most of the strings can be replaced at runtime through
 * setters, but the in-station message has no setter.
 */
package com.mivaro.sntransports.utils;

import com.mivaro.sntransports.bean.UserInfo;

/**
 * Description: App中用的bean类和常量
 */
public class AppConstant {
    private static AppConstant instance;
    private UserInfo userInfo;
    private String inStation = "到站成功";
    private String NET_ERROR = "网络不给力";
    private String SERVER_ERROR = "服务器无返回信息";
    private String TAG = "LTMC";

    public void setGPS_TAG(String GPS_TAG) {
        this.GPS_TAG = GPS_TAG;
    }

    private String GPS_TAG="1";

    /**
     * Synchronized so that concurrent first calls create only one instance, and every later call
     * returns that same object.
     */
    public synchronized static AppConstant getInstance() {
        if (instance == null) {
            instance = new AppConstant();
        }
        return instance;
    }

    private AppConstant() {
    }

    public String getInStation() {
        return inStation;
    }

    public UserInfo getUserInfo() {
        // Creates an empty UserInfo on demand, so callers never get null, even after
        // setUserInfo(null).
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getNET_ERROR() {
        return NET_ERROR;
    }

    public void setNET_ERROR(String NET_ERROR) {
        this.NET_ERROR = NET_ERROR;
    }

    public String getSERVER_ERROR() {
        return SERVER_ERROR;
    }

    public void setSERVER_ERROR(String SERVER_ERROR) {
        this.SERVER_ERROR = SERVER_ERROR;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getGPS_TAG() {
        return GPS_TAG;
    }
}
