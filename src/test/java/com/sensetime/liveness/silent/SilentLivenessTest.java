package com.sensetime.liveness.silent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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

    /** Puts the vendor's license and model where the liveness screen looks for them. */
    public static void installLicenseAndModel() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        new File(files, "SenseID_Liveness_Silent.lic").createNewFile();
        new File(files, "SenseID_Silent_Liveness.model").createNewFile();
    }

    /**
     * Follows the check the host started (STLiveProxy.toSTLive, as login's FaceCollect does) to the liveness
     * screen and hands it camera frames until the SDK stops taking them (an error) or the caller closes the screen.
     */
    public static STLiveSilentLivenessActivity runCheck(Activity host, byte[] frame) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent check = shadowOf(host).getNextStartedActivity();
        assertEquals(STLivePreCehckActivity.class.getName(), check.getComponent().getClassName());
        STLivePreCehckActivity preCheck = Robolectric.buildActivity(STLivePreCehckActivity.class, check).setup().get();
        Intent liveness = shadowOf(preCheck).getNextStartedActivity();
        assertTrue(preCheck.isFinishing());
        ActivityController<STLiveSilentLivenessActivity> controller =
                Robolectric.buildActivity(STLiveSilentLivenessActivity.class, liveness).create();
        STLiveSilentLivenessActivity activity = controller.start().resume().get();
        assertEquals(activity, STLiveProxy.getInstance().getSTSilentActivity());
        TextView note = activity.findViewById(R.id.st_live_note);
        for (int i = 0; i < 100 && !(note.getText().length() > 0 && !activity.mInputData) && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            if (activity.mInputData) {
                activity.onPreviewFrame(frame, null);
            }
        }
        return activity;
    }

    private static STLiveSilentLivenessActivity check(byte[] frame, final boolean[] confirmed) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        STLiveProxy.getInstance().toSTLive(host, new ISTLive() {
            @Override
            public void confirm() {
                confirmed[0] = true;
                STLiveProxy.getInstance().getSTSilentActivity().finish();
            }
        });
        return runCheck(host, frame);
    }

    /** A camera frame with a picture in it (not black). */
    public static byte[] faceFrame() {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(frame, 0, 640 * 480, (byte) 120);
        return frame;
    }

    /** Job 53: with the license and model in place the check takes the face in the frame and hands it back. */
    @Test
    public void silentLivenessCheckHandsBackTheFace() throws Exception {
        installLicenseAndModel();
        boolean[] confirmed = {false};

        check(faceFrame(), confirmed);
        assertTrue(confirmed[0]);
        assertArrayEquals(faceFrame(), STLiveProxy.getInstance().getImagesLive());
    }

    /** The first check on a phone that was never asked for the camera asks for it, and once allowed goes on to the liveness screen. */
    @Test
    public void theFirstCheckAsksForTheCameraAndGoesOnOnceAllowed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        STLiveProxy.getInstance().toSTLive(host, () -> { });
        STLivePreCehckActivity preCheck = Robolectric.buildActivity(STLivePreCehckActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(preCheck).getLastRequestedPermission().requestedPermissions);
        assertTrue(!preCheck.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        preCheck.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(STLiveSilentLivenessActivity.class.getName(), shadowOf(preCheck).getNextStartedActivity().getComponent().getClassName());
    }

    /** A black frame shows no face: the screen asks for one and goes on taking frames. */
    @Test
    public void blackFrameAsksForAFace() throws Exception {
        installLicenseAndModel();
        boolean[] confirmed = {false};
        STLiveSilentLivenessActivity activity = check(new byte[640 * 480 * 3 / 2], confirmed);
        assertEquals(activity.getString(R.string.st_live_tracking_missed),
                ((TextView) activity.findViewById(R.id.st_live_note)).getText().toString());
        assertTrue(activity.mInputData && !confirmed[0]);
    }

    /** Without the vendor license the screen says so and takes no frames. */
    @Test
    public void missingLicenseIsReported() throws Exception {
        boolean[] confirmed = {false};
        STLiveSilentLivenessActivity activity = check(new byte[640 * 480 * 3 / 2], confirmed);
        TextView note = activity.findViewById(R.id.st_live_note);
        assertEquals(activity.getString(R.string.st_live_txt_error_license_not_found), note.getText().toString());
        assertTrue(!activity.mInputData && !confirmed[0]);
    }
}
