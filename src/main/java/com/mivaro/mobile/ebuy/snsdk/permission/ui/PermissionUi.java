/*
 * Shows the explanation step for a request. The implementation decides whether to go on to a
 * system request or to the settings jump.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.ui;

import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;

/**
 * 申请权限前的说明界面。isRejectCompletely 为 true 时权限已被完全拒绝，只能去系统设置里打开。
 */
public interface PermissionUi {

    void showRequestPermissionRationale(PermissionRequest request, boolean isRejectCompletely);
}
