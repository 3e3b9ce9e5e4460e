/*
 * Turns Android permission names into Chinese prompt text for dialogs and into a joined key
 * string. Each of the three static methods walks the input in order and skips names it does not
 * recognise, so the result is empty when nothing matches. The methods differ in the permissions
 * they know and in how they join entries.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.Manifest;
import android.text.TextUtils;

import java.util.List;

public class Permission {
    /**
     * Builds a numbered list with one line per known permission. For {CAMERA, INTERNET,
     * RECORD_AUDIO} the result is "1、使用照相设备权限\n2、记录语音信息权限\n". The index only advances on a match,
     * so skipped names leave no gaps in the numbering.
     */
    public static String transformDialogTip(String[] permission) {
        StringBuffer str = new StringBuffer();
        int index = 1;
        for (String permissionName : permission){
            String permissionTip = null;
            if (Manifest.permission.RECORD_AUDIO.equals(permissionName)) {
                permissionTip = "记录语音信息权限";
            }else if (Manifest.permission.CAMERA.equals(permissionName)) {
                permissionTip = "使用照相设备权限";
            }else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionName)) {
                permissionTip = "访问外部存储权限";
            } else if (Manifest.permission.CALL_PHONE.equals(permissionName)) {
                permissionTip = "拨打电话权限";
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permissionName)) {
                permissionTip = "访问电话状态权限";
            }else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionName)) {
                permissionTip = "写外部存储权限";
            }
            if(!TextUtils.isEmpty(permissionTip)){
                str.append(index).append("、").append(permissionTip).append("\n");
                index++;
            }
        }

        return str.toString();
    }

    /**
     * 获取权限对应提示语
     *
     * @param permission 权限列表
     * @return 提示语
     */
    public static String transformDialogTip(List<String> permission) {
        StringBuffer str = new StringBuffer();

        for (String permissionName : permission){
            String permissionTip = null;
            if (Manifest.permission.RECORD_AUDIO.equals(permissionName)) {
                permissionTip = "记录语音信息权限";
            }else if (Manifest.permission.CAMERA.equals(permissionName)) {
                permissionTip = "使用照相设备权限";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionName)) {
                permissionTip = "访问外部存储权限";
            } else if (Manifest.permission.CALL_PHONE.equals(permissionName)) {
                permissionTip = "拨打电话权限";
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permissionName)) {
                permissionTip = "访问电话状态权限";
            }
            if(!TextUtils.isEmpty(permissionTip)){
                str.append(permissionTip);
                str.append("、");
            }
        }

        return str.toString();
    }

    /**
     * 创建模块申请权限的key
     */
    public static String createPermissionSpKey(String[] permission){
        StringBuffer str = new StringBuffer();
        for ( String permissionName : permission){
            String permissionTip = null;
            if (Manifest.permission.RECORD_AUDIO.equals(permissionName)) {
                permissionTip = "audio";
            }else if (Manifest.permission.CAMERA.equals(permissionName)) {
                permissionTip = "camera";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionName)) {
                permissionTip = "readstorage";
            } else if (Manifest.permission.CALL_PHONE.equals(permissionName)) {
                permissionTip = "callphone";
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permissionName)) {
                permissionTip = "readphonestate";
            }else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionName)) {
                permissionTip = "writestorage";
            }
            if(!TextUtils.isEmpty(permissionTip)){
                str.append(permissionTip);

                str.append("_");
            }
        }
        // 去掉末尾多余的分隔符
        if(str.length()>0){
            str.setLength(str.length() - 1);
        }

        return str.toString();
    }

}
