/*
 * Supplies the chat module with the host app's user identity through a lazily created singleton.
 * User data comes from the application's current user object, which is read again on each call.
 * queryUserInfo and getUserInfo build a string map from it, and getUserId returns its id or null.
 * Login, location and membership queries answer with fixed values. The two listener interfaces
 * define the callbacks the chat module passes in.
 */
package com.mivaro.mobile.yunxin.depend;

import android.app.Application;

import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;

import java.util.HashMap;

/**
 * 用户模块
 */

public class YXUserService {
    private static YXUserService userService = null;

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized YXUserService getInstance() {
        if (userService == null) {
            userService = new YXUserService();
        }
        return userService;
    }

    public void initApplication(Application app) {

    }

    public boolean isLogin() {
        // 始终视为已登录
        return true;
    }

    public void goToLogin(Object dlContext, LoginResultListener listener) {

    }

    public void queryUserInfo(GetUserInfoResultListener listener) {
        // Calls onSuccess synchronously on the caller's thread and never calls onFailed. With no
        // current user, the map passed is empty rather than null.
        listener.onSuccess(getUserInfo());
    }

    public HashMap getUserInfo() {
        return getYXUserInfo();
    }

    // 由当前登录用户组装云信所需的用户信息，未登录时返回空表
    private HashMap<String, String> getYXUserInfo() {
        HashMap<String, String> yxUserInfo = new HashMap<>();
        UserInfo userInfo = SNTransportApplication.getInstance().getmUser();
        if (userInfo != null) {
            yxUserInfo.put("user_id", userInfo.getUserId());// 用户Id
            yxUserInfo.put("user_name", userInfo.getUserName());// 用户名称
            yxUserInfo.put("user_gender", "");// 用户性别
            yxUserInfo.put("part_name", "");
            yxUserInfo.put("nick_name", userInfo.getUserName());// 昵称
            yxUserInfo.put("login_id", "");// loginId苏宁会员Id
            yxUserInfo.put("login_id_tm", "");// loginIdTm苏宁海外会员Id
            yxUserInfo.put("head_image_url", ""); // 用户头像图片链接
            // The mobile number slot reuses the user id, just as nick_name above reuses the user
            // name.
            yxUserInfo.put("mobile_num", userInfo.getUserId());// 用户手机号码
            yxUserInfo.put("email", "");// 用户email
            yxUserInfo.put("user_level_num", "");// 用户等级
            yxUserInfo.put("pay_member", "");// 苏宁支付会员Id
        }
        return yxUserInfo;
    }

    public boolean isSupperVIP() {
        return false;
    }

    public String getUserId() {
        UserInfo userInfo = SNTransportApplication.getInstance().getmUser();
        // Returns null when no user object is set, so callers must handle a missing id.
        return userInfo == null ? null : userInfo.getUserId();
    }

    public String getUserAccount() {
        return "";
    }

    public void serSourceFrom(String souceFrom) {

    }

    public void updateMessage(MessageEvent event) {
    }

    public Double getLongitude() {
        // The position is fixed, and the autoboxed Double is never null, so callers always get
        // 0.0.
        return 0.0;
    }

    public Double getLatitude() {
        return 0.0;
    }

    public interface LoginResultListener {
        public void onLoginResult(int loginErrorCode);
    }

    public interface GetUserInfoResultListener {
        public void onSuccess(HashMap<String, String> userInfoMap);

        public void onFailed(int errCode, String errMsg);
    }
}
