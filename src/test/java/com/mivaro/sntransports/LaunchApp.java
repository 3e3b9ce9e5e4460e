/*
 * Launches one app screen under Robolectric and writes a PNG screenshot of it. The test first
 * starts the server through AppServer.startForApp. It resolves the package's launch intent, or an
 * intent for the class named by the activity property. Then it builds the activity, idles the main
 * looper, draws the decor view into a bitmap, and saves it to the screenshot property's path.
 */
package com.mivaro.sntransports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app: the manifest's launcher (or the screen named by -Dactivity=) under Robolectric, and writes a
 * screenshot, with the server stand-in up (standin.server.AppServer) and the app pointed at it. Run with {@code mvn -q test -Dtest=LaunchApp [-Dscreenshot=out.png] [-Dactivity=fq.ClassName]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        standin.server.AppServer.startForApp();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("activity") != null) {
            launch = new Intent().setClassName(app, System.getProperty("activity"));
        }
        // The class comes from the intent's component. asSubclass throws if the named class is not
        // an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs work the activity posted during setup, so the drawing shows the screen after that
        // work.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, which follows from the 360x640dp
        // xhdpi qualifiers.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        // Creates the output directory, so the default target path works before anything has been
        // written there.
        out.getParentFile().mkdirs();
        try (FileOutputStream s = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        System.out.println("Launched " + cls.getName() + ", screenshot: " + out);
    }
}
