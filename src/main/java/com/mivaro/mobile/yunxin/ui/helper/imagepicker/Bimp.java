package com.mivaro.mobile.yunxin.ui.helper.imagepicker;

import java.util.ArrayList;

/**
 * The photos picked in the album screens, shared by the album, its preview and the chat that sends
 * them, and whether they are sent in their original size.
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    private static boolean isSendOribinal = false;

    public static boolean isSendOribinal() {
        return isSendOribinal;
    }

    public static void setIsSendOribinal(boolean sendOriginal) {
        isSendOribinal = sendOriginal;
    }
}
