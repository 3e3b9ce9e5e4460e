package com.mivaro.mobile.manager.vi;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * EBuyViManager is the manager of practical VI scheme.
 * 直接对接客户端
 */
public final class EBuyViManager {
    private ViDataDelivery mDataDelivery;
    private ViExecutor mExecutor;

    /**
     * Get VI Manager
     * @param context Application context
     * @return VI Manager
     */
    public static EBuyViManager getManager(Context context) {
        // Created lazily once; the Context of the first call builds the screen data, and the
        // contexts of later calls are ignored.
        if (EBuyViManagerHolder.sManager == null) {
            EBuyViManagerHolder.sManager = new EBuyViManager(context);
        }

        return EBuyViManagerHolder.sManager;
    }

    /**
     * The executor shares this delivery object, so the screen getters and the executor read the
     * same values.
     */
    private EBuyViManager(Context context) {
        mDataDelivery = new ViDataDelivery(context);
        mExecutor = new ViExecutor(mDataDelivery);
    }

    /**
     * 修改原始的宽度值，自动根据设计稿上尺寸适配(Execute the hifi width scaled)
     * @param view 需要修改宽度的View
     * @param hifiWidth 设计稿的宽度值
     */
    public void viWidth(View view, double hifiWidth) {
        mExecutor.viWidth(view, hifiWidth);
    }

    /**
     * 修改原始高度值，自动根据设计稿高度换算适配 (Execute the hifi height actual height size)
     * @param view 需要修改高度的View
     * @param hifiHeight 设计稿的高度值
     */
    public void viHeight(View view, double hifiHeight) {
        mExecutor.viHeight(view, hifiHeight);
    }

    /**
     * 同时替换宽高 (viWidth + viHeight)
     * @param view 需要修改宽高的View
     * @param hifiWidth 设计稿的宽度值
     * @param hifiHeight 设计稿的高度值
     */
    public void viWidthHeight(View view, double hifiWidth, double hifiHeight) {
        // Width, then height, each with its own setLayoutParams call; a null view or a view with
        // no LayoutParams makes both calls do nothing.
        mExecutor.viWidth(view, hifiWidth);
        mExecutor.viHeight(view, hifiHeight);
    }

    /**
     * The width scaled is a ratio which self hifi width div hifi screen width. <p></p>
     * width scale 是一个比例，Execute view width = hifi screen width * width scale
     * @param view 需要改变宽度比例的View
     * @param hifiWidthScale 设计稿的宽度比例值
     */
    public void viWidthByScale(View view, double hifiWidthScale) {
        // The ratio is applied to the real screen width in pixels, e.g. 0.5 on a 1080 px screen
        // gives 540.
        mExecutor.viWidthByScale(view, hifiWidthScale);
    }

    /**
     * The height scaled is a ratio which self hifi width div hifi screen width. <p></p>
     * height scale 是一个比例，Execute view height = hifi real screen width * height scale
     * @param view 需要改变高度比例的View
     * @param hifiHeightScale 设计稿的高度比例值
     */
    public void viHeightByScale(View view, double hifiHeightScale) {
        // The height ratio is also multiplied by screen width, not height, e.g. 0.25 on a 1080 px
        // wide screen gives 270 px.
        mExecutor.viHeightByScale(view, hifiHeightScale);
    }

    /**
     * Width scaled and height scaled.
     * @param view 需要修改宽/高比例的View
     * @param hifiWidthScale 设计稿的宽度比例值
     * @param hifiHeightScale 设计稿的高度比例值
     */
    public void viWidthHeightByScale(View view, double hifiWidthScale, double hifiHeightScale) {
        mExecutor.viWidthByScale(view, hifiWidthScale);
        mExecutor.viHeightByScale(view, hifiHeightScale);
    }

    /**
     * 给定宽高比，根据View最终布局完成后的宽度，自动设置View的高度.
     * Set a height&width ratio, on layout finished, set the actual view height
     * based on the <b>final width</b>.
     *
     * @param view 需要设置高度的View.  The view need setting height
     * @param hifiHeightWidthRatio 设计稿高度比宽度，一般适用于宽屏图
     *                             The ratio of hifi view height and width,
     *                             usually for wide screen picture is 9 / 16,
     *                             9 : 16, or sometimes is 4 : 3.
     */
    public void viHeightOnLayouted(final View view, final double hifiHeightWidthRatio) {
        // The height is set only once, after the next layout pass, from the measured width.
        mExecutor.viHeightOnLayouted(view, hifiHeightWidthRatio);
    }

    /**
     * 在原始设计稿的尺寸基础上，适配字体大小
     * @param textView 设置TextSize的TextView
     * @param hifiTextSize 使用枚举的TextSize
     */
    @Deprecated
    public void viTextSize(TextView textView, ViSettingConstants.EBuyTextSize hifiTextSize) {
        // The enum ordinal indexes the size mapping table.
        mExecutor.viTextSize(textView, hifiTextSize);
    }

    /**
     * 在原始设计稿的尺寸基础上，适配字体大小
     * @param textView 设置TextSize的TextView
     * @param hifiTextSize 设计稿中的TextSize值
     */
    public void viTextSize(TextView textView, int hifiTextSize) {
        mExecutor.viTextSize(textView, hifiTextSize);
    }

    /**
     * 设计稿尺寸乘以比例，使得设计稿中的尺寸能够在代码中直接使用
     * 这个接口相当于dp2px + VI，转换后的参数对代码是可以直接走到底的
     * @param hifiDimen 设计稿尺寸
     * @return 转换后的尺寸
     */
    public double getViDimens(double hifiDimen) {
        // The result is not rounded; the caller decides how to round it.
        return mExecutor.getViDimens(hifiDimen);
    }

    /**
     * 获取屏幕宽度，单位px
     * @return 屏幕宽度
     */
    public int getScreenWidth() {
        // Pixels, read straight from the shared delivery object.
        return mDataDelivery.mScreenWidth;
    }

    /**
     * 获取屏幕高度，单位px
     * @return 屏幕高度
     */
    public int getScreenHeight() {
        return mDataDelivery.mScreenHeight;
    }

    /**
     * Converts dp values to pixel values.
     *
     * @param dpVal dp values
     * @return pixel values
     */
    public double dp2px(double dpVal) {
        // The result includes the 0.5 rounding offset; cast it to int to get the rounded pixel
        // count.
        return mExecutor.dp2px(dpVal);
    }

    /**
     * Holds the single instance that getManager creates.
     */
    private static class EBuyViManagerHolder {
        private static EBuyViManager sManager;
    }
}
