/*
 * Exercises the shared dialogs and views inside a plain activity's fragment manager. It covers the
 * environment picker, a confirm dialog, the show listeners of three dialog kinds, RoundImageView
 * sizing and XML drawables, and a top popup menu with a hidden item. Pending fragment transactions
 * are flushed and the main looper is idled, so show and dismiss effects are visible before each
 * assertion.
 */
package com.mivaro.mobile.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.components.view.header.TopPopupMenu;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.share.ui.ShareCustomDialog;
import com.mivaro.mobile.yunxin.ui.view.dialog.YXPermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * JUnit creates a new test-class instance for each test method, so each test gets its own
     * activity and fragment manager.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FragmentManager fm = activity.getFragmentManager();

    @Test
    public void environmentDialogReportsTheChosenEnvironmentAndCloses() {
        final String[] chosen = new String[1];
        // show(fm) adds the dialog as a fragment tagged "EnvironmentDialog", which the lookup
        // below relies on.
        new EnvironmentDialog.Builder().setOnEnvironmentSelectedListener(which -> chosen[0] = which).show(fm);
        fm.executePendingTransactions();
        EnvironmentDialog dialog = (EnvironmentDialog) fm.findFragmentByTag("EnvironmentDialog");

        // Clicking the pre-environment view must report PRE to the listener and remove the dialog
        // fragment.
        dialog.getDialog().findViewById(R.id.tv_envir_pre).performClick();
        fm.executePendingTransactions();
        assertEquals(EnvironmentDialog.OnEnvironmentSelectedListener.PRE, chosen[0]);
        assertNull(fm.findFragmentByTag("EnvironmentDialog"));
    }

    @Test
    public void customDialogRunsTheButtonListenerThenCloses() {
        final boolean[] confirmed = {false};
        CustomDialog dialog = new CustomDialog.Builder().setTitle("Unload").setMessage("Unload 3 boxes?")
                .setLeftButton("Cancel", null).setRightButton("OK", v -> confirmed[0] = true)
                .setCancelable(false).create();
        dialog.show(fm, dialog.getName());
        fm.executePendingTransactions();
        // The dialog must keep setCancelable(false) from the builder.
        assertTrue(!dialog.isCancelable());

        // The right button runs its listener, which sets confirmed, and the dialog is gone
        // afterwards.
        dialog.getDialog().findViewById(R.id.cpt_dialog_right_btn).performClick();
        fm.executePendingTransactions();
        assertTrue(confirmed[0]);
        assertNull(fm.findFragmentByTag("CustomDialog"));
    }

    @Test
    public void dialogsCallTheShowListenerWhenShown() {
        final int[] shown = {0};
        CustomToastDialog toast = new CustomToastDialog();
        toast.setOnShowListener(d -> shown[0]++);
        toast.showToastDialog(fm);
        fm.executePendingTransactions();
        // The dialog's show callback is delivered through the main looper's queue, so the count
        // only changes after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown[0]);
        toast.dismiss();

        new ShareCustomDialog.Builder().setTitle("分享").setMessage("分享给好友?")
                .setOnShowListener(d -> shown[0]++).show(fm);
        fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown[0]);
        ((ShareCustomDialog) fm.findFragmentByTag("CustomDialog")).dismiss();
        fm.executePendingTransactions();

        // An empty title is accepted, and the dialog still shows and calls its listener.
        new YXPermissionDialog.Builder().setTitle("").setMessage("需要相机权限")
                .setOnShowListener(d -> shown[0]++).show(fm);
        fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the three dialog types calls its show listener exactly once, giving counts of 1,
        // 2 and 3.
        assertEquals(3, shown[0]);
    }

    @Test
    public void roundImageViewGrowsToABitmapSetAfterItWasLaidOutEmpty() {
        FrameLayout root = new FrameLayout(activity);
        RoundImageView image = new RoundImageView(activity);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // With no drawable, a wrap_content view is laid out 0 wide.
        assertEquals(0, image.getWidth());

        // Worked example: after a 40 by 20 bitmap is set and the looper runs a new layout pass,
        // the view measures 40 by 20.
        image.setImageBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, image.getWidth());
        assertEquals(20, image.getHeight());
        assertTrue(image.getDrawable() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes resources as a phone does
    public void roundImageViewShowsAnXmlDrawableResourceAsItIs() {
        RoundImageView image = new RoundImageView(activity);
        image.setImageResource(R.drawable.acc_icon_placeholder); // a <shape>, which does not decode to a bitmap
        // The drawable is kept as a GradientDrawable instead of being converted.
        assertTrue(image.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void topPopupMenuLeavesOutAHiddenItem() {
        final int[] selected = {0};
        TopPopupMenu menu = new TopPopupMenu(activity);
        menu.add(1, "消息");
        menu.add(2, "首页");
        // Item 1 is hidden before show, so the popup should build a row only for item 2.
        menu.setMenuItemVisible(1, false);
        menu.setOnItemSelectedListener(item -> selected[0] = item.getItemId());
        menu.show(activity.getWindow().getDecorView());

        // The popup's content view is reached through the shadow application's latest popup
        // window.
        LinearLayout items = (LinearLayout) shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_cpt_top_menu_container);
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        // Clicking the only row reports id 2, so hiding item 1 does not shift rows onto the wrong
        // id.
        assertEquals(2, selected[0]);
    }
}
