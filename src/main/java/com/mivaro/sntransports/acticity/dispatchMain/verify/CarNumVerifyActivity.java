/*
 * Hosts the plate-recognition audit flow, swapping a site-search fragment and a record-list
 * fragment in one container under the control of CarNumVerifyViewModel. The activity observes
 * three LiveData values from that view model. Messages become centered toasts, and loading states
 * show or dismiss one progress dialog. A fragment-type value switches between the search and list
 * screens, and each switch to the list also sets loadList to true. Back navigation pops the
 * fragment stack while more than one fragment is present and finishes the activity otherwise.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;

public class CarNumVerifyActivity extends AppCompatActivity {

    /**
     * Value observed on showFragmentType that puts the site-search screen on top of the container.
     */
    public static final String TYPE_SEARCH = "search";
    /**
     * Value observed on showFragmentType that brings the audit list forward and triggers loadList.
     */
    public static final String TYPE_LIST = "list";

    private ImageView mSubBack;
    private TextView mSubTitle;

    /**
     * One dialog reused for every loading state; its text is replaced from each LoadingMsg before
     * it is shown.
     */
    private DialogConnectionNew dialogConnectionNew;

    CarNumVerifyViewModel viewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_num_verify_activity);

        mSubBack = findViewById(R.id.sub_back);
        mSubTitle = findViewById(R.id.sub_title);
        mSubTitle.setText("请选择物流中心");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dialogConnectionNew = new DialogConnectionNew(this);
        dialogConnectionNew.setMessage("查询中...");
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes and any fragment that asks for it with this activity gets the same
        // instance.
        viewModel = ViewModelProviders.of(this).get(CarNumVerifyViewModel.class);
        viewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                showMessage(msg);
            }
        });
        viewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg loadingMsg) {
                // A null LoadingMsg is ignored, so the dialog keeps its current state.
                if (loadingMsg != null) {
                    if (loadingMsg.isShow()) {
                        dialogConnectionNew.setMessage(loadingMsg.getMsg());
                        dialogConnectionNew.show();
                    } else {
                        hidDialog();
                    }
                }
            }
        });
        viewModel.getShowFragmentType().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String model) {
                if (TYPE_SEARCH.equals(model)) {
                    mSubTitle.setText("请选择物流中心");
                    // add rather than replace keeps the list underneath and records the search on
                    // the back stack, so a later pop returns to that same list.
                    getSupportFragmentManager().beginTransaction().add(R.id.container, SearchSitesFragment.newInstance()).addToBackStack("SearchSitesFragment").commit();
                } else if (TYPE_LIST.equals(model)) {
                    mSubTitle.setText("车牌识别审核");
                    // More than one fragment means the search was added over an existing list, so
                    // popping reveals it; otherwise a fresh list replaces the only fragment.
                    if (getSupportFragmentManager().getFragments().size() > 1) {
                        getSupportFragmentManager().popBackStack();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, CarsNumVerifyListFragment.newInstance()).addToBackStack("CarsNumVerifyListFragment").commit();
                    }

                    // Set on both branches, so the list reloads whether it was revealed by a pop
                    // or newly created.
                    viewModel.getLoadList().setValue(true);
                }
            }
        });
        // The first screen is the site search, and it is not on the back stack, so back from it
        // finishes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchSitesFragment.newInstance()).commit();
    }

    private void showMessage(String msg) {
        CenterToast.showToast(this, 0, msg);
    }

    /**
     * Checks isShowing so dismiss is only called on a visible dialog; onDestroy relies on this.
     */
    private void hidDialog() {
        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
            dialogConnectionNew.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Two or more fragments means the search sits over the list, so a pop restores the list
        // and its title; with one fragment the activity closes.
        if (getSupportFragmentManager().getFragments().size() > 1) {
            mSubTitle.setText("车牌识别审核");
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from outliving its window.
        hidDialog();
        super.onDestroy();
    }
}
