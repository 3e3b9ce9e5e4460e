/*
 * Requests several runtime permissions at once, then handles the denied ones one at a time until a
 * single granted or rejected outcome reaches the PermissionResultCallback. requestPermission moves
 * to the main thread and records each permission not yet granted in both mNeedPermissions and
 * mRequestPermission, then asks the system for all of them together. The host activity must
 * forward its permission result to handleRequestPermissionsResult, which stores each grant code
 * and starts the walk. dispatchGrantedResult and onDispatchCallBack then call each other, taking
 * one entry out of mNeedPermissions per step; a denied entry shows an explain dialog or a
 * go-to-settings dialog whose outcome feeds back into the walk. When the walk ends,
 * mRequestPermission holds only the permissions that were not granted.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.mivaro.mobile.components.dialog.CustomDialog;
import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionCallBack;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionResult;
import com.mivaro.mobile.ebuy.snsdk.permission.system.AndroidSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.PermissionUi;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.UIConfig;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SuningMultiPermission {
    /**
     * Used as the fragment tag when the permission dialog is shown.
     */
    private final String TAG = "MultiPermissions";
    private Activity mActivity;
    /**
     * Shared by every instance; it is only used to open the system settings screen in
     * jumpSystemSettings.
     */
    private final static AndroidSystem mSystem = AndroidSystemFactory.findAndroidSystem();
    
    /**
     * Every system request from this class uses this code, including the single-permission
     * re-requests from the dialog. handleRequestPermissionsResult ignores any other code, so the
     * activity must pass the code through unchanged.
     */
    private int REQUEST_CODE_PERMISSION = 0x98;
    /**
     * Insertion-ordered map from each denied permission to its grant code; null means no result
     * has arrived yet. Each walk step removes one entry, so an empty map means the walk is
     * finished.
     */
    private Map<String, Integer> mNeedPermissions = new LinkedHashMap<>();
    /**
     * Holds the permissions that were denied when the request was made. A permission is removed
     * only when it is dispatched as granted. This live list, not a copy, is what onRejected
     * receives.
     */
    private List<String> mRequestPermission = new ArrayList<>();
    private PermissionResultCallback mPermissionResultCallback;

    public SuningMultiPermission(Activity activity) {
        mActivity = activity;
    }

    public void setCallBack(PermissionResultCallback permissionResultCallback) {
        this.mPermissionResultCallback = permissionResultCallback;
    }

    public void requestPermission(final String[] permissions) {
        // When called off the main thread, the request is posted and runs later, so this method
        // returns before any callback fires.
        if(Looper.myLooper() != mActivity.getMainLooper()){
            // Permission requests must be issued on the main thread
            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestPermissionInternal(permissions);
                }
            });
        } else {
            requestPermissionInternal(permissions);
        }
    }

    private void requestPermissionInternal(String[] permissions) {
        // Null or empty input returns without calling either callback.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        // When every permission is already granted (or the device is below API 23), onGranted
        // fires at once and no system prompt appears.
        if (checkPermissions(permissions)) {
            if (mPermissionResultCallback != null) {
                mPermissionResultCallback.onGranted();
            }
        } else {
            // Both collections are reset here, so a new request discards any walk still in
            // progress.
            getDeniedPermissions(permissions);
            executePermissionRequestInternal(mRequestPermission.toArray(new String[mRequestPermission.size()]));
        }
    }

    private void executePermissionRequestInternal(String[] permissions) {
        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE_PERMISSION);
    }

    public boolean checkPermissions(String[] permissions) {
        // Below API 23, permissions are granted at install time, so this returns true. An empty
        // array also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;

    }

    private void getDeniedPermissions(String[] permissions) {
        mRequestPermission.clear();
        mNeedPermissions.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The null value marks the entry as still awaiting a result. A permission listed
                // twice gets one map entry but two list entries.
                mNeedPermissions.put(permission, null);
                mRequestPermission.add(permission);
            }
        }
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android reports empty arrays when the request interaction is cancelled; this rejects
        // with every permission still in mRequestPermission.
        if (grantResults.length <= 0 || permissions.length <= 0) {
            if (mPermissionResultCallback != null) {
                mPermissionResultCallback.onRejected(mRequestPermission);
            }
            return;
        }
        if (requestCode == REQUEST_CODE_PERMISSION) {
            for (int index = 0; index < permissions.length; index ++) {
                // Overwrites the null placeholders with the real codes. Existing keys keep their
                // original position, so later steps follow the order set in getDeniedPermissions.
                // This assumes both arrays have the same length.
                mNeedPermissions.put(permissions[index], grantResults[index]);
            }
            // The walk starts with the first returned permission. After a single-permission
            // re-request from the dialog, this is that permission's fresh result.
            Integer result =  mNeedPermissions.remove(permissions[0]);
            if (result == null) {
                if (mPermissionResultCallback != null) {
                    mPermissionResultCallback.onRejected(mRequestPermission);
                }
                return;
            }
            // Takes the entry out before dispatching, so the recursion in onDispatchCallBack never
            // sees it again.
            dispatchGrantedResult(permissions[0], result);
        }
    }

    private void dispatchGrantedResult(final String permission, int result) {
        // Any code other than PERMISSION_DENIED counts as granted.
        if (result != PackageManager.PERMISSION_DENIED) {
            onDispatchCallBack(permission, PermissionResult.RESULT_GRANTED);
        } else {
            // The request carries the activity, the permission and a callback into the dialog. Its
            // callback feeds the result code back into onDispatchCallBack, which continues the
            // walk.
            final PermissionRequest request = new PermissionRequest(mActivity)
                    .requestCode(REQUEST_CODE_PERMISSION)
                    .permission(permission)
                    .withUIConfig(new UIConfig())
                    .callBack(new PermissionCallBack() {
                        @Override
                        public void onPermissionResult(PermissionResult result) {
                            onDispatchCallBack(permission, result.resultCode);
                        }
                    });
            // If the system would still show its prompt, the explain dialog offers a button that
            // asks again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                onShowUI(request, false);
            } else if (isShowUI() && ("android.permission.READ_PHONE_STATE".equals(permission)
                    || PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean(permission, false))) {
                // Reached for READ_PHONE_STATE every time. For any other permission, it is reached
                // only after the preference flag below has been set by an earlier walk.
                onShowUI(request, true);
            } else {
                // On its first denial without a rationale, a permission is reported as rejected
                // completely with no dialog, and a preference keyed by the permission name is set
                // to true. Example: CAMERA denied with "don't ask again" shows no dialog in the
                // first walk and the settings dialog in later walks. When isShowUI is false, every
                // such denial ends here.
                onDispatchCallBack(permission, PermissionResult.RESULT_REJECTED_COMPLETELY);
                PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean(permission, true).apply();
            }
        }

    }

    /**
     * Computed once per process from the device manufacturer, lowercased.
     */
    private final static String MARK = Build.MANUFACTURER.toLowerCase();
    public boolean isShowUI() {
        // Returns false when the manufacturer string contains the fixed substring. On such devices
        // the settings dialog never appears, and permanent denials go straight to rejected
        // completely.
        return !MARK.contains("xiaomi");
    }

    private void onDispatchCallBack(String permission, int resultCode) {
        // Only a grant shrinks the list; both kinds of rejection leave the permission in it for
        // onRejected.
        if (resultCode == PermissionResult.RESULT_GRANTED && mRequestPermission.contains(permission)) {
            mRequestPermission.remove(permission);
        }
        if (!mNeedPermissions.isEmpty()) {
            // Picks the first remaining key in insertion order.
            String deniPermission = (String) mNeedPermissions.keySet().toArray()[0];
            Integer result =  mNeedPermissions.remove(deniPermission);
            // A null value means the system result did not include this permission. The walk then
            // stops with onRejected, and the remaining entries are never dispatched.
            if (result == null) {
                if (mPermissionResultCallback != null) {
                    mPermissionResultCallback.onRejected(mRequestPermission);
                }
                return;
            }
            dispatchGrantedResult(deniPermission, result);
        } else if (mPermissionResultCallback != null) {
            // Once every entry has been dispatched, onGranted fires only if each denied permission
            // ended up granted.
            if (mRequestPermission.isEmpty()) {
                mPermissionResultCallback.onGranted();
            } else {
                mPermissionResultCallback.onRejected(mRequestPermission);
            }
        }
    }

    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * One dialog serves both cases; isRejectCompletely chooses the message and whether the right
     * button asks again or opens settings.
     */
    private PermissionUi mCustomPermissionUi = new PermissionUi() {
        @Override
        public void showRequestPermissionRationale(final PermissionRequest request, final boolean isRejectCompletely) {
            if (request == null) return;
            final String permission = request.getPermission();
            String rightBtnText = mActivity.getString(R.string.permission_allow);
            String msg = getRejectedMsg(permission);
            if (isRejectCompletely) {
                rightBtnText = mActivity.getString(R.string.permission_setting);
                msg = getRejectCompletelyMsg(permission);
            }

            CustomDialog.Builder builder = new CustomDialog.Builder()
                    .setTitle("")
                    .setMessage(msg)
                    .setRightButton(rightBtnText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isRejectCompletely) {
                                jumpSystemSettings(request);
                            } else {
                                // Asks the system for this one permission again. The result
                                // returns through handleRequestPermissionsResult and continues the
                                // walk from there.
                                executePermissionRequestInternal(new String[]{permission});
                            }
                        }
                    }).setCancelable(false);
            // READ_PHONE_STATE gets no cancel button, and the dialog cannot be dismissed, so the
            // walk continues only through the right button.
            if (!"android.permission.READ_PHONE_STATE".equals(permission)) {
                builder.setLeftButton(mActivity.getString(R.string.app_dialog_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel reports a plain rejection, which keeps the permission in
                        // mRequestPermission and moves on to the next entry.
                        onDispatchCallBack(permission, PermissionResult.RESULT_REJECTED);
                    }
                });
            }
            SuningDialogFragment dialog = builder.create();
            dialog.show(mActivity.getFragmentManager(), TAG);
        }
    };

    private void onShowUI(PermissionRequest request, boolean isRejectCompletely) {
        mCustomPermissionUi.showRequestPermissionRationale(request, isRejectCompletely);
    }

    /**
     * Maps a permission string to a localized display name. Read/write and fine/coarse pairs share
     * one label, and any unlisted permission gets the generic label.
     */
    public String getPermissionName(String permission) {
        String permissionName;
        if ("android.permission.READ_PHONE_STATE".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_read_phone_state);
        } else if ("android.permission.CALL_PHONE".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_call_phone);
        } else if ("android.permission.CAMERA".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_camera);
        } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)
                || "android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_access_location);
        } else if ("android.permission.RECORD_AUDIO".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_record_audio);
        } else if ("android.permission.SEND_SMS".equals(permission)
                || "android.permission.RECEIVE_SMS".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_read_receive_sms);
        } else if ("android.permission.READ_SMS".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_read_sms);
        } else if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission)
                || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_read_write_storage);
        } else if ("android.permission.BODY_SENSORS".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_body_sensors);
        } else if ("android.permission.READ_CALENDAR".equals(permission)
                || "android.permission.WRITE_CALENDAR".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_read_write_calendar);
        } else if ("android.permission.READ_CONTACTS".equals(permission)
                || "android.permission.WRITE_CONTACTS".equals(permission)) {
            permissionName = mActivity.getString(R.string.permisson_read_write_contacts);
        } else {
            permissionName = mActivity.getString(R.string.permisson_other);
        }
        return permissionName;
    }

    /**
     * Builds the message by joining the start string, the permission name and the end string;
     * getRejectCompletelyMsg does the same with its own pair of strings.
     */
    public String getRejectedMsg(String permission) {
        StringBuilder stringBuilder = new StringBuilder(mActivity.getString(R.string.permisson_rejected_msg_start));
        stringBuilder.append(getPermissionName(permission));
        stringBuilder.append(mActivity.getString(R.string.permisson_rejected_msg_end));
        return stringBuilder.toString();
    }

    public String getRejectCompletelyMsg(String permission) {
        StringBuilder stringBuilder = new StringBuilder(mActivity.getString(R.string.permisson_rejected_complete_msg_start));
        stringBuilder.append(getPermissionName(permission));
        stringBuilder.append(mActivity.getString(R.string.permisson_rejected_complete_msg_end));
        return stringBuilder.toString();
    }

    /**
     * Registers the resume listener before opening settings. When the user comes back, the current
     * grant state is dispatched again through dispatchGrantedResult. If the permission is still
     * denied, the same branch choice is made again.
     */
    public void jumpSystemSettings(final PermissionRequest request) {
        final Activity activity = request.getActivity();
        activity.getApplication().registerActivityLifecycleCallbacks(new PermissionLifeCycle(activity, new PermissionLifeCycle.OnActivityResumeListener() {
            @Override
            public void onActivityOnResume(Activity activity) {
                dispatchGrantedResult(request.getPermission(), ContextCompat.checkSelfPermission(activity, request.getPermission()));
            }
        }));
        mSystem.jumpToSettings(activity);

    }

    /**
     * onRejected receives the live mRequestPermission list, so the next request clears the list a
     * caller may still hold.
     */
    public interface PermissionResultCallback {

        void onGranted();

        void onRejected(List<String> permission);
    }
}
