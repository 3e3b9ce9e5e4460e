/*
 * Form screen for binding a truck. It shows the carrier and station from the logged-in user's
 * info, lets the user open pickers for the truck and the type, and submits the pair through the
 * ViewModel. The ViewModel is obtained from the activity, so the picker fragments write their
 * choices into the same instance, and the LiveData observers here update both fields when the user
 * returns. Every observer callback ends in checkSubmit, which enables the bind button only once
 * both choices show real values instead of the placeholder text.
 */
package com.mivaro.sntransports.acticity.register.driver.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.acticity.register.driver.BindTruckViewModel;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.utils.AppConstant;

/**
 * A single onClick, switching on view id, handles the bind button and both picker fields.
 */
public class BindTruckFragment extends Fragment implements View.OnClickListener {

    private BindTruckViewModel mViewModel;
    private View mSubBack;
    private TextView mSubTitle;
    private TextView mTvCys;
    private TextView mTvWlzx;
    private TextView mTvTruck;
    private TextView mTvType;
    private Button mBtnBind;

    public static BindTruckFragment newInstance() {
        return new BindTruckFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bind_truck_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubBack = view.findViewById(R.id.sub_item_back_view);
        mSubTitle = (TextView) view.findViewById(R.id.sub_title);
        mSubTitle.setText("绑定车辆");
        // The back arrow delegates to the activity's back handling, so the fragment back stack
        // decides what shows next.
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mTvCys = (TextView) view.findViewById(R.id.tv_cys);
        mTvWlzx = (TextView) view.findViewById(R.id.tv_wlzx);
        mTvTruck = (TextView) view.findViewById(R.id.tv_truck);
        mTvType = (TextView) view.findViewById(R.id.tv_type);
        mBtnBind = (Button) view.findViewById(R.id.btn_bind);
        mBtnBind.setOnClickListener(this);
        mTvTruck.setOnClickListener(this);
        mTvType.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The carrier and station lines are built as code, a space, then the name from the shared
        // user info; checkSubmit reads these texts later.
        UserInfo userInfo = AppConstant.getInstance().getUserInfo();
        mTvCys.setText(userInfo.getLifnr() + " " + userInfo.getLifnrName());
        mTvWlzx.setText(userInfo.getStationCode() + " " + userInfo.getStationName());
        // Scoped to the activity rather than the fragment, so this is the same ViewModel instance
        // that the truck and type pickers use.
        mViewModel = ViewModelProviders.of(getActivity()).get(BindTruckViewModel.class);
        mViewModel.getCarType().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String type) {
                // Only "0" and "1" are known types, and each gets its label and the dark text
                // color. Null, empty or any other code falls back to the grey placeholder "请选择",
                // which checkSubmit treats as not chosen.
                if (!TextUtils.isEmpty(type)) {
                    if ("0".equals(type)) {
                        mTvType.setText("0：干线");
                        mTvType.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                    } else if ("1".equals(type)) {
                        mTvType.setText("1：支线");
                        mTvType.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                    } else {
                        mTvType.setText("请选择");
                        mTvType.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                    }
                } else {
                    mTvType.setText("请选择");
                    mTvType.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                }
                checkSubmit();
            }
        });
        mViewModel.getCar().observe(this, new Observer<TruckInfoShortCut>() {
            @Override
            public void onChanged(@Nullable TruckInfoShortCut truckInfoShortCut) {
                // A null car, as when nothing has been picked, restores the grey placeholder so
                // the button stays disabled.
                if (truckInfoShortCut != null) {
                    mTvTruck.setText(truckInfoShortCut.getZvehtab());
                    mTvTruck.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                } else {
                    mTvTruck.setText("请选择");
                    mTvTruck.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                }
                checkSubmit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind:
                // Sends the plate text shown on screen, the selected car's id and the selected
                // type code; the button is enabled only after both observers have put real values
                // in place.
                mViewModel.submitCarGroup(mTvTruck.getText().toString(), mViewModel.getCar().getValue().getZvehid(), mViewModel.getCarType().getValue());
                break;
            case R.id.tv_type:
                // These only ask the ViewModel to show a picker; the choice comes back later
                // through the observed LiveData.
                mViewModel.showTypeFragment();
                break;
            case R.id.tv_truck:
                mViewModel.showCarFragment();
                break;
        }
    }


    /**
     * The button is enabled only when the carrier and station texts are non-empty and neither the
     * truck nor the type field still shows the placeholder. For example, with a truck picked but
     * the type still "请选择", the button stays disabled. It is recomputed on each observer change.
     */
    public void checkSubmit() {
        mBtnBind.setEnabled(!(TextUtils.isEmpty(mTvCys.getText()) || TextUtils.isEmpty(mTvWlzx.getText()) || "请选择".equals(mTvTruck.getText()) || "请选择".equals(mTvType.getText())));
    }
}
