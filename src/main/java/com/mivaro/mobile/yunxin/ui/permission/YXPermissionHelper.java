/*
 * Puts an optional in-app explanation dialog in front of an Android runtime permission request.
 * startCheckPermission reads a remote switch and a flag kept in shared preferences for each
 * permission set. If either one allows it, the call goes straight to requestPermission; otherwise
 * showPermissionTipDialog asks the user first. Agreeing clears that flag, reports true and then
 * requests, while refusing only reports false. System results come back through the
 * multi-permission object's callback, which requestPermission forwards to the YXPermissionCallBack
 * kept in mOnPermClickListener.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.view.dialog.YXPermissionDialog;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

import java.util.List;

public class YXPermissionHelper {

    private Activity mActivity;

    /**
     * Prefixed to the key built from the permission array. The stored boolean defaults to true,
     * which means the explanation dialog is still due for that permission set.
     */
    public final static String KEY_SP_SHOW_BUS_DIALOG_PREFIX = "show_bus_dialog_prefix";//弹窗安卓底层权限前的弹窗提示

    /**
     * Switch name whose value "1" skips the explanation dialog for every permission set.
     */
    public final static String DIALOG_BUS_PERMISSION_SWITCH = "privacypop";

    private YXPermissionCallBack mOnPermClickListener;

    /**
     * May be null, in which case requestPermission returns at once and no result callback ever
     * fires.
     */
    private SuningMultiPermission mMultiPermission;

    public YXPermissionHelper(Activity activity,
                              SuningMultiPermission multiPermission) {
        mActivity = activity;
        mMultiPermission = multiPermission;
    }

    /**
     * Example: an empty array or a moduleCode of 0 throws before any switch or preference is read.
     */
    public void startCheckPermission(String[] permissions, int moduleCode,
                                     YXPermissionCallBack onPermClickListener) throws Exception {
        //权限，模块未传，抛出异常
        if (permissions == null || permissions.length <= 0 || moduleCode <= 0) {
            throw new Exception("Illegal parameters");
        }
        // A missing switch defaults to "0", so the dialog path is taken unless the user has
        // already agreed for this permission set.
        String privacypop = SwitchManager.getInstance(mActivity).getSwitchValue(
                DIALOG_BUS_PERMISSION_SWITCH, "0");
        // 是否显示自定义提示框
        String spKey = Permission.createPermissionSpKey(permissions);
        boolean showBusDialog = SuningSP.getInstance()
                .getPreferencesVal(KEY_SP_SHOW_BUS_DIALOG_PREFIX + spKey, true);
        // Stored before branching because the dialog's button listeners read this field later, not
        // the parameter.
        mOnPermClickListener = onPermClickListener;
        if ((!TextUtils.isEmpty(privacypop) && "1".equals(privacypop)) || !showBusDialog) {
            // 由开关控制或者用户已经同意，则直接弹出系统授权提示
            this.requestPermission(mActivity, permissions, mOnPermClickListener);
            return;
        }
        //弹窗
        showPermissionTipDialog(permissions, moduleCode);
    }

    private void showPermissionTipDialog(final String[] permissions, int moduleCode) {

        String msgTip = Permission.transformDialogTip(permissions); // 业务提示内容
        String moduleName = ModuleCodeUtils.obtainModuleName(moduleCode);// 模块名
        String msg = String.format(mActivity.getString(R.string.business_permission_tip), moduleName, msgTip);

        SuningDialogFragment dialog = new YXPermissionDialog.Builder()
                .setTitle("")
                .setMessage(msg)
                .setLeftButton(mActivity.getString(R.string.permission_dialog_refuse), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPermClickListener != null) {
                            // Refusing leaves the preference flag untouched and requests nothing,
                            // so the same dialog appears on the next call for this permission set.
                            mOnPermClickListener.onDialogAgreeResult(false);
                        }
                    }
                })
                .setRightButton(mActivity.getString(R.string.permission_dialog_agree), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String spKey = Permission.createPermissionSpKey(permissions);
                        // Saved before the request, so later calls for the same permission set
                        // skip the dialog even if the system request is then denied.
                        SuningSP.getInstance().putPreferencesVal(KEY_SP_SHOW_BUS_DIALOG_PREFIX + spKey,
                                false);
                        if (mOnPermClickListener != null) {
                            mOnPermClickListener.onDialogAgreeResult(true);
                        }
                        // 请求系统权限
                        requestPermission(mActivity, permissions, mOnPermClickListener);
                    }
                })
                .setCancelable(false)
                .setContentTextGravity(Gravity.LEFT)
                .create();
        dialog.show(mActivity.getFragmentManager(), dialog.getName());
    }

    public void requestPermission(final Activity activity, String[] permission, final YXPermissionCallBack callback) {
        if (mMultiPermission == null) {
            return;
        }
        // Replaces any earlier callback on the shared multi-permission object, so only the most
        // recent request's callback gets results. A null callback is allowed and simply drops
        // them.
        mMultiPermission.setCallBack(new SuningMultiPermission.PermissionResultCallback() {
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
        });

        mMultiPermission.requestPermission(permission);
    }
}
