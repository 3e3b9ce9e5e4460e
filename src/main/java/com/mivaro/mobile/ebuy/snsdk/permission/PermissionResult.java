/*
 * Immutable outcome that pairs a result code with the permission and the request code it answers.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

/**
 * 权限申请的结果：10010 已授予，10086 本次被拒绝，10099 被完全拒绝（不再询问）。
 */
public class PermissionResult {

    /**
     * SunnyPermissionImpl gives one of these three codes to each delivered result.
     */
    public static final int RESULT_GRANTED = 10010;
    public static final int RESULT_REJECTED = 10086;
    public static final int RESULT_REJECTED_COMPLETELY = 10099;

    public final int resultCode;
    public final String permission;
    public final int requestCode;

    public PermissionResult(int resultCode, String permission, int requestCode) {
        this.resultCode = resultCode;
        this.permission = permission;
        this.requestCode = requestCode;
    }
}
