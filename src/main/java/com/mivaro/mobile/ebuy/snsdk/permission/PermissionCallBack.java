/*
 * Receives the outcome of one permission request.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

/**
 * 权限申请结果的回调。
 */
public interface PermissionCallBack {

    void onPermissionResult(PermissionResult result);
}
