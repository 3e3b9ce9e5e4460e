/*
 * Shows the boxes of one transport waiting to be unloaded at its next site, lets the driver mark
 * them, and submits the unloading. The host must call setBaseInfo and setData before the view is
 * built, because initViews reads both once. Selection lives in each BoxNumInfoBean's box status
 * ("1" means selected), which the adapter, the select-all box and the "selected/total" label all
 * read. On confirm, a grid storehouse posts the selected box codes straight through the data
 * source; otherwise the presenter asks whether a signature is needed, and the upload result
 * returns through onSuccess/onFail. Every successful upload then runs checkReturnGoods, which
 * either offers a pick task or finishes the host activity with a result code.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment;

import com.mivaro.sntransports.acticity.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.acticity.common.sign.SignActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.LoadedBoxBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.UnloadInfo;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickData;
import com.mivaro.sntransports.acticity.driverMain.taskList.pick.PickDetailActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.DateUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.sound.Player;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class UnloadFragment extends BaseFragment implements View.OnClickListener, IDischargeListBridge.IUpLoadResult {
    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Transport header: transport number, next site and its description, and allocation sign. It
     * is null until setBaseInfo is called, and the confirm handler and onResume check for that.
     */
    private UnloadInfo mUnloadInfo;

    private TextView appTvConfirmDischarge;
    private TextView storeName;
    private TextView tvTsid;
    private TextView tvAllCnt;
    /**
     * Shows the selected count over the list size. For example, 3 of 5 boxes with status "1" reads
     * "3/5".
     */
    private TextView tvScannedAll;

    private CheckBox cbCheck;
    private ConstraintLayout groupAll;

    private UnloadAdapter mUnloadAdapter;
    /**
     * The same list instance is handed to the adapter in initViews. setData clears and refills it
     * rather than replacing it.
     */
    private List<BoxNumInfoBean> dataList = new ArrayList<>();
    private IDataSource dataSource;
    private DialogConnectionNew dialogConnectionNew;
    private DischargeListPresenter presenter;

    // 是否是网格库
    private boolean isGridStoreHouse = false;

    public UnloadFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UnloadFragment.
     */
    public static UnloadFragment newInstance(String param1, String param2) {
        UnloadFragment fragment = new UnloadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_unload;
    }

    @Override
    protected void initViews(View view) {
        // A fresh data source and presenter are made on each view creation. The presenter serves
        // refreshData's scanned-box lookup and the signature check.
        dataSource = new DataSource();
        presenter = new DischargeListPresenter();
        // 下一站
        storeName = (TextView) view.findViewById(R.id.store_name);
        // With no header info both parts are empty, so the label holds just the separating space.
        storeName.setText(String.format("%1$s %2$s", mUnloadInfo == null ? "" : mUnloadInfo.getNextSite(),
                mUnloadInfo == null ? "" : mUnloadInfo.getNextSiteDesc()));
        tvAllCnt = (TextView) view.findViewById(R.id.tv_all_cnt);
        // Reflects only what setData put in before the view was built. setData itself does not
        // update this label.
        tvAllCnt.setText(dataList.size() + "");
        appTvConfirmDischarge = (TextView) view.findViewById(R.id.app_tv_confirm_discharge);
        //运单号
        tvTsid = view.findViewById(R.id.tv_tsid);
        tvTsid.setText(mUnloadInfo == null ? "" : mUnloadInfo.getTransportNo());
        // 全选按钮
        cbCheck = view.findViewById(R.id.cb_check);
        // checkAll rewrites statuses only when the list is not already in the requested state. The
        // programmatic setChecked calls from the item callback therefore just sync the box and do
        // not wipe or fill the whole list.
        cbCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                checkAll(checked);
            }
        });
        groupAll = view.findViewById(R.id.group_all);
        // The whole row toggles the checkbox, which in turn fires the listener above.
        groupAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbCheck.setChecked(!cbCheck.isChecked());
            }
        });

        appTvConfirmDischarge.setOnClickListener(this);
        mUnloadAdapter = new UnloadAdapter(dataList);

        // 网格库
        isGridStoreHouse = StringUtils.equals(mUnloadInfo != null ? mUnloadInfo.getAllocaSign() : "", "2");
        mUnloadAdapter.setItemSelectable(isGridStoreHouse);
        // Runs after a single row is toggled and keeps the select-all box consistent with the
        // rows.
        mUnloadAdapter.setCallBack(new UnloadAdapter.CheckStatusCallBack() {
            @Override
            public void OnItemChecked(boolean checked) {
                // Example: all 5 boxes are ticked and one is unticked. The box is cleared, and
                // checkAll(false) finds 4 of 5 selected, so it leaves the other four alone.
                if (!checked && cbCheck.isChecked()){
                    cbCheck.setChecked(false);
                }
                // The last unticked row was just ticked, so the select-all box is ticked too.
                // checkAll(true) then sees everything already selected and changes nothing.
                if (checked && isAllSelected()){
                    cbCheck.setChecked(true);
                }
                tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));
            }
        });
        RecyclerView rlistBox = (RecyclerView) view.findViewById(R.id.rlist_box);
        rlistBox.setLayoutManager(new LinearLayoutManager(getContext()));
        rlistBox.setAdapter(mUnloadAdapter);
        mUnloadAdapter.notifyDataSetChanged();

        tvScannedAll = (TextView) view.findViewById(R.id.tv_scanned_all);
        tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));

        // For grid storehouses the select-all row is shown and, when the box starts unticked,
        // ticking it fires checkAll(true). That marks every box "1", so 5 boxes read "5/5".
        if (isGridStoreHouse) {
            groupAll.setVisibility(View.VISIBLE);
            cbCheck.setChecked(true); // 默认全选
        } else {
            groupAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats on every resume while the header is still missing. Confirm shows the same
        // warning and refuses to proceed.
        if (mUnloadInfo == null) {
            CenterToast.showToast(getActivity(), 0, "数据异常，建议重新登录后尝试");
        }
    }

    /**
     * Applies the select-all box state to every row, then refreshes the count label whether or not
     * anything changed.
     */
    private void checkAll(boolean checked) {
        List<BoxNumInfoBean> list = mUnloadAdapter.getData();
        boolean allSelected = isAllSelected();
        // Example: 2 of 5 selected and the box is ticked, so all 5 become "1". Unticking only
        // clears them when all 5 are selected, which is what lets a single-row untick leave the
        // others as they are.
        if (checked && !allSelected) { // 运单明细全选
            for (BoxNumInfoBean bean : list) {
                bean.setBoxStatus("1");
            }
            mUnloadAdapter.notifyDataSetChanged();
        } else if (!checked && allSelected) {
            for (BoxNumInfoBean bean : list) {
                bean.setBoxStatus("0");
            }
            mUnloadAdapter.notifyDataSetChanged();
        }
        tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));
    }

    /**
     * 判断是否全选
     *
     * @return
     */
    private boolean isAllSelected() {
        // An empty list counts as fully selected, because 0 equals 0.
        return getSelectedCnt() == mUnloadAdapter.getData().size();
    }

    /**
     * 获取已选数
     *
     * @return
     */
    private int getSelectedCnt() {
        // Only an exact status of "1" counts. Any other value, including null, counts as
        // unselected.
        int selectedCnt = 0;
        for (BoxNumInfoBean item : mUnloadAdapter.getData()) {
            if (StringUtils.equals("1", item.getBoxStatus())) {
                selectedCnt++;
            }
        }
        return selectedCnt;
    }

    /**
     * 设置面板基础基本信息：运单号、下一站等
     *
     * @param unloadInfo
     */
    public void setBaseInfo(UnloadInfo unloadInfo) {
        // Only stores the reference. The labels and grid mode are read from it in initViews, so
        // calling this later does not update them.
        mUnloadInfo = unloadInfo;
    }

    /**
     * 本地刷新列表为已扫描
     */
    public void refreshData() {
        // Each box code the presenter reports as scanned marks the matching row "1". Codes with no
        // row are ignored, and rows are never cleared here. The views must already exist, since
        // the label and adapter are used directly.
        List<String> scannedList = presenter.getLoadedBox();
        for (String boxNum : scannedList) {
            for (int i = 0; i < dataList.size(); i++) {
                BoxNumInfoBean boxNumInfoBean = dataList.get(i);
                if (StringUtils.equals(boxNum, boxNumInfoBean.getBoxCode())) {
                    boxNumInfoBean.setBoxStatus("1");
                    // Only the first row with a given code is marked. A duplicate code further
                    // down stays as it was.
                    break;
                }
            }
        }
        tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));
        mUnloadAdapter.notifyDataSetChanged();
    }

    /**
     * 设置需脱和已脱的相关信息
     *
     * @param data 需脱和已脱信息
     */
    public void setData(List<BoxNumInfoBean> data) {
        // A null argument keeps the previous contents. The adapter and labels are not refreshed
        // here; initViews or refreshData do that.
        if (data != null) {
            dataList.clear();
            dataList.addAll(data);
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the confirm button is routed here; the other clicks have their own listeners.
        if (v.getId() == R.id.app_tv_confirm_discharge) {

            if (mUnloadInfo == null) {
                CenterToast.showToast(getActivity(), 0, "数据异常，建议重新登录后尝试");
                return;
            }
            // The waiting dialog goes up before branching, and each branch, including its
            // callbacks, is responsible for dismissing it.
            showWaitingDialog(true, "");
            if (isGridStoreHouse) {
                confirmUpload();
            }else {
                // Non-grid flow: asks the presenter whether this transport's unloading at the next
                // site needs a signature before uploading.
                presenter.isNeedSign(mUnloadInfo.getTransportNo(), mUnloadInfo.getNextSite(), "2",
                        new IDischargeListBridge.ISignCallBack<SignInfoBean>() {
                    @Override
                    public void success(SignInfoBean result,String msg) {
                        showWaitingDialog(false, "");
                        // Needs a signature: the signing screen is started for result with request
                        // code REQUEST_SIGN, and no upload happens here. Without one, the upload goes
                        // ahead with an empty image URL.
                        if (result.isSign()) { // 需要签字
                            SignActivity.startForResult(getActivity(), Constant.REQUEST_SIGN, "卸车完成",
                                    "签字即代表扫描箱码已确认卸车！", mUnloadInfo.getNextSite(), String.valueOf(result.getBoxTotal()));
                        }else { // 不需要签字
                            uploadPackInfo("");
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        showWaitingDialog(false, "");
                        CenterToast.showToast(getContext(), 0, msg);
                    }
                });
            }
        }
    }

    /**
     * 卸车数据上传
     *
     */
    public void uploadPackInfo(String imgUrl) {
        // A separate presenter instance performs the upload. It reports back to this fragment
        // through the IUpLoadResult methods onSuccess and onFail.
        IDischargeListBridge.IDisChargeListPresenter presenter = new DischargeListPresenter();
        LoadedBoxBean loadedBoxBean = new LoadedBoxBean();
        loadedBoxBean.setShpmntno(mUnloadInfo.getTransportNo());
        loadedBoxBean.setNextSite(mUnloadInfo.getNextSite());
        // Requires the application's current user to be set. The coordinates are whatever the
        // application last stored.
        loadedBoxBean.setUserId(SNTransportApplication.getInstance().getmUser().getUserId());
        loadedBoxBean.setUserName(SNTransportApplication.getInstance().getmUser().getUserName());
        loadedBoxBean.setLongitude(String.valueOf(SNTransportApplication.getInstance().getmLongitude()));
        loadedBoxBean.setLatitude(String.valueOf(SNTransportApplication.getInstance().getmLatitude()));
        // The unloading time uses the device's local clock and the pattern year-month-day
        // hour:minute:second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loadedBoxBean.setUnloadingTime(formatter.format(new Date(System.currentTimeMillis())));

        loadedBoxBean.setImgUrl(imgUrl);
        presenter.uploadPackInfo(loadedBoxBean, imgUrl, this);
        // The dialog is shown again after the request starts and is dismissed in onSuccess or
        // onFail.
        showWaitingDialog(true, "");
    }

    /**
     * 确认卸车，上传网格库数据
     */
    private void confirmUpload() {
        // Builds a comma-separated list of the selected box codes. For example, with A and C
        // selected and B not, the result is "A,C".
        String boxNums = "";
        for (BoxNumInfoBean box : mUnloadAdapter.getData()) {
            if (StringUtils.equals("1", box.getBoxStatus())) {
                if (StringUtils.isEmpty(boxNums)) {
                    boxNums = StringUtils.join(new String[]{boxNums, box.getBoxCode()}); // 第一个不带“,”
                } else {
                    boxNums = StringUtils.join(new String[]{boxNums, ",", box.getBoxCode()});
                }
            }
        }
        // When nothing is selected, no request is sent. The dialog is dismissed, the error sound
        // plays and the host stays open.
        if (StringUtils.isEmpty(boxNums)) { // 一台都没选
            showWaitingDialog(false, "");
            Player.getInstance().printerror();
            CenterToast.showToast(getContext(), 0, "请先选择需要卸货的箱码！");
            return;
        }
        dataSource.uploadGridPackInfo(mUnloadInfo.getTransportNo(), mUnloadInfo.getNextSite(), boxNums, new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                // A null response cancels the host activity with RESULT_CANCELED after the error
                // sound and toast.
                if (result == null) {
                    Player.getInstance().printerror();
                    CenterToast.showToast(getActivity(), 0, "数据异常，请重试");
                    finishAndReturn(Activity.RESULT_CANCELED);
                    showWaitingDialog(false, "");
                    return;
                }
                try {
                    // Return code "S" means success. After the OK sound, checkReturnGoods takes
                    // over the dialog and the finishing.
                    if ("S".equals(result.getReturnCode())) {
                        Player.getInstance().printok();
                        checkReturnGoods();
                    } else {
                        Player.getInstance().printerror();
                        CenterToast.showToast(getActivity(), 0, result.getReturnMessage());
                        finishAndReturn(Activity.RESULT_CANCELED);
                        showWaitingDialog(false, "");
                    }

                } catch (Exception e) {
                    Log.d("exit", "exit error");
                    showWaitingDialog(false, "");
                }
            }

            @Override
            public void onFailed(String result) {
                CenterToast.showToast(getActivity(), 0, result);
                finishAndReturn(Activity.RESULT_CANCELED);
                showWaitingDialog(false, "");
            }
        });
    }

    /**
     * 卸车数据返回执行方式
     *
     * @param result
     */
    @Override
    public void onSuccess(String result, String msg, List<String> errorBox) {
        // Result for the signed or unsigned upload. "S" leads on to the pick-task check, and any
        // other code shows the message and finishes the host with RESULT_CANCELED.
        try {
            showWaitingDialog(false, "");
            if ("S".equals(result)) {
                Player.getInstance().printok();
                checkReturnGoods();
            } else {
                Player.getInstance().printerror();
                CenterToast.showToast(getActivity(), 0, msg);
                finishAndReturn(Activity.RESULT_CANCELED);
            }
        } catch (Exception e) {
            // An exception is only logged. The dialog has already been dismissed at the top.
            Log.d("exit", "exit error");
        }
    }

    /**
     * 卸车数据上传异常回调
     *
     * @param msg 异常信息
     */
    @Override
    public void onFail(String msg) {
        // Upload failure dismisses the dialog, shows the message and finishes the host with
        // RESULT_CANCELED.
        showWaitingDialog(false, "");
        CenterToast.showToast(getActivity(), 0, msg);
        finishAndReturn(Activity.RESULT_CANCELED);
    }

    /**
     * 弹出关联取件
     */
    private void showPickDialog() {
        // Both buttons finish the host activity. "Go pick" first opens the pick detail screen for
        // this transport, using the unload's next site as the pick start site, and returns
        // RESULT_OK. Cancel returns RESULT_CANCELED.
        DialogCommon dialogCommon = new DialogCommon(getContext());
        dialogCommon.setTitle("卸货完成");
        dialogCommon.setMessage("当前站点还有取货任务，是否直接取件！");
        dialogCommon.setPositiveButton("去取件", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转
                PickData pickData = new PickData();
                pickData.setStartSite(mUnloadInfo.getNextSite());
                pickData.setSiteName(mUnloadInfo.getNextSiteDesc());

                TaskDetailsBean taskDetailsBean = new TaskDetailsBean();
                taskDetailsBean.setTransportNo(mUnloadInfo.getTransportNo());

                startActivity(new Intent(getActivity(), PickDetailActivity.class).
                        putExtra("TASK", taskDetailsBean).putExtra("DATA",
                        pickData));
                finishAndReturn(Activity.RESULT_OK);
            }
        });
        dialogCommon.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAndReturn(Activity.RESULT_CANCELED);
            }
        });
        dialogCommon.show();
    }

    /**
     * Asks how many pick tasks this transport has at the next site, within a window running from
     * three days before today to one day after, with both bounds formatted as year-month-day. A
     * count of "2" opens the pick dialog. A count of "0", a non-"S" code or a non-numeric count
     * shows the success toast and returns RESULT_OK. A null response or a failure still shows the
     * success toast, since the unload itself went through, but returns RESULT_CANCELED.
     */
    private void checkReturnGoods() {
        // The dialog is normally already open from the upload, so this call only changes its
        // message.
        showWaitingDialog(true, "查询取件任务中...");
        dataSource.queryPickGoodsCount(mUnloadInfo.getTransportNo(), "",
                mUnloadInfo.getNextSite(), "",
                DateUtils.addDays(DateUtils.getSystemDate("yyyy-MM-dd HH:mm:ss"), -3, "yyyy-MM-dd"),
                DateUtils.addDays(DateUtils.getSystemDate("yyyy-MM-dd HH:mm:ss"), 1, "yyyy-MM-dd"),
                new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        if (result != null) {
                            String count = result.getReturnData();
                            if (StringUtils.equals("S", result.getReturnCode()) && !StringUtils.isEmpty(count)
                                    && StringUtils.isNumber(count) && Integer.parseInt(count) > 0) {
                                showWaitingDialog(false, "");
                                showPickDialog();
                            } else {
                                CenterToast.showToast(getActivity(), 0, getString(R.string.unload_load_scan_success));
                                finishAndReturn(Activity.RESULT_OK);
                                showWaitingDialog(false, "");
                            }
                        } else {
                            CenterToast.showToast(getActivity(), 0, getString(R.string.unload_load_scan_success));
                            finishAndReturn(Activity.RESULT_CANCELED);
                            showWaitingDialog(false, "");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        CenterToast.showToast(getActivity(), 0, getString(R.string.unload_load_scan_success));
                        finishAndReturn(Activity.RESULT_CANCELED);
                        showWaitingDialog(false, "");
                    }
                });
    }

    /**
     * Does nothing once the fragment is detached, so late callbacks cannot finish anything.
     */
    private void finishAndReturn(int result) {
        if (getActivity() != null) {
            getActivity().setResult(result);
            getActivity().finish();
        }
    }

    /**
     * 显示等待框
     */
    private void showWaitingDialog(boolean w, String msg) {
        // Creates the dialog once, bound to the current activity. If the fragment is detached on
        // the first call, only a toast appears and neither showing nor hiding happens.
        if (dialogConnectionNew == null) {
            if (getActivity() != null) {
                dialogConnectionNew = new DialogConnectionNew(getActivity());
            } else {
                CenterToast.showToast(getContext(), 0, "数据异常请退出重试");
            }
        }
        if (dialogConnectionNew != null) {
            if (w) {// 显示
                // An empty message falls back to the default submitting text.
                dialogConnectionNew.setMessage(StringUtils.isEmpty(msg) ? "提交中..." : msg);
                dialogConnectionNew.show();
            } else {
                // Hiding is skipped when the dialog is not showing, so the repeated dismiss calls
                // in the callbacks are harmless.
                if (dialogConnectionNew.isShowing()) {
                    dialogConnectionNew.dismiss();
                }
            }
        }
    }

}
