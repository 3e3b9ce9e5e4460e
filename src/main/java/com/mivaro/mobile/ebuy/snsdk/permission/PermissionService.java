/*
 * Entry points of the permission flow: the full request with an explanation step, a direct system
 * request, a jump to settings, and routing of the system's answer.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

import android.app.Activity;

/**
 * 权限服务：申请权限（需要时先显示说明界面）、直接向系统申请、跳到系统设置、处理系统的申请结果。
 */
public interface PermissionService {

    void executePermissionRequest(PermissionRequest request);

    void executeSystemPermissionRequest(PermissionRequest request);

    void jumpSystemSettings(PermissionRequest request);

    void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
