package com.sensetime.liveness.silent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sensetime.liveness.silent.activity.STLivePreCehckActivity;
import com.sensetime.liveness.silent.util.ISTLive;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SilentLivenessTest {

    /** Opens the check as login's FaceCollect does and returns the liveness screen it leads to. */
    private STLiveSilentLivenessActivity openLiveness() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        STLiveProxy.getInstance().toSTLive(login, new ISTLive() {
            @Override
            public void confirm() {
            }
        });
        Intent check = shadowOf(login).getNextStartedActivity();
        assertEquals(STLivePreCehckActivity.class.getName(), check.getComponent().getClassName());
        STLivePreCehckActivity preCheck = Robolectric.buildActivity(STLivePreCehckActivity.class, check).setup().get();
        Intent liveness = shadowOf(preCheck).getNextStartedActivity();
        assertTrue(preCheck.isFinishing());
        ActivityController<STLiveSilentLivenessActivity> controller =
                Robolectric.buildActivity(STLiveSilentLivenessActivity.class, liveness).create();
        return controller.start().resume().get();
    }

    private static String noteAfterSdkAnswers(STLiveSilentLivenessActivity activity) throws InterruptedException {
        TextView note = activity.findViewById(R.id.st_live_note);
        for (int i = 0; i < 100 && note.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            if (activity.mInputData) {
                activity.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
            }
        }
        return note.getText().toString();
    }

    /** Job 53: with the license and model in place the check starts and asks for a face in the frame. */
    @Test
    public void silentLivenessCheckAsksForFace() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        new File(files, "SenseID_Liveness_Silent.lic").createNewFile();
        new File(files, "SenseID_Silent_Liveness.model").createNewFile();

        STLiveSilentLivenessActivity activity = openLiveness();
        assertEquals(activity, STLiveProxy.getInstance().getSTSilentActivity());
        assertEquals(activity.getString(R.string.st_live_tracking_missed), noteAfterSdkAnswers(activity));
    }

    /** Without the vendor license the screen says so and takes no frames. */
    @Test
    public void missingLicenseIsReported() throws Exception {
        STLiveSilentLivenessActivity activity = openLiveness();
        assertEquals(activity.getString(R.string.st_live_txt_error_license_not_found), noteAfterSdkAnswers(activity));
        assertTrue(!activity.mInputData);
    }
}
