/*
 * Provides a lazily created single entry point that builds a new YXPermissionHelper for each
 * request and relays its three callbacks to a YunXinPermissionCallback. It also offers a factory
 * for the multi-permission object that the helper requires.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.app.Activity;

import java.util.List;

public class YXPermissionHelperCreater {

    /**
     * Mirrors the three YXPermissionCallBack methods so callers can use this nested type instead.
     */
    public interface YunXinPermissionCallback {
        void onGranted();

        void onRejected(List<String> rejectName);

        void onDialogAgreeResult(boolean isAgree);//是否已经同意授权弹窗

    }

    private static YXPermissionHelperCreater instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static YXPermissionHelperCreater getInstance() {
        if (instance == null) {
            instance = new YXPermissionHelperCreater();
        }
        return instance;
    }

    public void startCheckPermission(Activity activity, SuningMultiPermission multiPermission,
                                     String[] permissions, int moduleCode, final YunXinPermissionCallback callback) {
        // A null activity or multiPermission returns without calling back at all.
        if (activity == null || multiPermission == null) {
            return;
        }
        YXPermissionHelper permission = new YXPermissionHelper(activity, multiPermission);
        // The helper throws for a null or empty permission array or a moduleCode of zero or less.
        // That exception is caught here, so such calls end with no callback.
        try {
            permission.startCheckPermission(permissions, moduleCode, new YXPermissionCallBack() {
                @Override
                public void onGranted() {
                    if (callback != null) {
                        callback.onGranted();
                    }
                }

                @Override
                public void onRejected(List<String> rejectName) {
                    if (callback != null) {
                        callback.onRejected(rejectName);
                    }
                }

                @Override
                public void onDialogAgreeResult(boolean isAgree) {
                    if (callback != null) {
                        callback.onDialogAgreeResult(isAgree);
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    public static SuningMultiPermission createMultiPermission(Activity mActivity) {
        // Each call makes a new object, and that object must be passed to startCheckPermission for
        // its results to be relayed.
        SuningMultiPermission mMultiPermission = new SuningMultiPermission(mActivity);
        return mMultiPermission;
    }

}
