/*
 * Sizes views in proportion to screen width, and adds small string checks and view helpers. The
 * public sizing methods turn a scale into a fraction of screen width, either directly or after
 * dividing a 720-based design size by 720. The private initWidgetDimens then writes width and
 * height into the view's existing LayoutParams. Negative scales near -1 and -2 become MATCH_PARENT
 * and WRAP_CONTENT. Height is also measured against act.getScreenWidth(), so heights grow with
 * width.
 */
package com.mivaro.mobile.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 跟布局尺寸比例相关工具类
 */
public class WidgetUtils {

    /**
     * 默认宽度为屏宽来之适配约定尺寸
     *
     * @param act    activity
     * @param widget view
     * @param Yscale 与屏宽比
     */
    public static void initWidgetDimens(SuningBaseActivity act, View widget, float Yscale) {
        // Width scale 1 means full screen width; height is Yscale times screen width, so 0.5 on a
        // 1080-wide screen gives 540.
        initWidgetDimens(act, widget, 1, Yscale);

    }

    /**
     * 适配720dpi约定尺寸
     *
     * @param act    activity
     * @param widget view
     * @param Xscale 与720的比值
     * @param Yscale 与720的比值
     */
    public static void init720pDimens(SuningBaseActivity act, View widget, float Xscale, float Yscale) {
        if (widget != null) {
            initXDimens(act, widget, Xscale, Yscale);
        }
    }

    /**
     * 适配720dpi约定尺寸
     *
     * @param act    activity
     * @param widget view
     * @param Xscale 与720的比值
     * @param Yscale 与720的比值
     */
    private static void initXDimens(SuningBaseActivity act, View widget, float Xscale, float Yscale) {
        float tempXscale;
        float tempYscale;
        int SCREEN_W = 720;
        // The sentinels -1 and -2 (within ±0.1) are remapped to -0.5 and -1.5 before dividing;
        // otherwise -2/720 would be about -0.003 and land in the MATCH_PARENT band instead of
        // WRAP_CONTENT.
        if (Xscale < -0.9 && Xscale > -1.1) {
            tempXscale = -0.5f;
        } else if (Xscale < -1.9f && Xscale > -2.1f) {
            tempXscale = -1.5f;
        } else {
            // A design size of 360 becomes 0.5, that is half the screen width.
            tempXscale = Xscale / SCREEN_W;

        }
        if (Yscale < -0.9 && Yscale > -1.1) {
            tempYscale = -0.5f;
        } else if (Yscale < -1.9f && Yscale > -2.1f) {
            tempYscale = -1.5f;
        } else {
            tempYscale = Yscale * 1f / SCREEN_W;

        }
        initWidgetDimens(act, widget, tempXscale, tempYscale);

    }

    /**
     * 设置view宽高
     *
     * @param act    activity
     * @param widget view
     * @param Xscale 与屏宽比 -1：match_parent  -2 ：wrap_content
     * @param Yscale 与屏宽比 -1：match_parent  -2：wrap_content
     */
    private static void initWidgetDimens(SuningBaseActivity act, View widget, float Xscale, float Yscale) {
        // Bands: between -1.1 and 0 gives MATCH_PARENT, below -1.1 gives WRAP_CONTENT, and
        // anything else is a fraction of screen width rounded half up, e.g. 1080 × 0.333 = 359.64,
        // which becomes 360.
        if (Xscale < 0 && Xscale > -1.1f) {
            widget.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (Xscale < -1.1f) {
            widget.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            widget.getLayoutParams().width = (int) (act.getScreenWidth() * Xscale + 0.5f);

        }

        if (Yscale < 0 && Yscale > -1.1f) {
            widget.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (Yscale < -1.1f) {
            widget.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            widget.getLayoutParams().height = (int) (act.getScreenWidth() * Yscale + 0.5f);
        }
        // Passing the same params object back makes the view request a new layout, which changing
        // its fields alone does not.
        widget.setLayoutParams(widget.getLayoutParams());
    }

    /**
     * 计算ListView滚动的距离
     *
     * @param listView
     * @return
     */
    private static int getScrollYH(AbsListView listView) {
        View c = listView.getChildAt(0); //this is the first visible row

        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        // Assumes every row is as tall as the first visible one; e.g. position 3, row height 100
        // and top -40 give 340.
        return -top + (c.getHeight() * firstVisiblePosition);
    }

    public static boolean isNumeric(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Dots are removed before matching, so "12.5" and "1.2.3" pass, "-1" fails, and "."
            // alone becomes empty, which still matches.
            str = str.replace(".", "");
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            if (isNum.matches()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean isInteger(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Optional sign and at least one digit: "+7" and "-12" pass, "1.0" fails; length is
            // not limited, so values beyond int range still match.
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
            return pattern.matcher(str).matches();
        }
        return false;
    }

    public static void setImageViewBitmap(Bitmap mBitmap, ImageView mImageView) {
        // A null bitmap or view leaves the view unchanged.
        if (mBitmap != null && mImageView != null) {
            Drawable mDrawable = new SuningDrawable(mImageView.getResources(), mBitmap);
            mImageView.setImageDrawable(mDrawable);
        }
    }

    /**
     * 获取状态栏高度（可见区域顶部位置）
     *
     * @param activity
     * @return
     */
    public static int getStatusBarH(Activity activity) {
        Rect frame = new Rect();
        // If the activity, window or decor view is missing, the rect stays empty and 0 is
        // returned; otherwise it returns the top of the visible display frame.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null)
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        SuningLog.e("frame.top----------------------->" + frame.top);
        return frame.top;
    }
}
