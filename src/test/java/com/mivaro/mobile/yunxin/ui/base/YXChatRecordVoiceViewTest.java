/*
 * Tests the hold-to-speak recording view inside a real chat activity under Robolectric. setUp
 * attaches the view to the activity's content, opens voice mode for a conversation, and installs a
 * listener that keeps the recorder handed to onSendVoice and the last tip text. Each test presses
 * the record button with synthetic touch events, then advances the main looper's clock and checks
 * whether anything reached the listener.
 */
package com.mivaro.mobile.yunxin.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.yunxin.activity.PointChatActivity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.helper.media.VoiceRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Job 7: recording a voice message by holding the speak button.
 */
@RunWith(RobolectricTestRunner.class)
public class YXChatRecordVoiceViewTest {
    /**
     * Built fresh in setUp for each test, so a recording never carries over between tests.
     */
    private YXChatRecordVoiceView voiceView;
    /**
     * Set only by onSendVoice. It stays null unless the view hands a recorder to the listener,
     * which is what the tests check.
     */
    private VoiceRecorder sent;
    /**
     * The last text passed to onShowVoiceTip.
     */
    private String lastTip;

    @Before
    public void setUp() {
        // Reports external storage as mounted before the activity and view are built, so any
        // storage-state check made while recording sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SuningBaseActivity activity = Robolectric.buildActivity(PointChatActivity.class).setup().get();
        voiceView = new YXChatRecordVoiceView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(voiceView);
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId("CH-VOICE");
        // Voice mode is opened with the activity and a conversation before any touch reaches the
        // button.
        voiceView.openVoice(activity, conversation);
        voiceView.setRecordListener(new YXChatRecordVoiceView.RecordListener() {
            @Override
            public void onSendVoice(VoiceRecorder voiceRecorder) {
                sent = voiceRecorder;
            }

            @Override
            public void onShowVoiceTip(String tip) {
                lastTip = tip;
            }
        });
    }

    /**
     * Sends one touch with the given action at (10, 10), with both down time and event time set to
     * now. Each call builds a separate event, so a later up does not share the down's down time.
     */
    private void touch(int action) {
        View button = voiceView.findViewById(R.id.chat_tools_record_iv);
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void job7_holdingTheButtonForAMinuteSendsTheVoiceOnItsOwn() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        // Puts content into the file at the path the recorder chose on ACTION_DOWN, so the send
        // path has a non-empty file without relying on the recorder device.
        try (FileOutputStream out = new FileOutputStream(voiceView.voiceRecorder.getVoiceFilePath())) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        // Moves the main looper's clock 61 seconds, just past one minute, with no ACTION_UP sent.
        // Only delayed work scheduled by the press can produce a send here.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertNotNull(sent);
        // The recorder given to the listener points at the same file the view's own recorder
        // wrote.
        assertEquals(voiceView.voiceRecorder.getVoiceFilePath(), sent.getVoiceFilePath());
    }

    @Test
    public void voice_aCancelledPressStopsTheRecordingAndSendsNothing() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        try (FileOutputStream out = new FileOutputStream(voiceView.voiceRecorder.getVoiceFilePath())) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        // the system takes the gesture away, as when a call comes in
        touch(MotionEvent.ACTION_CANCEL);
        // Checked before the looper runs, so the recording must stop during dispatch of the cancel
        // itself.
        assertFalse(voiceView.voiceRecorder.isRecord());
        // Runs all delayed work up to and past the minute mark, to show that nothing is sent later
        // either.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertNull(sent);
    }

    @Test
    public void voice_aReleaseWithinASecondIsTooShortAndSendsNothing() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        // Idles without advancing the clock, so only work that is already due runs.
        ShadowLooper.idleMainLooper();
        assertNull(sent);
        // A press that is too short restores the press_to_speak resource string as the tip.
        assertEquals(voiceView.getResources().getString(R.string.press_to_speak), lastTip);
    }
}
