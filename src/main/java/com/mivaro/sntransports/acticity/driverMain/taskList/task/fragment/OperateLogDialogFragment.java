/*
 * A bottom sheet that shows a shipment's transport number, car number, trailer number, driver and
 * getHandId value, and lists the shipment's operation log fetched from the server. newInstance
 * stores the TaskDetailsBean as a Parcelable, onCreate reads it back, and onViewCreated fills the
 * header from it. Each onResume posts the transport number as shipmentNo to the log endpoint and
 * parses the JSON into ResponseBean<LogList>. A non-empty list goes to the adapter; otherwise a
 * toast explains, and the progress bar is hidden. The sheet opens fully expanded and the close
 * button hides it.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter.OperateLogAdapter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.LogList;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.OperateLog;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperateLogDialogFragment extends BottomSheetDialogFragment {

    private static final String KEY_TASK_DETAIL = "TASK_DETAIL";

    private TextView mTvTransNo;
    private TextView mTvCarNo;
    private TextView mTvkch;
    private TextView mTvUser;
    private TextView mTvPhone;
    private ImageButton mBtnClose;
    private CardView mCvCar;
    private ContentLoadingProgressBar mCpbLoading;
    private RecyclerView mList;

    private TaskDetailsBean mDetail;
    private OperateLogAdapter mOperateLogAdapter;
    /**
     * Assigned only inside the show listener, so the close button relies on the dialog having been
     * shown first.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private List<OperateLog> mOperateLogList;

    public static OperateLogDialogFragment newInstance(TaskDetailsBean data) {
        OperateLogDialogFragment fragment = new OperateLogDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TASK_DETAIL, data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog parent = (BottomSheetDialog) dialog;
                //获得bottom sheet wrapper——FrameLayout
                FrameLayout bottomSheet = (FrameLayout) parent.findViewById(R.id.design_bottom_sheet);
                //第一次显示的时候，bottom sheet 的状态为expanded
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // With skipCollapsed set, dragging down hides the sheet instead of stopping at the
                // collapsed peek height.
                bottomSheetBehavior.setSkipCollapsed(true);
            }
        });
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDetail stays null without arguments, and onViewCreated and loadData both read it, so
        // the fragment must be created through newInstance.
        if (getArguments() != null) {
            mDetail = getArguments().getParcelable(KEY_TASK_DETAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_operate_logt_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTvTransNo = (TextView) view.findViewById(R.id.tv_trans_no);
        mTvCarNo = (TextView) view.findViewById(R.id.tv_car_no);
        mTvUser = (TextView) view.findViewById(R.id.tv_user);
        // The view with id btn_phone is bound as a TextView and shows the getHandId value.
        mTvPhone = (TextView) view.findViewById(R.id.btn_phone);
        mCvCar = (CardView) view.findViewById(R.id.cv_car);
        mCpbLoading = (ContentLoadingProgressBar) view.findViewById(R.id.cpb_loading);
        mList = (RecyclerView) view.findViewById(R.id.list);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);

        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; loadData later replaces its contents through setNewData once
        // the log arrives.
        mOperateLogAdapter = new OperateLogAdapter(new ArrayList<OperateLog>());
        mList.setAdapter(mOperateLogAdapter);
        mTvkch = (TextView) view.findViewById(R.id.tv_kch_value);

        mTvTransNo.setText(mDetail.getTransportNo());
        mTvCarNo.setText(mDetail.getCarNo());
        mTvUser.setText(mDetail.getDriverName());
        mTvPhone.setText(mDetail.getHandId());
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        View tv_kch = view.findViewById(R.id.tv_kch);
        // The trailer label and value appear only when getTrailerNo is non-empty; null or "" hides
        // both.
        if (TextUtils.isEmpty(mDetail.getTrailerNo())) {

            mTvkch.setVisibility(View.GONE);
            tv_kch.setVisibility(View.GONE);

        } else {
            mTvkch.setVisibility(View.VISIBLE);
            tv_kch.setVisibility(View.VISIBLE);
            mTvkch.setText(mDetail.getTrailerNo());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the log is fetched again whenever the sheet comes back to the
        // foreground.
        loadData();

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }


    private void loadData() {
        Map<String, Object> data = new HashMap<>();
        // The server looks up the log by the transport number, sent under the key shipmentNo.
        data.put("shipmentNo", mDetail.getTransportNo());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("truckStatus/profile/getTruckOperationLogList.action"), data, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    // The TypeToken keeps the generic type, so Gson builds a LogList as the return
                    // data instead of a generic map.
                    ResponseBean<LogList> data = gson.fromJson(result, new TypeToken<ResponseBean<LogList>>() {
                    }.getType());
                    if (data != null) {
                        if ("S".equals(data.getReturnCode())) {
                            LogList logList = data.getReturnData();
                            // A null body, a null list or an empty list all show the no-records
                            // toast and leave the adapter's current rows untouched.
                            if (logList == null || logList.getLogList() == null || logList.getLogList().size() <= 0) {
                                CenterToast.showToast(getContext(), 0, "暂无操作记录");
                            } else {
                                mOperateLogAdapter.setNewData(logList.getLogList());
                            }
                        } else if ("E".equals(data.getReturnCode())) {
                            CenterToast.showToast(getContext(), 0, data.getReturnMessage());
                        }
                    } else {
                        CenterToast.showToast(getContext(), 0, "操作记录获取失败，请稍后再试");
                    }
                } catch (Exception e) {
                    CenterToast.showToast(getContext(), 0, "操作记录获取失败，请稍后再试");
                    e.printStackTrace();
                    mCpbLoading.setVisibility(View.GONE);
                    return;
                }
                // Reached after each path that did not throw, including the no-data and error-code
                // cases.
                mCpbLoading.setVisibility(View.GONE);


            }

            @Override
            public void onFailed(String result) {
                // On network failure only the callback's message is shown; the adapter keeps
                // whatever it held.
                mCpbLoading.setVisibility(View.GONE);
                CenterToast.showToast(getContext(), 0, result);

            }
        });
    }
}
