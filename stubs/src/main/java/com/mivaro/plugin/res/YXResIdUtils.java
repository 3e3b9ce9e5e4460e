/*
 * Stand-in for the plugin resource-id helper (own SDK with no files, not served): the id of the
 * "delete" emotion, looked up by name in this app's resources (0 when it has none).
 */
package com.mivaro.plugin.res;

public class YXResIdUtils {

    private static final String PACKAGE = "com.mivaro.sntransports";

    public static int getEelEmotionResId() {
        try {
            Class<?> drawable = Class.forName(PACKAGE + ".R$drawable");
            return drawable.getField("yx_emotion_delete").getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
