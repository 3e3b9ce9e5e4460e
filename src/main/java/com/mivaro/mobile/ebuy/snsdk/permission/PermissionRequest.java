/*
 * Collects one permission request through chained setters and hands its outcome to the callback.
 * The activity is fixed at construction. The request code defaults to 0, and the other fields stay
 * null until set.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

import android.app.Activity;

import com.mivaro.mobile.ebuy.snsdk.permission.ui.UIConfig;

/**
 * 一次权限申请：发起的页面、请求码、权限、说明界面的配置和结果回调。
 */
public class PermissionRequest {

    private final Activity activity;
    private int requestCode;
    private String permission;
    private UIConfig uiConfig;
    private PermissionCallBack callBack;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each setter returns this so calls can be chained. The request code also keys the pending map
     * in SunnyPermissionImpl.
     */
    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permission(String permission) {
        this.permission = permission;
        return this;
    }

    public PermissionRequest withUIConfig(UIConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public PermissionRequest callBack(PermissionCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getPermission() {
        return permission;
    }

    public UIConfig getUIConfig() {
        return uiConfig;
    }

    public PermissionCallBack getCallBack() {
        return callBack;
    }

    /** Hands the result to the request's callback. */
    public void deliver(int resultCode) {
        // Does nothing without a callback. Each call builds a new PermissionResult from the
        // current permission and request code, so calling twice notifies twice.
        if (callBack != null) {
            callBack.onPermissionResult(new PermissionResult(resultCode, permission, requestCode));
        }
    }
}
