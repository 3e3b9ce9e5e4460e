/*
 * Manages one floating overlay view shown over an activity when the app was launched with a return
 * link in its launch bundle. init() must come first: it keeps the bundle and builds one shared set
 * of window layout params. Until then, show() returns null and hide() does nothing. show() adds a
 * new SourceFlowLayout to the given activity's window, and hide() removes a layout that show()
 * returned. The bundle and params are static, so every later show() uses the last values passed to
 * init().
 */
package com.mivaro.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.view.SourceFlowLayout;

public class FloatViewHelper {

    private static FloatViewHelper mFloatViewHelper;
    private static Bundle mBundle;
    private static WindowManager.LayoutParams wmParams;
    private boolean mIsInit;

    /**
     * Creates the instance lazily on first use. The init flag lives on this instance, while the
     * bundle and params are static.
     */
    public static FloatViewHelper getInstance() {
        if (mFloatViewHelper == null) {
            mFloatViewHelper = new FloatViewHelper();
        }
        return mFloatViewHelper;

    }

    public void init(Context context, Bundle bundle) {
        mBundle = bundle;
        createFloatWindow(context);
        mIsInit = true;
    }


    private static void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        // An attached-dialog window needs a parent window token, which show() fills in.
        // FLAG_NOT_FOCUSABLE keeps key focus with the activity underneath.
        wmParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowmanager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        wmParams.x = 0;
        // Pins the view 420 pixels above the bottom-left corner, so a 1920-pixel-tall screen gives
        // y = 1500.
        wmParams.y = screenHeight - 420;
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
    }

    public SourceFlowLayout show(Activity activity) {
        if (mIsInit) {
            SourceFlowLayout floatLayout = new SourceFlowLayout(activity, mBundle);
            WindowManager windowmanager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The token is reset on every call, so the shared params always point at the activity
            // being shown. If addView throws, the error is logged and null is returned.
            wmParams.token = activity.getWindow().getDecorView().getWindowToken();
            floatLayout.setParams(wmParams);
            try {
                windowmanager.addView(floatLayout, wmParams);
                return floatLayout;
            } catch (Exception e) {
               SuningLog.e(this,e);
            }
        }
        return null;
    }

    public void hide(Activity activity, SourceFlowLayout floatLayout) {
        if (mIsInit) {
            WindowManager windowmanager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            try {
                windowmanager.removeViewImmediate(floatLayout);
            } catch (Exception e) {
                SuningLog.e(this,e);
            }
        }
    }

    /**
     * True only after init() and only when the stored bundle passes isNeedShow.
     */
    public boolean isCurLanuchNeedShow() {
        return isNeedShow(mBundle) && mIsInit;
    }

    //是否app唤醒针对backurl,或 appname 不为空
    public static boolean isNeedShow(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        String backUrl = bundle.getString("backurl");
        if(backUrl != null && !TextUtils.isEmpty(backUrl.trim())){
            String text = bundle.getString("appName");
            if (TextUtils.isEmpty(text)) {
               return backUrl.contains("qqnews://") || backUrl.contains("snssdk") || backUrl.contains("baiduboxapp://");
            }
            return true;
        }else{
            return false;
        }
    }

}
