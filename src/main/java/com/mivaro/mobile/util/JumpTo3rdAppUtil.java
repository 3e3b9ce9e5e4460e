/*
 * Starts the launcher activity of another installed app, given its package and class name. The
 * constants hold the package and entry class pairs for three apps.
 */
package com.mivaro.mobile.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.R;
import com.mivaro.mobile.components.toast.SuningToaster;

public class JumpTo3rdAppUtil {

    public static final String WEIXIN_PACKAGE = "com.tencent.mm";
    public static final String WEIXIN_CLASS = "com.tencent.mm.ui.LauncherUI";

    public static final String SINA_PACKAGE = "com.sina.weibo";
    public static final String SINA_CLASS = "com.sina.weibo.EditActivity";

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_CLASS = "com.tencent.mobileqq.activity.SplashActivity";




    /**
     * Builds an explicit MAIN/LAUNCHER intent aimed at exactly that component. NEW_TASK lets a
     * non-activity context start it. Any failure, such as the app not being installed, shows a
     * toast instead of throwing.
     */
    public static void jumpTo3rdApp(Context context, String packageName, String launchClass) {

        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName(packageName, launchClass);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            SuningToaster.showMessage(context, R.string.jump_2_3rd_app_fail);
        }
    }
}
