/*
 * Lists which of the camera and external-storage-write permissions are not yet granted. On API 23
 * and later it rebuilds a shared static list holding each denied permission; below 23 it returns
 * that list untouched, which is null if it was never built. Every call returns the same list
 * instance, so a later call changes a list a caller is still holding.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static List<String> permissionData = null;

    public static List<String> checkPermission(Context context) {
        // Runtime permission checks apply from API 23, so on older versions the list is not
        // rebuilt.
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissionData == null) {
                permissionData = new ArrayList<>();
            }
            // The list is cleared before checking, so it reflects only the current grants, and an
            // empty list means both permissions are granted.
            permissionData.clear();
            for (int i = 0; i < permissions.length; i++) {
                String perString = permissions[i];
                if (ContextCompat.checkSelfPermission(context, perString) != PackageManager.PERMISSION_GRANTED) {
                    permissionData.add(perString);
                }
            }
        }
        return permissionData;
    }
}
