/*
 * Checks the clipboard watch for SMS-password codes. A code copied before a screen starts makes
 * that screen fetch and show a secret-card dialog through the mobile server, and the clipboard is
 * then emptied. An expired card or a malformed code shows no card. Before each test the switch
 * "SMSkaiguan" is set to "1" and the server is started; the server is stopped after each test.
 */
package com.mivaro.mobile.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.mivaro.mobile.R;
import com.mivaro.mobile.testing.MobileServer;
import com.mivaro.mobile.testing.TestScreen;
import com.mivaro.mobile.view.MsgSecretDialog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.mobile.MobileEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class MsgSecretTaskTest {

    private MobileEndpoints server;

    @Before
    public void setUp() throws Exception {
        server = MobileServer.start();
        SwitchManager.getInstance(RuntimeEnvironment.getApplication()).putSwitchValue("SMSkaiguan", "1");
    }

    @After
    public void tearDown() {
        MobileServer.stop();
    }

    private ClipboardManager copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with plain text labelled "sms" and returns the clipboard so
        // the caller can read it back later.
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", text));
        return clipboard;
    }

    @Test
    public void copiedSmsPasswordPopsUpItsCardOnTheNextScreen() throws Exception {
        ClipboardManager clipboard = copy("Your code is $SMSPWD00001$ for the app");
        // The code is copied before the screen is built, so it is already on the clipboard when
        // the screen starts.
        Robolectric.buildActivity(TestScreen.class).setup();
        // The card appears only after the server answers, so the test polls until the latest
        // dialog is a MsgSecretDialog.
        MobileServer.await(() -> ShadowDialog.getLatestDialog() instanceof MsgSecretDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your SMS password has been reset; keep it to yourself.",
                ((TextView) dialog.findViewById(R.id.secret_title)).getText().toString());
        // Once the card is shown, the clipboard's first item reads as empty text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).coerceToText(RuntimeEnvironment.getApplication()).toString());
    }

    @Test
    public void expiredCardAndMalformedCodesShowNothing() throws Exception {
        copy("$SMSOLD00001$");
        Robolectric.buildActivity(TestScreen.class).setup();
        // The sleep and a trivially true await give the server call time to finish, so the check
        // that no card appeared is not made too early.
        Thread.sleep(300);
        MobileServer.await(() -> true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MsgSecretDialog);

        // A code this short is left on the clipboard unchanged after the screen starts, unlike the
        // valid code above.
        copy("$SHORT$");
        Robolectric.buildActivity(TestScreen.class).setup();
        assertEquals("$SHORT$", ((ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }
}
