package com.mivaro.mobile.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.FragmentManager;

import com.mivaro.mobile.components.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FragmentManager fm = activity.getFragmentManager();

    @Test
    public void environmentDialogReportsTheChosenEnvironmentAndCloses() {
        final String[] chosen = new String[1];
        new EnvironmentDialog.Builder().setOnEnvironmentSelectedListener(which -> chosen[0] = which).show(fm);
        fm.executePendingTransactions();
        EnvironmentDialog dialog = (EnvironmentDialog) fm.findFragmentByTag("EnvironmentDialog");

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
        assertTrue(!dialog.isCancelable());

        dialog.getDialog().findViewById(R.id.cpt_dialog_right_btn).performClick();
        fm.executePendingTransactions();
        assertTrue(confirmed[0]);
        assertNull(fm.findFragmentByTag("CustomDialog"));
    }
}
