/*
 * Shows a dialog fragment even after the host's state has been saved. It sets the framework
 * DialogFragment's private mDismissed and mShownByMe fields through reflection, then adds itself
 * in a transaction committed with commitAllowingStateLoss. Subclasses must supply getName.
 */
package com.mivaro.mobile.components.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Field;

public abstract class SuningDialogFragment extends DialogFragment{


    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            Class<DialogFragment> clazz = DialogFragment.class;
            Field dismissed;

            // If a field lookup or write fails, the exception is logged before any transaction
            // begins, so the dialog is not shown.
            dismissed = clazz.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = clazz.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }catch (NoSuchFieldException e){
            SuningLog.e("",e);
        }catch (IllegalAccessException e){
            SuningLog.e("",e);
        }catch (Exception e){
            SuningLog.e("",e);
        }

    }

    public abstract String getName();

}
