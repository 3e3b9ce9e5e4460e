/*
 * Shows messages through the toaster and inspects the window manager's added views through its
 * shadow. A message adds one window holding its text, and that window is removed once enough
 * looper time passes. An empty message, or a null context, adds no window.
 */
package com.mivaro.mobile.components.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuningToasterTest {

    private List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager lists every view currently added as a window, which is how the
        // toast is seen here.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void messageShowsInAToastWindowAndGoesAwayAfterItsTime() {
        SuningToaster.showMessage(RuntimeEnvironment.getApplication(), "Box B-1001 scanned");
        // Idling the main looper runs the queued show, so the window exists before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());
        TextView text = windows().get(0).findViewById(R.id.tv_suning_toast);
        assertEquals("Box B-1001 scanned", text.getText().toString());

        // Ten seconds of looper time lets the queued hide run, after which no window is left.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void emptyMessageShowsNothing() {
        SuningToaster.showMessage(RuntimeEnvironment.getApplication(), "");
        // A null context must not throw and must add no window.
        SuningToaster.showMessage(null, "lost");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());
    }
}
