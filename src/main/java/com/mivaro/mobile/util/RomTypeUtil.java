/*
 * Detects the vendor build of the running Android system. Two checks look for known keys in
 * /system/build.prop, and the third checks for a vendor method on Build. The properties file is
 * read once and kept in a static field for all later calls. Any read error makes a check return
 * false instead of throwing.
 */
package com.mivaro.mobile.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class RomTypeUtil {
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_EMUI_VERSION_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static Properties properties;

    private static Properties getSystemProperties() throws IOException {
        // Loads the file on the first call only. The finally block closes the stream even when
        // load fails.
        if (properties == null) {
            properties = new Properties();
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        return properties;
    }

    public static boolean isEMUI() {
        try {
            // Either key being present is enough. A missing key yields null through the default
            // argument.
            return getSystemProperties().getProperty(KEY_EMUI_VERSION_CODE, null) != null
                    || getSystemProperties().getProperty(KEY_EMUI_VERSION_LEVEL, null) != null;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isMIUI() {
        try {
            // Any one of the three keys marks the build as this vendor's.
            return getSystemProperties().getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || getSystemProperties().getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || getSystemProperties().getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isFlyme() {
        try {
            // getMethod throws NoSuchMethodException when the method is absent, so the catch
            // returns false. If the method exists, the result is true.
            Method method = Build.class.getMethod("hasSmartBar");
            if (method != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
