/*
 * Launches a given activity of another installed app as a new task, and shows a toast instead when
 * the launch throws.
 */
package com.mivaro.mobile.share.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.share.R;

public class JumpTo3rdAppUtil {

	public static final String WEIXIN_PACKAGE = "com.tencent.mm";
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String SINA_PACKAGE = "com.sina.weibo";
	public static final String SINA_CLASS = "com.sina.weibo.EditActivity";
	public static final String QQ_CLASS = "com.tencent.mobileqq.activity.SplashActivity";
	public static final String WEIXIN_CLASS = "com.tencent.mm.ui.LauncherUI";

	public static void jumpTo3rdApp(Context mContext, String packageName, String className) {
		try {
			Intent sinaIntent = new Intent();
			ComponentName cmp = new ComponentName(packageName, className);
            sinaIntent.setAction(Intent.ACTION_MAIN);
            sinaIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK lets this launch work when mContext is not an Activity.
            sinaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sinaIntent.setComponent(cmp);
			// A missing package or class makes startActivity throw; that and any other Exception
			// become the jump_2_3rd_app_fail toast rather than a crash.
			mContext.startActivity(sinaIntent);
		} catch (Exception e) {
			SuningToaster.showMessage(mContext, mContext.getString(R.string.jump_2_3rd_app_fail));
		}
	}
}
