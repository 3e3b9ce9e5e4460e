/*
 * Checks and requests Android runtime permissions on API 23 and later; on older versions every
 * permission counts as granted and nothing is requested. checkAppPermissions reports each
 * permission's state in a map, and checkAndApplyAppPermissions uses checkPermissions to request
 * only the permissions not yet granted, while applyAppPermissions requests all of them without
 * checking. Every check goes through hasSelfPermissions. Requests are asynchronous: their outcome
 * arrives later in the activity's onRequestPermissionsResult with the same reqCode.
 */
package com.sensetime.liveness.silent.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class STLivePermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * 检查一组权限
     */
    public static Map<String, Boolean> checkAppPermissions(
            Context context,
            String... permissions) {
        // A null result means nothing was checked. This differs from a map that reports a
        // permission as refused.
        if (context == null || permissions.length == 0) return null;

        // The map is keyed by permission name, so a duplicate name gives one entry. With two or
        // more permissions, values() follows hash order, not the order they were passed in.
        Map<String, Boolean> authPermissionMap = new HashMap<>(permissions.length);
        for (String permission : permissions) {
            if (!hasSelfPermissions(context, permission)) {
                authPermissionMap.put(permission, false);
            } else {
                authPermissionMap.put(permission, true);
            }
        }
        return authPermissionMap;
    }

    /**
     * 检查一组权限，且携带者去申请未被授权的权限
     */
    public static String[] checkAndApplyAppPermissions(
            Activity activity,
            int reqCode,
            String... permissions) {
        // A null return here or from the catch below means no request was made. An empty array
        // means every permission is already granted.
        if (activity == null || activity.isFinishing()) return null;

        String[] unauthorizedPermissionsArray = checkPermissions(activity, permissions);
        // Below M, hasSelfPermissions reports every permission as granted, so the array is empty
        // anyway and the version check only guards the call.
        if (unauthorizedPermissionsArray != null
                && unauthorizedPermissionsArray.length > 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.requestPermissions(unauthorizedPermissionsArray, reqCode);
            } catch (Exception e) {
                return null;
            }
        }
        // These are the permissions that were asked for. Whether they were granted is known only
        // in the later callback.
        return unauthorizedPermissionsArray;
    }

    /**
     * 申请一组权限
     */
    public static void applyAppPermissions(
            Activity activity,
            int reqCode,
            String... permissions) {
        if (activity == null || activity.isFinishing()) return;
        // The request is made even for permissions that are already granted, so the caller must
        // check first, as the pre-check screen does.
        if (permissions != null
                && permissions.length != 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.requestPermissions(permissions, reqCode);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 逐个检查指定的每个权限，并返回未授权的权限
     */
    private static String[] checkPermissions(Context context, String... permissions) {
        if (context == null || permissions.length == 0) {
            return null;
        }

        String[] unauthorizedPermissionsArray;
        ArrayList<String> unauthorizedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasSelfPermissions(context, permission)) {
                unauthorizedPermissions.add(permission);
            }
        }

        unauthorizedPermissionsArray = unauthorizedPermissions.toArray(new String[0]);

        return unauthorizedPermissionsArray;
    }

    /**
     * 检查是否授权
     */
    private static boolean hasSelfPermissions(Context context, String permission) {
        // checkSelfPermission only exists from M. Before that, permissions are granted at install
        // time, hence true below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
