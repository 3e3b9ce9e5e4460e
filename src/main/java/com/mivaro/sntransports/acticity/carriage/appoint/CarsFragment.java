/*
 * Shows a searchable list from which the user picks a truck, a trailer or a driver, with the kind
 * chosen by the key of the SearchParams stored through newInstance. Queries go through the
 * activity-scoped AppointCarViewModel, whose car, driver and trailer LiveData lists all feed one
 * CarsAdapter. Tapping a row checks its status fields and, when they pass, writes the choice into
 * the shared DealerTask and leaves the screen. onViewCreated builds the views and adapter, and
 * onActivityCreated then gets the view model, registers observers and listeners, and runs the
 * first query through getSearchConfig. Typing is debounced through a Handler so that only the last
 * pause triggers a query.
 */
package com.mivaro.sntransports.acticity.carriage.appoint;

import com.mivaro.sntransports.acticity.Constant;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.bean.AppointCar;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.SearchParams;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CarsFragment extends Fragment {
    private final static String ARGUMENTS_KEY = "DATA";
    private RecyclerView mRecyclerView;
    private EditText mEtSearchContent;
    private View ivTextClear;
    private CarsAdapter mAdater;
    private AppointCarViewModel mViewModel;
    private DialogConnectionNew dialogConnectionNew;
    private ConstraintLayout clSwitch;
    private CheckBox switchName;
    private TextView tvNotice;
    /**
     * A Handler built with no Looper binds to the Looper of the thread that creates the fragment;
     * it only handles the delayed query messages posted by the text watcher.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.MSG_WHAT_QUERY:
                    // Runs the search with whatever text the field holds when the 500 ms delay
                    // ends, not the text at the time of the keystroke.
                    queryData(getArguments().getParcelable(ARGUMENTS_KEY), mEtSearchContent.getText().toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the search parameters in the arguments Bundle so that every later getArguments() call
     * in this class can read them back under the same key.
     */
    public static CarsFragment newInstance(SearchParams param) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGUMENTS_KEY, param);
        CarsFragment mFragment = new CarsFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.car_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtSearchContent = (EditText) view.findViewById(R.id.et_search_content);
        clSwitch = (ConstraintLayout) view.findViewById(R.id.cl_switch);
        switchName = (CheckBox) view.findViewById(R.id.switch_name);
        // This listener calls mViewModel, which is only assigned in onActivityCreated, so it
        // relies on that method having run before the user toggles the box.
        switchName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, drivers are listed by the truck in param1 instead of by typed
                // name, so the field is disabled and cleared before queryData sees the checked
                // state and takes its plate branch.
                if (isChecked) {
                    tvNotice.setText(R.string.name_switch_open_notice);
                    mEtSearchContent.setEnabled(false);
                    mEtSearchContent.setText("");
                    queryData(getArguments().getParcelable(ARGUMENTS_KEY), "");
                } else {
                    tvNotice.setText(R.string.name_switch_close_notice);
                    mEtSearchContent.setEnabled(true);
                    mEtSearchContent.requestFocus();
                    SearchParams params = getArguments().getParcelable(ARGUMENTS_KEY);
                    // When unchecked, the list is reloaded by name with an empty search text,
                    // using param2 as the first argument, the same value queryData passes as
                    // lifnr.
                    mViewModel.queryDriverByName(params.getParam2(), "");
                }
            }
        });
        SearchParams params = getArguments().getParcelable(ARGUMENTS_KEY);
        // The switch row is only shown for driver searches, and the field starts editable only if
        // the box is unchecked; a null params falls back to an empty key and hides the row.
        if (StringUtils.equals("driver_name", params == null ? "" : params.getKey())) {
            clSwitch.setVisibility(View.VISIBLE);
            mEtSearchContent.setEnabled(!switchName.isChecked());
        } else {
            clSwitch.setVisibility(View.GONE);
        }
        tvNotice = (TextView) view.findViewById(R.id.tv_notice);
        ivTextClear = view.findViewById(R.id.iv_text_clear);
        ivTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearchContent.setText("");
            }
        });
        mRecyclerView = view.findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dialogConnectionNew = new DialogConnectionNew(getActivity());
        dialogConnectionNew.setMessage("查询中...");
        // Starts with an empty list; the observers in onActivityCreated later swap in the real
        // rows with replaceData.
        mAdater = new CarsAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdater);
        mAdater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchParams params = getArguments().getParcelable(ARGUMENTS_KEY);
                DealerTask dealerTask = mViewModel.getDealerTask().getValue();
                // The key decides which bean type each row holds, so the casts below only hold
                // because getSearchConfig configured the adapter with the same key.
                switch (params == null ? "" : params.getKey()) {
                    case "truck_id":
                        AppointCar appointCar = (AppointCar) mAdater.getData().get(position);
                        // 单车或车头需非冻结且审核通过，非车头时还需适配车型
                        if ((StringUtils.equals("2", appointCar.getCarCategory()) || StringUtils.equals("1", appointCar.getCarCategory())) && (StringUtils.equals("1", appointCar.getZvehdel()) || StringUtils.equals("2", appointCar.getZvehdel())) && StringUtils.equals("2", appointCar.getReviewStatus())) {
                            // A row passes if its match field is the string "true" or its category
                            // is "2". For example, category "1" with match "false" is rejected
                            // with the length message.
                            if ("true".equals(appointCar.getMatch()) || StringUtils.equals("2", appointCar.getCarCategory())) {
                                mViewModel.updateDealerTaskCar(appointCar);
                                // Also asks for the drivers tied to this plate; that result lands
                                // in the shared drivers LiveData, which this fragment only shows
                                // for driver searches.
                                mViewModel.queryDriverByPlate(appointCar.getCarNo());
                                hideSoftKeyboard(mEtSearchContent);
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            } else {
                                showMessage("当前指派车型长度小于限定车型，不可输入!");
                            }
                        } else {
                            showMessage("请选择非冻结并且审核通过的单车或者车头");
                        }
                        break;
                    case "truck_trail_id":
                        // Trailer and driver choices change the AppointCar already held by the
                        // dealer task, so without a task there is nothing to update and the tap is
                        // refused.
                        if (dealerTask == null) {
                            showMessage("数据异常，请退出重试");
                            return;
                        }
                        AppointCar appointCarTrail = dealerTask.getAppointCar();
                        TruckIdBeanNew truckIdBeanNew = (TruckIdBeanNew) mAdater.getData().get(position);
                        // 车挂需非冻结且审核通过
                        if (StringUtils.equals("3", truckIdBeanNew.getCarType()) && (StringUtils.equals("1", truckIdBeanNew.getZvehdel()) || StringUtils.equals("2", truckIdBeanNew.getZvehdel())) && StringUtils.equals("2", truckIdBeanNew.getReviewStatus())) {
                            // The same frozen and review checks as for trucks apply, but here
                            // isMatch() must be true with no category exception.
                            if (truckIdBeanNew.isMatch()) {
                                appointCarTrail.setTrailInfo(truckIdBeanNew);
                                mViewModel.updateDealerTaskCar(appointCarTrail);
                                hideSoftKeyboard(mEtSearchContent);
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            } else {
                                showMessage("当前指派车型长度小于限定车型，不可输入!");
                            }
                        } else {
                            showMessage("请选择非冻结并且审核通过的车挂");
                        }
                        break;
                    case "driver_name":
                        if (dealerTask == null) {
                            showMessage("数据异常，请退出重试");
                            return;
                        }
                        AppointCar appointCar1 = dealerTask.getAppointCar();
                        DriverInfoBean driverInfoBean = (DriverInfoBean) mAdater.getData().get(position);
                        // A driver whose isDelete field is "X" is refused; any other value, null
                        // included, is accepted.
                        if ("X".equals(driverInfoBean.getIsDelete())) {
                            showMessage("请输入非冻结的司机姓名");
                            return;
                        }
                        appointCar1.setDriverInfo(driverInfoBean);
                        mViewModel.updateDealerTaskCar(appointCar1);
                        hideSoftKeyboard(mEtSearchContent);
                        // Unlike the other two branches, this one calls getActivity() without a
                        // null check.
                        getActivity().onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SearchParams params = getArguments().getParcelable(ARGUMENTS_KEY);
        // Scoping the view model to the activity shares its LiveData and DealerTask with the other
        // screens of that activity; observing with this fragment stops updates once it is
        // destroyed.
        mViewModel = ViewModelProviders.of(getActivity()).get(AppointCarViewModel.class);
        mViewModel.getCars().observe(this, new Observer<List<AppointCar>>() {
            @Override
            public void onChanged(@Nullable List<AppointCar> appointCars) {
                // Every result closes the loading dialog, even a null one, which getSearchConfig
                // posts when it resets the lists.
                hidDialog();
                if (appointCars != null) {
                    mAdater.replaceData(appointCars);
                }
            }
        });
        mViewModel.getDrivers().observe(this, new Observer<List<DriverInfoBean>>() {
            @Override
            public void onChanged(List<DriverInfoBean> driverInfoBeans) {
                hidDialog();
                // Plate lookups made after a truck is chosen also post to this LiveData, so the
                // list is only replaced when this fragment is a driver search.
                if (driverInfoBeans != null && StringUtils.equals(params == null ? "" : params.getKey(), "driver_name")) {
                    mAdater.replaceData(driverInfoBeans);
                }
            }
        });
        mViewModel.getTrailIds().observe(this, new Observer<List<TruckIdBeanNew>>() {
            @Override
            public void onChanged(@Nullable List<TruckIdBeanNew> truckIdBeanNews) {
                hidDialog();
                if (truckIdBeanNews != null) {
                    mAdater.replaceData(truckIdBeanNews);
                }
            }
        });
        // Any editor action hides the keyboard, but only the search action starts a query at once
        // and consumes the event.
        mEtSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(mEtSearchContent);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryData(getArguments().getParcelable(ARGUMENTS_KEY), mEtSearchContent.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s && s.toString().length() > 0) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                }
                // Debounce: any pending query is removed before a new one is queued 500 ms ahead,
                // so typing "abc" quickly sends one query, 500 ms after the "c". The message is
                // obtained before removeMessages, which is harmless because it is not queued yet.
                Message msg = mHandler.obtainMessage();
                mHandler.removeMessages(Constant.MSG_WHAT_QUERY);
                msg.what = Constant.MSG_WHAT_QUERY;
                mHandler.sendMessageDelayed(msg, 500);
            }
        });
        // Called last so that the observers above are already registered when the first results
        // arrive.
        getSearchConfig();
    }

    /**
     * 根据对应业务请求数据
     */
    private void queryData(SearchParams key, String content) {
        // Each key maps to a different view model query, and every branch shows the loading dialog
        // first; the matching observer dismisses it. An unknown key does nothing and shows no
        // dialog.
        switch (key.getKey()) {
            case "driver_name":
                String truckId = key.getParam1();
                String lifnr = key.getParam2();
                dialogConnectionNew.show();
                // The switch state, not the text, picks the driver query: checked uses the truck
                // in param1 and ignores content, unchecked searches param2 drivers by the typed
                // name.
                if (switchName.isChecked()) {
                    mViewModel.queryDriverByPlate(truckId);
                } else {
                    mViewModel.queryDriverByName(lifnr, content);
                }
                break;
            case "truck_trail_id":
                DealerTask dealerTask = mViewModel.getDealerTask().getValue();
                // Without a dealer task, an empty AppointCar and empty strings are used so the
                // trailer query still runs with blank filters.
                AppointCar appointCarTrail = dealerTask == null ? new AppointCar() : dealerTask.getAppointCar();
                String busSysNo = dealerTask == null ? "" : dealerTask.getBusSysNo();
                // getAppointCar() may return null, so the group and car numbers fall back to empty
                // strings as well.
                String carGroupNo = appointCarTrail == null ? "" : appointCarTrail.getCarGroupNo();
                String carNo = appointCarTrail == null ? "" : appointCarTrail.getCarNo();
                String planOutTime = dealerTask == null ? "" : dealerTask.getPlanOutTime();
                String downCarType = dealerTask == null ? "" : dealerTask.getDownCarType();
                dialogConnectionNew.show();
                mViewModel.queryTrailId(busSysNo, carGroupNo, carNo, content, planOutTime, downCarType);
                break;
            case "truck_id":
                dialogConnectionNew.show();
                // Truck searches only send the typed text, with none of the dealer task's fields.
                mViewModel.queryCarList(content);
                break;
            default:
                break;
        }
    }

    /**
     * 选择搜索类型
     */
    private void getSearchConfig() {
        //重置viewmodel里面的数据
        mViewModel.getCars().setValue(null);
        // Clearing all three lists removes results left in the shared view model by an earlier
        // search; the observers skip null values, so the adapter stays empty until the new query
        // answers.
        mViewModel.getDrivers().setValue(null);
        mViewModel.getTrailIds().setValue(null);
        SearchParams params = getArguments().getParcelable(ARGUMENTS_KEY);
        // The adapter must know the key before data arrives, because it decides how each row is
        // shown and what the click handler casts it to.
        mAdater.setConfig(params.getKey());
        queryData(params, mEtSearchContent.getText().toString());
    }

    @Override
    public void onDestroy() {
        // Dropping queued messages keeps a pending debounced query from calling queryData after
        // the fragment is gone; the dialog is closed so it does not outlive the screen.
        mHandler.removeCallbacksAndMessages(null);
        hidDialog();
        super.onDestroy();
    }

    /**
     * 隐藏弹出框
     */
    private void hidDialog() {
        // Only dismisses a dialog that has been created and is on screen, so calling this twice or
        // before onViewCreated does nothing.
        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
            dialogConnectionNew.dismiss();
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(View v) {
        // Hides the keyboard through the window token of the given view, so the view must be
        // attached to a window for this to take effect.
        InputMethodManager im = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 弹出toast提示
     */
    private void showMessage(String message) {
        // Shows the message through getActivity(), so it is meant for use while the fragment is
        // attached.
        CenterToast.showToast(getActivity(), 0, message);
    }
}
