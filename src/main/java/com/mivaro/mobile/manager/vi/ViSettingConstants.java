package com.mivaro.mobile.manager.vi;

/**
 * VI 适配的设计稿常量：设计稿宽度和各级字号（设计稿像素）。
 */
public class ViSettingConstants {

    /** Width of the design draft in pixels. */
    public static final int HIFI_WIDTH = 720;

    /** Text sizes, from the smallest; the order matches {@link #TEXT_SIZE_MAPPING}. */
    public enum EBuyTextSize {
        TEXT_SIZE_SMALL,
        TEXT_SIZE_NORMAL,
        TEXT_SIZE_MIDDLE,
        TEXT_SIZE_LARGE,
        TEXT_SIZE_XLARGE
    }

    /** Design-draft pixel size of each {@link EBuyTextSize}, by ordinal. */
    public static final int[] TEXT_SIZE_MAPPING = {20, 24, 28, 32, 36};
}
