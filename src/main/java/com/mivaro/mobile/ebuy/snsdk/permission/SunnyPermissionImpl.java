/*
 * Runs one permission request from check to result. Already granted permissions are answered at
 * once. Otherwise the rationale flag and a stored asked-before flag decide between the explanation
 * UI and a system request. System requests wait in a map keyed by request code until
 * handleRequestPermissionsResult takes them out, records that the permission was asked, and picks
 * the result code. The Activity must forward the system's answer to
 * handleRequestPermissionsResult, or pending requests get no callback.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mivaro.mobile.ebuy.snsdk.permission.system.iml.AbstractAndroidSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.PermissionUi;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限服务的实现：已授予的权限直接回调 10010；被拒过且系统建议说明时，或已被完全拒绝时，先由
 * {@link PermissionUi} 显示说明（完全拒绝时引导去设置）；否则向系统申请。系统结果：授予 10010，
 * 拒绝且仍可再问 10086，拒绝且不再询问 10099。
 */
public class SunnyPermissionImpl implements PermissionService {

    /**
     * Prefix of a per-permission key in the default shared preferences. The flag is written after
     * the first system answer that carries grant results.
     */
    private static final String KEY_ASKED = "snsdk.permission.asked.";

    private final PermissionUi permissionUi;
    /**
     * Requests waiting for the system answer, keyed by request code. A second request with the
     * same code replaces the first, whose callback then never fires.
     */
    private final Map<Integer, PermissionRequest> pending = new HashMap<Integer, PermissionRequest>();

    public SunnyPermissionImpl(PermissionUi permissionUi) {
        this.permissionUi = permissionUi;
    }

    @Override
    public void executePermissionRequest(PermissionRequest request) {
        Activity activity = request.getActivity();
        String permission = request.getPermission();
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            request.deliver(PermissionResult.RESULT_GRANTED);
            return;
        }
        // Cases: rationale true shows the UI with isRejectCompletely false. Rationale false but
        // asked before shows it with true, meaning only settings can help. Neither goes straight
        // to the system. Without a PermissionUi every case goes to the system.
        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        boolean askedBefore = preferences(activity).getBoolean(KEY_ASKED + permission, false);
        if (permissionUi != null && (rationale || askedBefore)) {
            // asked before and the system will not ask again: the user can only allow it in settings
            permissionUi.showRequestPermissionRationale(request, !rationale);
        } else {
            executeSystemPermissionRequest(request);
        }
    }

    @Override
    public void executeSystemPermissionRequest(PermissionRequest request) {
        // Stored before asking so the answer can be matched back to this request by its code.
        pending.put(request.getRequestCode(), request);
        ActivityCompat.requestPermissions(request.getActivity(), new String[]{request.getPermission()}, request.getRequestCode());
    }

    @Override
    public void jumpSystemSettings(PermissionRequest request) {
        // This subclass supplies no vendor intent, so the jump always ends on the system app
        // details page.
        new AbstractAndroidSystem() {
            @Override
            public String androidOperateSystemName() {
                return "android";
            }
        }.jumpToSettings(request.getActivity());
    }

    @Override
    public void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Removal makes each request answer at most once. Unknown codes are ignored.
        PermissionRequest request = pending.remove(requestCode);
        if (request == null) {
            return;
        }
        // Empty grant results give a plain rejection without setting the asked-before flag.
        if (grantResults == null || grantResults.length == 0) {
            request.deliver(PermissionResult.RESULT_REJECTED);
            return;
        }
        // Set before choosing the result, so the next executePermissionRequest sees that the
        // permission was asked.
        preferences(activity).edit().putBoolean(KEY_ASKED + request.getPermission(), true).apply();
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            request.deliver(PermissionResult.RESULT_GRANTED);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, request.getPermission())) {
            request.deliver(PermissionResult.RESULT_REJECTED);
        } else {
            request.deliver(PermissionResult.RESULT_REJECTED_COMPLETELY);
        }
    }

    private static SharedPreferences preferences(Activity activity) {
        // The application's default shared preferences, used for the asked-before flags.
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }
}
