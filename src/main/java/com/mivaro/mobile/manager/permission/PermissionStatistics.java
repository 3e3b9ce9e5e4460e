/*
 * Records permission checks as start, success or fail events through BPSTools. statistics runs the
 * overlay-window check first, then the internet check. Each check opens its own labelled event and
 * asks PermissionHelper.checkPermission for a code. It logs success when that code equals
 * PERMISSION_GRANTED, and a failure otherwise.
 */
package com.mivaro.mobile.manager.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;

/**
 * PermissionStatistics permission on check statistics.
 */
@Deprecated
public class PermissionStatistics {

    public static void statistics(Context context) {
        toastStatistics(context);
        netPermission(context);
    }


    private static void toastStatistics(Context context){
        //toast权限
        BPSTools.start(context,"toast权限");
        // Any code other than PERMISSION_GRANTED counts as a failure. A code of -1, for example,
        // is sent as the text "-1", both on its own and inside the message.
        int code =PermissionHelper.checkPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (code == PackageManager.PERMISSION_GRANTED) {
            BPSTools.success(context,"toast权限",0L);
        } else {
            String codeMsg = String.valueOf(code);
            BPSTools.fail(context,"toast权限", Manifest.permission.SYSTEM_ALERT_WINDOW, codeMsg,
                    "PermissionChecker Permission code is " + codeMsg);
        }
    }

    private static void netPermission(Context context){
        //联网权限
        BPSTools.start(context,"联网权限");
        int code =PermissionHelper.checkPermission(context, Manifest.permission.INTERNET);
        if (code == PackageManager.PERMISSION_GRANTED) {
            BPSTools.success(context,"联网权限",0L);
        } else {
            String codeMsg = String.valueOf(code);
            BPSTools.fail(context,"联网权限", Manifest.permission.INTERNET, codeMsg,
                    "PermissionChecker Permission code is " + codeMsg);
        }
    }

}
