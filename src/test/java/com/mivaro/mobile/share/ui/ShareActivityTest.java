/*
 * Robolectric tests for ShareActivity opened through SuningBaseIntent.toShare. openPanel starts
 * the panel from a plain activity, takes the intent that call started, and builds ShareActivity
 * from it. tap finds an item by its label across the two item rows and clicks its parent layout,
 * failing if no item has that label. One test checks the copy action's clipboard text and that the
 * panel finishes. The other checks that a share without its client app leaves the panel open and
 * the clipboard empty.
 */
package com.mivaro.mobile.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.SuningBaseIntent;
import com.mivaro.mobile.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** Opens the share panel the way SuningBaseIntent.toShare does, with QQ friend and copy offered. */
    private ShareActivity openPanel() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new SuningBaseIntent(page).toShare("运单", "苏宁物流运单", "运单分享", "运单朋友圈",
                "http://127.0.0.1/waybill/7", null, "3,8", -1, null, null, -1, "");
        // toShare only records a started activity here, so the panel is built from that intent
        // rather than launched by the system.
        Intent share = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(ShareActivity.class, share).setup().get();
    }

    /** Taps the panel item with the given title. */
    private static void tap(ShareActivity activity, String title) {
        // Items are spread over two row layouts, so both are searched in order and the first label
        // match is clicked.
        for (int row : new int[]{R.id.share_layout_one_ll, R.id.share_layout_two_ll}) {
            ViewGroup items = activity.findViewById(row);
            for (int i = 0; i < items.getChildCount(); i++) {
                ShareItemView item = (ShareItemView) items.getChildAt(i);
                if (title.equals(((TextView) item.findViewById(R.id.item_share_text)).getText().toString())) {
                    // The click goes to the item's parent layout, not the label, since the label
                    // is only used to find the item.
                    item.findViewById(R.id.item_parent_share_layout).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no share item " + title);
    }

    /** Job 30: "copy" puts the share title and link on the clipboard and closes the panel. */
    @Test
    public void shareByCopyingTheLink() {
        ShareActivity activity = openPanel();
        tap(activity, "复制链接");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text is toShare's third text argument, two tab characters, then the link.
        assertEquals("运单分享\t\thttp://127.0.0.1/waybill/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The fourth text argument must reach the panel's intent under this extra key.
        assertEquals("运单朋友圈", activity.getIntent().getStringExtra("wxCircleTitleForWap"));
        assertTrue(activity.isFinishing());
    }

    /** Without the QQ client nothing is shared and the panel stays open. */
    @Test
    public void qqShareWithoutClientKeepsThePanel() {
        ShareActivity activity = openPanel();
        tap(activity, "QQ好友");
        assertTrue(!activity.isFinishing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(!clipboard.hasPrimaryClip());
    }
}
