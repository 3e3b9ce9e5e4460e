/*
 * Shows the task's route, vehicle types, distance, times and current assignment, and turns taps
 * into selection requests. Everything is read from the activity-scoped AppointCarViewModel's
 * dealerTask, so a choice made in a picker fragment shows up here through observation. Each
 * selection tap writes a search key to searchConfig and then calls showCarFragment, and the host
 * activity turns that into a picker. The appoint button opens an agreement dialog, and accepting
 * it calls submitCar.
 */
package com.mivaro.sntransports.acticity.carriage.appoint;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.bean.AppointCar;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.dialog.DialogCommonAuth;
import com.mivaro.sntransports.utils.StringUtils;

public class AppointCarFragment extends Fragment implements View.OnClickListener {

    private AppointCarViewModel mViewModel;

    private Button mBtnAppoint;
    private TextView mTvAppointName;
    private TextView tvAppointDriverName;
    private TextView mTvAppointPhone;
    private ImageView mIvArrow;
    private ImageView ivArrowName;
    private TextView mTvTypeJDContent;
    private TextView mTvTypeContent;
    private TextView mTvName;
    private TextView mTvTimeText;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvLbAppoint;
    private TextView tvLbName;
    private TextView mTvToPath;
    private TextView mTvDistance;
    private TextView mTvTime;
    private ImageView ivArrowTrail;
    private Group trailGroup;
    private TextView tvLbTrail;
    private TextView tvTrailId;

    public static AppointCarFragment newInstance() {
        return new AppointCarFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appoint_car_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvTypeContent = (TextView) view.findViewById(R.id.tv_type_content);
        mTvTypeJDContent = (TextView) view.findViewById(R.id.tv_type_jd_content);
        mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
        mTvToPath = (TextView) view.findViewById(R.id.tv_to_path);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvTimeText = (TextView) view.findViewById(R.id.tv_time_text);
        mTvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        mTvLbAppoint = (TextView) view.findViewById(R.id.tv_lb_appoint);
        mIvArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        mTvAppointName = (TextView) view.findViewById(R.id.tv_appoint_name);
        mTvAppointPhone = (TextView) view.findViewById(R.id.tv_appoint_phone);
        mBtnAppoint = (Button) view.findViewById(R.id.btn_appoint);

        tvLbTrail = (TextView) view.findViewById(R.id.tv_lb_trail);
        ivArrowTrail = (ImageView) view.findViewById(R.id.iv_arrow_trail);
        tvTrailId = (TextView) view.findViewById(R.id.tv_trail_id);
        trailGroup = (Group) view.findViewById(R.id.trail_group);

        tvLbName = (TextView) view.findViewById(R.id.tv_lb_name);
        ivArrowName = (ImageView) view.findViewById(R.id.iv_arrow_name);
        tvAppointDriverName = (TextView) view.findViewById(R.id.tv_appoint_driver_name);
        mBtnAppoint.setOnClickListener(this);
        mTvLbAppoint.setOnClickListener(this);
        mIvArrow.setOnClickListener(this);
        tvLbTrail.setOnClickListener(this);
        ivArrowTrail.setOnClickListener(this);
        tvTrailId.setOnClickListener(this);
        mTvAppointName.setOnClickListener(this);
        tvLbName.setOnClickListener(this);
        ivArrowName.setOnClickListener(this);
        tvAppointDriverName.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through getActivity() so this fragment shares the activity's instance and sees
        // task updates made anywhere in the flow.
        mViewModel = ViewModelProviders.of(getActivity()).get(AppointCarViewModel.class);
        mViewModel.getDealerTask().observe(this, new Observer<DealerTask>() {
            @Override
            public void onChanged(@Nullable DealerTask task) {
                if (task != null) {
                    mTvName.setText(task.getRouteName());
                    mTvTypeContent.setText(task.getCarType() + task.getCarTypeDesc());
                    mTvTypeJDContent.setText(task.getDownCarTypeDesc());//下单车型文字
                    mTvDistance.setText(getDistanceText(task));
                    // The countdown label and its value hide together when remainTime is empty.
                    // Only mTvTimeText receives the value itself; mTvTime only changes visibility.
                    mTvTimeText.setVisibility(TextUtils.isEmpty(task.getRemainTime()) ? View.GONE : View.VISIBLE);
                    mTvTime.setVisibility(TextUtils.isEmpty(task.getRemainTime()) ? View.GONE : View.VISIBLE);
                    mTvTimeText.setText(task.getRemainTime());
                    mTvStartTime.setText(task.getPlanOutTime());
                    mTvEndTime.setText(task.getPlanInTime());
                    AppointCar car = task.getAppointCar();
                    if (car != null) {
                        mTvAppointName.setText(car.getCarNo());
                        DriverInfoBean driverInfo = car.getDriverInfo();
                        // A missing driver leaves the name and phone empty, which keeps the
                        // appoint button disabled below.
                        tvAppointDriverName.setText(driverInfo == null ? "" : driverInfo.getZtmdnameDr());
                        mTvAppointPhone.setText(driverInfo == null ? "" : driverInfo.getPhoneNo());
                        // Car category "2" shows the trailer row and makes a trailer required
                        // before the appoint button is enabled.
                        if (StringUtils.equals("2", car.getCarCategory())) {
                            trailGroup.setVisibility(View.VISIBLE);
                            TruckIdBeanNew trail = car.getTrailInfo();
                            tvTrailId.setText(trail == null ? "" : trail.getZvehtab());
                        } else {
                            trailGroup.setVisibility(View.GONE);
                        }
                        // The rule reads the text views just filled: it needs a truck number and a
                        // driver name, plus a trailer when the category is "2". Example: category
                        // "2" with truck and driver set but no trailer leaves tvTrailId empty, so
                        // the button stays disabled.
                        mBtnAppoint.setEnabled(!TextUtils.isEmpty(mTvAppointName.getText())
                                && !TextUtils.isEmpty(tvAppointDriverName.getText())
                                && (!StringUtils.equals("2", car.getCarCategory())
                                || !TextUtils.isEmpty(tvTrailId.getText())));
                    } else {
                        // With no AppointCar yet, every selection field is cleared and submission
                        // is blocked.
                        mTvAppointName.setText("");
                        tvTrailId.setText("");
                        tvAppointDriverName.setText("");
                        mTvAppointPhone.setText("");
                        trailGroup.setVisibility(View.GONE);
                        mBtnAppoint.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each group of three views, a label, an arrow and a value, maps to one search key.
        switch (v.getId()) {
            case R.id.iv_arrow:
            case R.id.tv_lb_appoint:
            case R.id.tv_appoint_name:
                mViewModel.getSearchConfig().setValue("truck_id");
                mViewModel.showCarFragment();
                break;
            case R.id.tv_trail_id:
            case R.id.tv_lb_trail:
            case R.id.iv_arrow_trail:
                mViewModel.getSearchConfig().setValue("truck_trail_id");
                mViewModel.showCarFragment();
                break;
            case R.id.iv_arrow_name:
            case R.id.tv_appoint_driver_name:
            case R.id.tv_lb_name:
                // The driver picker opens only when a truck is shown and no driver is yet set.
                // Once a driver is filled in, taps on these views do nothing.
                if (!StringUtils.isEmpty(mTvAppointName.getText()) && StringUtils.isEmpty(tvAppointDriverName.getText())) {
                    mViewModel.getSearchConfig().setValue("driver_name");
                    mViewModel.showCarFragment();
                }
                break;
            case R.id.btn_appoint:
                DialogCommonAuth dialogAuth = new DialogCommonAuth(getActivity());
                dialogAuth.setTitle("承运商承运须知");
                dialogAuth.setMessage(getActivity().getString(R.string.auth_appoint));
                // Submission happens only through this button, after the user accepts the carrier
                // terms.
                dialogAuth.setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewModel.submitCar();
                    }
                });
                dialogAuth.setNegativeButton("不同意", null);
                dialogAuth.show();
                break;
            default:
                break;
        }
    }

    /**
     * Formats the distance as "约…公里". If getDistance throws, the field shows empty text instead.
     */
    private String getDistanceText(DealerTask task) {
        try {
            return "约" + task.getDistance() + "公里";
        } catch (Exception e) {
            return "";
        }
    }
}
