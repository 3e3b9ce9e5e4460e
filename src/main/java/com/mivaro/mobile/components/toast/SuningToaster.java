/*
 * Static entry points that choose between the custom queued toast and the platform Toast according
 * to one shared flag. Each overload resolves a resource ID to text and returns early for a null
 * context, a non-positive ID or empty text. It then either builds a SuningToast through its
 * factories and shows it, or falls back to showSystemToast. updateToastStrategy sets the flag,
 * turning the custom toast off only on devices from two listed vendors whose permission check does
 * not report it as allowed.
 */
package com.mivaro.mobile.components.toast;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.mobile.components.toast.SuningToast.Duration;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Method;

/**
 * Toast工具类
 *
 */
public class SuningToaster {

    /**
     * Read by each overload. Only updateToastStrategy changes it, so until that is called the
     * custom toast is used.
     */
    private static boolean sUseCustomToast = true;

    /**
     * 显示自定义样式Toast，短显示时长, 显示位置为底部居中
     *
     * @param context 上下文对象
     * @param resId   字符串资源ID
     */

    public static void showMessage(Context context, int resId) {

        // Zero or negative IDs are ignored and no toast appears. Valid IDs are resolved with
        // getText, so styled text is kept.
        if (context == null || resId <= 0) {
            return;
        }
        showMessage(context, context.getText(resId));
    }

    /**
     * 显示自定义样式Toast，短显示时长, 显示位置为底部居中
     *
     * @param context 上下文对象
     * @param msg     字符串文本内容
     */
    public static void showMessage(Context context, CharSequence msg) {

        showMessage(context, msg, Duration.SHORT);
    }

    /**
     * 显示自定义样式Toast, 显示位置为底部居中
     *
     * @param context  上下文对象
     * @param resId    字符串资源ID
     * @param duration 显示时长
     */
    public static void showMessage(Context context, int resId, int duration) {

        if (context == null || resId <= 0) {
            return;
        }
        showMessage(context, context.getText(resId), duration);
    }

    /**
     * 显示自定义样式Toast, 显示位置为底部居中
     *
     * @param context  上下文对象
     * @param msg      字符串文本内容
     * @param duration 显示时长
     */
    public static void showMessage(Context context, CharSequence msg, int duration) {
        // Null or empty text shows nothing, on both the custom and the system path.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // On the custom path the toast joins the manager's queue and appears once the toasts ahead
        // of it are gone.
        if (sUseCustomToast) {
            SuningToast.create(context, msg, duration).show();
        } else {
            showSystemToast(context, msg, duration);
        }
    }

    /**
     * 显示自定义样式Toast
     *
     * @param context  上下文对象
     * @param resId    字符串资源ID
     * @param gravity  位置
     * @param xOffset  X轴偏移
     * @param yOffset  Y轴偏移
     * @param duration 显示时长
     */
    public static void showMessage(Context context, int resId, int gravity, int xOffset, int yOffset, int duration) {
        if (context == null || resId <= 0) {
            return;
        }
        showMessage(context, context.getText(resId), gravity, xOffset, yOffset, duration);
    }

    /**
     * 显示自定义样式Toast
     *
     * @param context  上下文对象
     * @param msg      字符串文本内容
     * @param gravity  位置
     * @param xOffset  X轴偏移
     * @param yOffset  Y轴偏移
     * @param duration 显示时长
     */
    public static void showMessage(Context context, CharSequence msg, int gravity, int xOffset, int yOffset, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (sUseCustomToast) {
            SuningToast mSuningToast = SuningToast.create(context, msg, duration);
            // Gravity and offsets must be set before show, because show copies them into the
            // window params.
            mSuningToast.setGravity(gravity, xOffset, yOffset);
            mSuningToast.show();
        } else {
            showSystemToast(context, msg, gravity, xOffset, yOffset, duration);
        }
    }

    /**
     * 显示自定义样式的带对钩Toast, 短显示时长
     *
     * @param context 上下文对象
     * @param resId   字符串资源ID
     */
    public static void showTickMessage(Context context, int resId) {
        if (context == null || resId <= 0) {
            return;
        }
        showTickMessage(context, context.getText(resId));
    }

    /**
     * 显示自定义样式的带对钩Toast
     *
     * @param context 上下文对象
     * @param msg     字符串文本内容
     */
    public static void showTickMessage(Context context, CharSequence msg) {
        showTickMessage(context, msg, Duration.SHORT);
    }

    /**
     * 显示自定义样式的带对钩Toast
     *
     * @param context  上下文对象
     * @param resId    字符串资源ID
     * @param duration 显示时长
     */
    public static void showTickMessage(Context context, int resId, int duration) {
        if (context == null || resId <= 0) {
            return;
        }
        showTickMessage(context, context.getText(resId), duration);
    }

    /**
     * 显示自定义样式的带对钩Toast
     *
     * @param context  上下文对象
     * @param msg      字符串文本内容
     * @param duration 显示时长
     */
    public static void showTickMessage(Context context, CharSequence msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (sUseCustomToast) {
            // Only the custom path draws the tick; the fallback shows plain text.
            SuningToast.createWithTick(context, msg, duration).show();
        } else {
            showSystemToast(context, msg, duration);
        }
    }

    /**
     * 显示自定义样式Toast
     *
     * @param context  上下文对象
     * @param msg      字符串文本内容
     * @param drawable 图片
     * @param duration 显示时长
     */
    public static void showImageMessage(Context context, CharSequence msg, Drawable drawable, int duration) {
        // A null drawable is accepted, and the custom toast then shows text only.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (sUseCustomToast) {
            SuningToast.createWithImage(context, msg, drawable, duration).show();
        } else {
            // The system fallback drops the drawable and shows the text alone.
            showSystemToast(context, msg, duration);
        }
    }

    /**
     * 显示自定义样式Toast, 短显示时长
     *
     * @param context  上下文对象
     * @param resId    字符串资源ID
     * @param drawable 图片
     */
    public static void showImageMessage(Context context, int resId, Drawable drawable) {
        if (context == null || resId <= 0) {
            return;
        }
        // Goes through the three-argument overload, which supplies the SHORT duration.
        showImageMessage(context, context.getText(resId), drawable);
    }

    /**
     * 显示自定义样式Toast, 短显示时长
     *
     * @param context  上下文对象
     * @param msg      字符串文本内容
     * @param drawable 图片
     */
    public static void showImageMessage(Context context, CharSequence msg, Drawable drawable) {
        showImageMessage(context, msg, drawable, Duration.SHORT);
    }

    /**
     * 显示自定义样式Toast
     *
     * @param context  上下文对象
     * @param resId    字符串资源ID
     * @param drawable 图片
     * @param duration 显示时长
     */
    public static void showImageMessage(Context context, int resId, Drawable drawable, int duration) {
        if (context == null || resId <= 0) {
            return;
        }
        showImageMessage(context, context.getText(resId), drawable, duration);
    }

    /**
     * Makes and shows the platform Toast on the main thread. Off the main thread, an Activity
     * context uses runOnUiThread and any other context posts to a main-looper Handler; on the main
     * thread the toast is shown directly.
     */
    private static void showSystemToast(final Context context, final CharSequence msg, final int duration) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The platform offers only two lengths. SHORT (1500) or less maps to
                        // LENGTH_SHORT, so 1000 and 1500 are short, while 2000 and above are long.
                        int sysDuration = duration > Duration.SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                        Toast.makeText(context, msg, sysDuration).show();
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int sysDuration = duration > Duration.SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                        Toast.makeText(context, msg, sysDuration).show();
                    }
                });
            }
        } else {
            int sysDuration = duration > Duration.SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast.makeText(context, msg, sysDuration).show();
        }
    }

    /**
     * Same thread handling as the three-argument overload, with gravity and offsets applied to the
     * platform toast before show.
     */
    private static void showSystemToast(final Context context, final CharSequence msg, final int gravity, final int xOffset, final int yOffset, final int duration) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int sysDuration = duration > Duration.SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(context, msg, sysDuration);
                        toast.setGravity(gravity, xOffset, yOffset);
                        toast.show();
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int sysDuration = duration > Duration.SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(context, msg, sysDuration);
                        toast.setGravity(gravity, xOffset, yOffset);
                        toast.show();
                    }
                });
            }
        } else {
            int sysDuration = duration > Duration.SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, msg, sysDuration);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }

    /**
     * Devices outside the vendor check always get the custom toast. Devices on the list get it
     * only when the permission check reports MODE_ALLOWED.
     */
    public static void updateToastStrategy(Context context) {
        if (hasSuspensionFrameSwitch()) {
            sUseCustomToast = isFloatWindowOpAllowed(context);
        } else {
            sUseCustomToast = true;
        }
    }

    /**
     * True when either the manufacturer or, failing that, the brand equals one of two listed
     * vendor names, compared ignoring case.
     */
    private static boolean hasSuspensionFrameSwitch() {
        String manufacturer = Build.MANUFACTURER;
        //这个字段是厂商的名字
        if (!"xiaomi".equalsIgnoreCase(manufacturer) && !"meizu".equalsIgnoreCase(manufacturer)) {
            //" "里面是厂商的名字
            manufacturer = Build.BRAND;
            //这个字段是手机的品牌型号
            if ("xiaomi".equalsIgnoreCase(manufacturer) || "meizu".equalsIgnoreCase(manufacturer)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * From API 19, the hidden AppOpsManager.checkOp(int, int, String) is called by reflection with
     * op 24, the caller's UID and this package, and the result counts only if it equals
     * MODE_ALLOWED. Below API 19, one bit of the application info flags decides instead.
     */
    private static boolean isFloatWindowOpAllowed(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method checkOp = appOpsManager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                checkOp.setAccessible(true);
                // Binder.getCallingUid returns this process's own UID when it is not handling an
                // incoming binder call.
                int result = (Integer) checkOp.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                SuningLog.d("SuningToast", " AppOpsManager#checkOp: " + result);
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // Any reflection failure is logged, and the method falls through to return false.
                SuningLog.e("SuningToaster", e);
            }
        } else {
            // 低版本通过应用信息中的悬浮窗标志位判断
            return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
        }
        // Reached only after a failed reflective check, so the custom toast is turned off on
        // listed devices.
        return false;
    }
}
