/*
 * Robolectric test that ApkUtil.install and ApkUtil.installApk both start the package installer
 * for an APK in the app's files directory. Each call must produce an intent with the APK MIME
 * type, a content URI rather than a file path, and the read-URI grant flag.
 */
package com.mivaro.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivaro.service.ebuy.SNApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class ApkUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** From Android 7 on a downloaded APK goes to the installer through the app's FileProvider, which lets it read the file. */
    @Test
    public void bothInstallHelpersHandTheApkToTheInstallerThroughTheFileProvider() throws Exception {
        File apk = new File(app.getFilesDir(), "update.apk");
        // An empty file is enough, since the test checks only the intents and not the file's
        // contents.
        apk.createNewFile();
        ApkUtil.install(app, apk);
        ApkUtil.installApk(app, apk);
        // Two passes read the two started activities in call order, so the intent from each helper
        // is checked exactly once.
        for (int i = 0; i < 2; i++) {
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }
}
