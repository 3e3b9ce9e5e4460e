/*
 * Requests a single runtime permission through a PermissionService backed by SunnyPermissionImpl,
 * with its own explain/settings dialog, and turns result codes into a two-method callback. A
 * Builder sets the permission, optional dialog messages and the callback; request() then creates
 * the service, builds a PermissionRequest with request code 0 and starts it. The host must forward
 * its permission results to handleRequestPermissionsResult, which does nothing until request() has
 * created the service. When the service asks for the dialog, the right button either asks again
 * through the system or opens settings, and the cancel button reports a rejection directly.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.components.dialog.CustomDialog;
import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionCallBack;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionResult;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionService;
import com.mivaro.mobile.ebuy.snsdk.permission.SunnyPermissionImpl;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.PermissionUi;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.UIConfig;
import com.mivaro.mobile.yunxin.ui.R;

public class SuningPermission {
    private static final String TAG_DIALOG = "PermissionDialog";
    private Activity mActivity;
    private PermissionService mPermissionService;
    /**
     * The single permission used for the request, the dialog text and both callback arguments.
     */
    private String mPermission;
    /**
     * When empty or null, this and mRejectedMsg are replaced with generated defaults each time the
     * dialog is shown.
     */
    private String mRejectCompletelyMsg;
    private String mRejectedMsg;

    private PermissionResultCallback mPermissionResultCallback;

    public interface PermissionResultCallback {

        /**
         * 全部授予
         */
        void onGranted(String permission);

        /**
         * 拒绝
         * @param isRejectCompletely 是否完全拒绝
         */
        void onRejected(String permission, boolean isRejectCompletely);
    }

    /**
     * Private, so instances come only from Builder.
     */
    private SuningPermission(Activity activity) {
        this.mActivity = activity;
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive before request() has run, or with no activity, are dropped.
        if (mPermissionService == null || mActivity == null) {
            return;
        }
        mPermissionService.handleRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    /**
     * Maps a permission to a localized label. Paired read/write and fine/coarse permissions share
     * one label, and anything unlisted gets the generic label.
     */
    public String getPermissionName(String permission) {
        String permissionName;
        if ("android.permission.READ_PHONE_STATE".equals(permission)) {
            permissionName = getString(R.string.permisson_read_phone_state);
        } else if ("android.permission.CALL_PHONE".equals(permission)) {
            permissionName = getString(R.string.permisson_call_phone);
        } else if ("android.permission.CAMERA".equals(permission)) {
            permissionName = getString(R.string.permisson_camera);
        } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)
                || "android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
            permissionName = getString(R.string.permisson_access_location);
        } else if ("android.permission.RECORD_AUDIO".equals(permission)) {
            permissionName = getString(R.string.permisson_record_audio);
        } else if ("android.permission.SEND_SMS".equals(permission)
                || "android.permission.RECEIVE_SMS".equals(permission)) {
            permissionName = getString(R.string.permisson_read_receive_sms);
        } else if ("android.permission.READ_SMS".equals(permission)) {
            permissionName = getString(R.string.permisson_read_sms);
        } else if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission)
                || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            permissionName = getString(R.string.permisson_read_write_storage);
        } else if ("android.permission.BODY_SENSORS".equals(permission)) {
            permissionName = getString(R.string.permisson_body_sensors);
        } else if ("android.permission.READ_CALENDAR".equals(permission)
                || "android.permission.WRITE_CALENDAR".equals(permission)) {
            permissionName = getString(R.string.permisson_read_write_calendar);
        } else if ("android.permission.READ_CONTACTS".equals(permission)
                || "android.permission.WRITE_CONTACTS".equals(permission)) {
            permissionName = getString(R.string.permisson_read_write_contacts);
        } else {
            permissionName = getString(R.string.permisson_other);
        }
        return permissionName;
    }

    public String getRejectedMsg(String permission) {
        StringBuilder stringBuilder = new StringBuilder(getString(R.string.permisson_rejected_msg_start));
        stringBuilder.append(getPermissionName(permission));
        stringBuilder.append(getString(R.string.permisson_rejected_msg_end));
        return stringBuilder.toString();
    }

    public String getRejectCompletelyMsg(String permission) {
        StringBuilder stringBuilder = new StringBuilder(getString(R.string.permisson_rejected_complete_msg_start));
        stringBuilder.append(getPermissionName(permission));
        stringBuilder.append(getString(R.string.permisson_rejected_complete_msg_end));
        return stringBuilder.toString();
    }

    /**
     * Every text resource resolves through mActivity, so it must be set before any message is
     * built.
     */
    private String getString(int id) {
        return mActivity.getString(id);
    }

    public static class Builder {

        private SuningPermission target;

        /**
         * The fragment must be attached, so that getActivity returns its host activity.
         */
        public Builder(Fragment fragment) {
            this(fragment.getActivity());
        }

        public Builder(android.app.Fragment fragment) {
            this(fragment.getActivity());
        }

        public Builder(Activity activity) {
            target = new SuningPermission(activity);
        }

        public Builder setPermission(String permission) {
            target.mPermission = permission;
            return this;
        }

        public Builder setRejectedMsg(String rejectedMsg) {
            target.mRejectedMsg = rejectedMsg;
            return this;
        }

        public Builder setRejectCompletelyMsg(String rejectCompletelyMsg) {
            target.mRejectCompletelyMsg = rejectCompletelyMsg;
            return this;
        }

        public Builder callback(PermissionResultCallback callback) {
            target.mPermissionResultCallback = callback;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters called after this still change it.
         */
        public SuningPermission builder() {
            return target;
        }

    }

    /**
     * Each call creates a new service and dialog UI, replacing the service that
     * handleRequestPermissionsResult forwards to.
     */
    public void request() {
        PermissionUi customPermissionUi = new PermissionUi() {
            @Override
            public void showRequestPermissionRationale(final PermissionRequest request,
                                                       final boolean isRejectCompletely) {
                String allowString = getString(R.string.permission_allow);
                // Defaults are computed only when no message was supplied, or after the reset at
                // the end of the previous display.
                if (TextUtils.isEmpty(mRejectedMsg)) {
                    mRejectedMsg = getRejectedMsg(mPermission);
                }
                if (TextUtils.isEmpty(mRejectCompletelyMsg)) {
                    mRejectCompletelyMsg = getRejectCompletelyMsg(mPermission);
                }
                // Despite its name, rightBtnText holds the dialog message, while allowString holds
                // the right button's label.
                String rightBtnText = mRejectedMsg;
                if (isRejectCompletely) {
                    allowString = getString(R.string.permission_setting);
                    rightBtnText = mRejectCompletelyMsg;
                }
                SuningDialogFragment dialog = new CustomDialog.Builder().setTitle("").setMessage(rightBtnText)
                        .setLeftButton(getString(R.string.app_dialog_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPermissionResultCallback != null) {
                                // Cancel bypasses the request callback and always reports
                                // isRejectCompletely as false, even in settings mode.
                                mPermissionResultCallback.onRejected(mPermission, false);
                            }
                        }
                    }).setRightButton(allowString, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isRejectCompletely) {
                            mPermissionService.jumpSystemSettings(request);
                        } else {
                            mPermissionService.executeSystemPermissionRequest(request);
                        }
                    }
                }).setCancelable(false).create();
                dialog.show(mActivity.getFragmentManager(), TAG_DIALOG);
                // Clearing both messages means custom messages from the builder apply only to the
                // first dialog; later dialogs fall back to the generated defaults.
                mRejectedMsg = "";
                mRejectCompletelyMsg = "";
            }
        };

        mPermissionService = new SunnyPermissionImpl(customPermissionUi);
        // Request code 0 is passed through the service, so the host must forward its results
        // unchanged.
        PermissionRequest request = new PermissionRequest(mActivity).requestCode(0).permission(
                mPermission).withUIConfig(new UIConfig()).callBack(new PermissionCallBack() {
            @Override
            public void onPermissionResult(PermissionResult result) {
                // With no callback set, every result is ignored.
                if (mPermissionResultCallback == null) {
                    return;
                }
                switch (result.resultCode) {
                    case PermissionResult.RESULT_GRANTED:
                        //权限已授予
                        mPermissionResultCallback.onGranted(mPermission);
                        break;
                    case PermissionResult.RESULT_REJECTED_COMPLETELY:
                        //权限被完全拒绝
                        mPermissionResultCallback.onRejected(mPermission, true);
                        break;
                    case PermissionResult.RESULT_REJECTED:
                        //单次拒绝
                        mPermissionResultCallback.onRejected(mPermission, false);
                        break;
                    // Result codes other than the three above produce no callback.
                    default:
                        break;
                }
            }
        });
        mPermissionService.executePermissionRequest(request);
    }

}
