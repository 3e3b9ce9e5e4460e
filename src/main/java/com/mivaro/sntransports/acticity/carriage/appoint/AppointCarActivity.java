/*
 * Hosts the carrier assignment flow. AppointCarFragment is shown first, and when the shared
 * AppointCarViewModel asks for it, a CarsFragment is stacked on top to pick a truck, trailer or
 * driver. The DealerTask arrives as the "DATA" intent extra and is passed to the ViewModel after
 * every observer is registered. The observers turn ViewModel LiveData into a loading dialog,
 * toasts, picker navigation, and a RESULT_OK finish once submission succeeds. When the drivers
 * LiveData holds exactly one driver, that driver is written into the task's AppointCar without
 * user input.
 */
package com.mivaro.sntransports.acticity.carriage.appoint;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.carriage.bean.AppointCar;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.SearchParams;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class AppointCarActivity extends AppCompatActivity {

    private AppointCarViewModel mViewModel;
    private DealerTask mTask;
    private DialogConnectionNew mDialogConnectionNew;
    private AppointCarFragment appointCarFragment;

    private ImageView mSubBack;
    private TextView mSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_car_activity);

        mDialogConnectionNew = new DialogConnectionNew(this);

        appointCarFragment = AppointCarFragment.newInstance();
        mSubBack = (ImageView) findViewById(R.id.sub_back);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        mSubTitle.setText("指派车辆");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After recreation the fragment manager restores its own fragments, so the base fragment
        // is added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, appointCarFragment)
                    .addToBackStack("AppointCarFragment")
                    .commit();
        }

        // getParcelableExtra returns null when the extra is missing, and that null is passed
        // straight on to updateDealerTask.
        mTask = (DealerTask) getIntent().getParcelableExtra("DATA");
        // Scoped to the activity, so the fragment's getActivity() lookup and the pickers get this
        // same instance and share its state.
        mViewModel = ViewModelProviders.of(this).get(AppointCarViewModel.class);
        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg msg) {
                if (msg != null) {
                    if (msg.isShow()) {
                        mDialogConnectionNew.setMessage(msg.getMsg());
                        mDialogConnectionNew.show();
                    } else {
                        mDialogConnectionNew.hide();
                    }
                }
            }
        });
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!TextUtils.isEmpty(s)) {
                    CenterToast.showToast(AppointCarActivity.this, 0, s);
                }
            }
        });
        mViewModel.getShowCarFragment().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show != null && show) {
                    showCars();
                }
            }
        });
        mViewModel.getSubmitSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean s) {
                if (s != null && s) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        //存储当前配送司机
        mViewModel.getDrivers().observe(this, new Observer<List<DriverInfoBean>>() {
            @Override
            public void onChanged(@Nullable List<DriverInfoBean> driverInfoBeans) {
                // Only a single driver is filled in automatically; zero or several drivers leave
                // the choice to the user. This step expects dealerTask to already hold a task that
                // has an AppointCar.
                if (!CollectionUtils.isEmpty(driverInfoBeans) && driverInfoBeans.size() == 1) {
                    AppointCar appointCar = mViewModel.getDealerTask().getValue().getAppointCar();
                    appointCar.setDriverInfo(driverInfoBeans.get(0));
                    mViewModel.updateDealerTaskCar(appointCar);
                }
            }
        });
        mViewModel.updateDealerTask(mTask);
    }

    /**
     * The search key is the one the fragment wrote to searchConfig before calling showCarFragment.
     * An empty key shows a toast and opens nothing.
     */
    private void showCars() {
        String searchType = mViewModel.getSearchConfig().getValue();
        if (StringUtils.isEmpty(searchType)) {
            CenterToast.showToast(this, 0, "请重新选择");
            return;
        }
        SearchParams searchParams = new SearchParams();
        searchParams.setKey(searchType);
        switch (searchType) {
            case "truck_trail_id":
                mSubTitle.setText("请选择挂车");
                break;
            case "driver_name":
                //param1车皮号
                mSubTitle.setText("请选择司机");
                // The driver search is narrowed by the chosen car's number and its lifnr, so a
                // truck must be chosen before drivers can be listed.
                searchParams.setParam1(mViewModel.getDealerTask().getValue().getAppointCar().getCarNo());
                searchParams.setParam2(mViewModel.getDealerTask().getValue().getAppointCar().getLifnr());
                break;
            default:
                mSubTitle.setText("请选择指派车辆");
                break;
        }
        // add, not replace, keeps AppointCarFragment alive underneath so it shows again when the
        // picker is popped.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, CarsFragment.newInstance(searchParams))
                .addToBackStack("CarsFragment")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // More than one fragment means a picker is on top, so the title is restored and the picker
        // popped at once. Otherwise the activity finishes directly. This avoids popping the base
        // fragment's back-stack entry, which would leave the container empty.
        if (getSupportFragmentManager().getFragments().size() > 1) {
            mSubTitle.setText("指派车辆");
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }
}
