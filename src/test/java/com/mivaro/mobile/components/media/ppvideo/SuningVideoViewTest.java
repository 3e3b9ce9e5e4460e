/*
 * Plays a video URL in the video view and in the full-screen activity under the app's Application
 * class. It checks the info callback, the playing state, the URL handed to the inner player, and
 * the state handed back in the result intent. It also checks that the player SDK's initialisation
 * is retried after it fails, and that the activity closes when it has no video info.
 */
package com.mivaro.mobile.components.media.ppvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.mobile.R;
import com.mivaro.mobile.components.media.view.VideoInfo;
import com.mivaro.mobile.media.SuningVideoActivity;
import com.mivaro.service.ebuy.SNApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class SuningVideoViewTest {

    /**
     * This is an https URL; the inner player is expected to receive it with an http scheme.
     */
    private static final String URL = "https://127.0.0.1/video/loading-guide.mp4";

    @Test
    public void videoViewPlaysItsPathAndReportsTheFirstFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuningVideoView view = new SuningVideoView(activity);
        activity.setContentView(view);
        final int[] info = {0};
        view.setOnInfoListener((mp, what, extra) -> {
            info[0] = what;
            return false;
        });
        view.setVideoPath(URL);
        view.startPlay();
        shadowOf(Looper.getMainLooper()).idle();

        // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, the info code for the first rendered
        // frame.
        assertEquals(3, info[0]);
        assertTrue(view.isPlaying());
        // Only the scheme changes, from https to http; host and path pass through unchanged.
        assertEquals("http://127.0.0.1/video/loading-guide.mp4", view.getPPTVView().getUrl());
        view.pause();
        // Pausing the outer view must also stop the inner player.
        assertFalse(view.getPPTVView().isPlaying());
    }

    @Test
    public void fullScreenPlayerPlaysAPlayingVideoAndHandsItsStateBack() {
        // The VideoInfo goes in as the "video_info" extra, and the result intent returns state
        // under the same key.
        Intent intent = new Intent().putExtra("video_info", new VideoInfo(URL, "Loading guide", 0, true, true, false));
        ActivityController<SuningVideoActivity> controller = Robolectric.buildActivity(SuningVideoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SuningVideoView view = controller.get().findViewById(R.id.svv);
        assertTrue(view.isPlaying());

        controller.get().finish();
        // finish() sets the result intent, which is read back through the shadow activity.
        VideoInfo back = shadowOf(controller.get()).getResultIntent().getParcelableExtra("video_info");
        assertTrue(back.isPlaying());
        assertTrue(back.isMute());
    }

    /** Without external storage the player SDK stays uninitialised, so the next player tries again. */
    @Test
    public void playerSdkInitWithoutExternalStorageIsTriedAgain() {
        // mIsInit is static and shared across tests, so it is cleared first to keep an earlier
        // successful init from hiding this case.
        PPVideoConfig.mIsInit = false;
        // The wrapper reports no external cache directory and otherwise behaves like the
        // application context.
        PPVideoConfig.initPPSDK(new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public java.io.File getExternalCacheDir() {
                return null;
            }
        });
        // The flag stays false, so the next call to initPPSDK tries again.
        assertFalse(PPVideoConfig.mIsInit);
    }

    @Test
    public void fullScreenPlayerWithoutVideoInfoCloses() {
        SuningVideoActivity activity = Robolectric.buildActivity(SuningVideoActivity.class, new Intent()).setup().get();
        // With no "video_info" extra, the activity is already finishing when setup returns.
        assertTrue(activity.isFinishing());
    }
}
