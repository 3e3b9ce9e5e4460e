/*
 * Hosts the fragment-based flow for binding a new truck, with all fragments sharing one
 * BindTruckViewModel scoped to this activity. On first creation it places BindTruckFragment in the
 * container. After that the view model drives the screen through LiveData: two flags push
 * TruckFragment or TruckTypeFragment on top, a message stream shows toasts, and a loading stream
 * shows or hides a connection dialog. A true submit result closes the activity with RESULT_OK.
 * Back presses pop fragments until only one is left, and then the activity finishes.
 */
package com.mivaro.sntransports.acticity.register.driver;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.register.driver.fragment.BindTruckFragment;
import com.mivaro.sntransports.acticity.register.driver.fragment.TruckFragment;
import com.mivaro.sntransports.acticity.register.driver.fragment.TruckTypeFragment;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;

public class BindNewTruckActivity extends AppCompatActivity {

    private BindTruckViewModel mViewModel;
    private DialogConnectionNew mDialogConnectionNew;
    private BindTruckFragment bindTruckFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_new_truck_activity);
        mDialogConnectionNew = new DialogConnectionNew(this);
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // it again would stack a duplicate; in that case bindTruckFragment stays null.
        if (savedInstanceState == null) {
            bindTruckFragment = BindTruckFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, bindTruckFragment)
                    .addToBackStack("AppointCarFragment")
                    .commit();
        }
        // ViewModelProviders.of(this) returns the same instance for this activity across
        // configuration changes, and to any fragment that requests it with this activity as owner.
        mViewModel = ViewModelProviders.of(this).get(BindTruckViewModel.class);
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Null or empty messages are skipped, so clearing the message value shows nothing.
                if (!TextUtils.isEmpty(s)) {
                    CenterToast.showToast(BindNewTruckActivity.this, 0, s);
                }
            }
        });
        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg loadingMsg) {
                // The text is set before show or dismiss so a visible dialog always shows the
                // latest message; loadingMsg is expected to be non-null here.
                mDialogConnectionNew.setMessage(loadingMsg.getMsg());
                if (loadingMsg.isShow()) {
                    mDialogConnectionNew.show();
                } else {
                    mDialogConnectionNew.dismiss();
                }
            }
        });
        mViewModel.getShowCarFragment().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The null check avoids unboxing a null Boolean; a false value is ignored and
                // opens nothing.
                if (aBoolean != null && aBoolean) {
                    showCars();
                }
            }
        });
        mViewModel.getShowTypeFragment().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    showType();
                }
            }
        });
        mViewModel.getSubmitSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    CenterToast.showToast(BindNewTruckActivity.this, 0, "提交成功");
                    // RESULT_OK is set before finish so a caller that started this screen for a
                    // result can tell the submit succeeded.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void showCars() {
        // add rather than replace keeps the fragment underneath in the container, so popping this
        // entry returns to it unchanged.
        getSupportFragmentManager().beginTransaction().add(R.id.container, TruckFragment.newInstance())
                .addToBackStack("TruckFragment").commit();
    }


    private void showType() {
        getSupportFragmentManager().beginTransaction().add(R.id.container, TruckTypeFragment.newInstance())
                .addToBackStack("TruckTypeFragment").commit();
    }

    @Override
    public void onBackPressed() {
        // The first fragment was also added to the back stack, so popping it would leave an empty
        // container. With BindTruckFragment plus TruckFragment the count is 2 and back pops to 1;
        // the next back press finishes the activity.
        if (getSupportFragmentManager().getFragments().size() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
