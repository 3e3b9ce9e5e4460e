/*
 * Shows the boxes due for unloading at one site of a transport, lets the driver select them,
 * submits the unload confirmation and then offers a pickup task at the same site. The host must
 * call setBaseInfo and setData before the view is built, because initViews reads mUnloadInfo and
 * dataList once to fill the header and the list. confirmDischarge takes one of two paths. In
 * grid-warehouse mode, confirmUpload posts the selected box codes straight away. Otherwise the
 * presenter checks whether an e-signature is needed and either opens the signing screen or calls
 * uploadPackInfo, whose outcome comes back through onSuccess or onFail. A successful upload leads
 * to checkReturnGoods, and one shared waiting dialog is shown and hidden along the way.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import com.mivaro.sntransports.acticity.Constant;
import android.app.Activity;
import android.app.ProgressDialog;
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
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment.UnloadAdapter;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArriveUnloadFragment extends BaseFragment implements View.OnClickListener, IDischargeListBridge.IUpLoadResult {

    private TextView storeName;//站点信息
    private TextView tvTsid;//TSID编号
    private TextView tvAllCnt;//扫描总数量文本
    private CheckBox cbCheck;//标题全选
    private ConstraintLayout groupAll;//全选区域
    private TextView tvScannedAll;//已完成扫描的数量文本
    private TextView appTvConfirmDischarge;//确认卸货按钮
    private UnloadAdapter mUnloadAdapter;//列表适配器
    /**
     * Shared with mUnloadAdapter, which is built on this same list. A box counts as selected when
     * its status is "1"; "0" clears it.
     */
    private List<BoxNumInfoBean> dataList = new ArrayList<>();//列表数据
    /**
     * Holds the transport number, the next site and its description, and the allocation sign that
     * switches grid-warehouse mode. Null means the host never supplied it, which onResume and
     * confirmDischarge report as a data error.
     */
    private UnloadInfo mUnloadInfo;//基础信息
    private DischargeListPresenter presenter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private IDataSource dataSource;
    /**
     * Created lazily by showWaitingDialog and reused for every wait message, so the fragment works
     * with a single waiting dialog.
     */
    private DialogConnectionNew dialogConnectionNew;
    /**
     * 是否为网格仓
     */
    private boolean isGridStoreHouse = false;

    public ArriveUnloadFragment() {
    }

    public static ArriveUnloadFragment newInstance(String param1, String param2) {
        ArriveUnloadFragment fragment = new ArriveUnloadFragment();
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
        return R.layout.fragment_arrive_unload;
    }

    /**
     * Reads mUnloadInfo and dataList once. The header texts set here are not updated again by this
     * class, so base info and data have to be in place before this runs.
     */
    @Override
    protected void initViews(View view) {
        dataSource = new DataSource();
        presenter = new DischargeListPresenter();
        //站点信息
        storeName = view.findViewById(R.id.store_name);
        storeName.setText(String.format("%1$s %2$s", mUnloadInfo == null ? "" : mUnloadInfo.getNextSite(), mUnloadInfo == null ? "" : mUnloadInfo.getNextSiteDesc()));
        //显示数量
        tvAllCnt = view.findViewById(R.id.tv_all_cnt);
        // The total is written only here, so a later setData does not change it.
        tvAllCnt.setText(dataList.size() + "");
        //TSID编号信息
        tvTsid = view.findViewById(R.id.tv_tsid);
        tvTsid.setText(mUnloadInfo == null ? "" : mUnloadInfo.getTransportNo());
        //全选按钮
        cbCheck = view.findViewById(R.id.cb_check);
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkAll(isChecked);
            }
        });

        //全选区域
        groupAll = view.findViewById(R.id.group_all);
        groupAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行选择
                cbCheck.setChecked(!cbCheck.isChecked());
            }
        });
        mUnloadAdapter = new UnloadAdapter(dataList);
        // Grid-warehouse mode holds only when the allocation sign equals "2". A missing
        // mUnloadInfo compares "" instead, which turns the mode off, hides the select-all row and
        // leaves rows unselectable.
        isGridStoreHouse = StringUtils.equals(mUnloadInfo == null ? "" : mUnloadInfo.getAllocaSign(), "2");
        mUnloadAdapter.setItemSelectable(isGridStoreHouse);
        mUnloadAdapter.setCallBack(new UnloadAdapter.CheckStatusCallBack() {
            @Override
            public void OnItemChecked(boolean checked) {
                // Keeps the header box in step with the rows. Unticking any row clears the header,
                // and ticking the last unticked row sets it.
                if (!checked && cbCheck.isChecked()) {
                    //取消全选
                    cbCheck.setChecked(false);
                }

                if (checked && isAllSelected()) {
                    //如果是全选中那么勾选
                    cbCheck.setChecked(true);
                }
                tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rlist_box);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mUnloadAdapter);
        mUnloadAdapter.notifyDataSetChanged();

        // Must be assigned before the setChecked(true) below, because that call fires checkAll,
        // which writes to this view.
        tvScannedAll = view.findViewById(R.id.tv_scanned_all);
        tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));
        if (isGridStoreHouse) {
            groupAll.setVisibility(View.VISIBLE);
            // Grid-warehouse mode starts with every box selected. With an empty list,
            // isAllSelected is already true (0 == 0), so nothing changes.
            cbCheck.setChecked(true);
        } else {
            groupAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without base info the screen only shows blank header texts, so the driver is warned each
        // time the fragment resumes.
        if (mUnloadInfo == null) {
            CenterToast.showToast(getActivity(), 0, "数据异常，建议重新登录后尝试");
        }
    }

    /**
     * Rewrites all rows only when the header state and the rows disagree. Example with five boxes
     * all selected: unticking one gives 4/5, the row callback unticks the header, and this call
     * then sees that not all are selected, so the other four stay ticked instead of being cleared.
     */
    private void checkAll(boolean isChecked) {
        List<BoxNumInfoBean> list = mUnloadAdapter.getData();
        boolean allSelected = isAllSelected();
        if (isChecked && !allSelected) {
            for (BoxNumInfoBean bean : list) {
                bean.setBoxStatus("1");
            }
            mUnloadAdapter.notifyDataSetChanged();
        } else if (!isChecked && allSelected) {
            for (BoxNumInfoBean bean : list) {
                bean.setBoxStatus("0");
            }
            mUnloadAdapter.notifyDataSetChanged();
        }
        tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));
    }

    //判断是否全选 如果全选了则为true
    private boolean isAllSelected() {
        // An empty list counts as fully selected.
        return getSelectedCnt() == mUnloadAdapter.getData().size();
    }

    /**
     * 获取选中的数量
     */
    private int getSelectedCnt() {
        int selectedCnt = 0;
        for (BoxNumInfoBean item : mUnloadAdapter.getData()) {
            if (StringUtils.equals("1", item.getBoxStatus())) {
                selectedCnt++;
            }
        }
        return selectedCnt;
    }

    public void setBaseInfo(UnloadInfo unloadInfo) {
        mUnloadInfo = unloadInfo;
    }

    /**
     * Ticks each box whose code the presenter returns as loaded. Each code ticks at most the first
     * matching box, and codes with no match are ignored. Example: with boxes A, B and C, none
     * ticked, and codes B and X, only B is ticked and the counter reads 1/3. Needs initViews to
     * have run, since it writes tvScannedAll and notifies the adapter.
     */
    public void refreshData() {
        List<String> scannedList = presenter.getLoadedBox();
        for (String s : scannedList) {
            loop:
            for (int i = 0; i < dataList.size(); i++) {
                BoxNumInfoBean boxNumInfoBean = dataList.get(i);
                if (StringUtils.equals(s, boxNumInfoBean.getBoxCode())) {
                    boxNumInfoBean.setBoxStatus("1");
                    break loop;
                }
            }
        }
        tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));
        mUnloadAdapter.notifyDataSetChanged();
    }

    /**
     * Refills the existing list instead of replacing it, so the adapter keeps the same list
     * object. Null leaves the current boxes as they are, and the adapter is not notified here.
     */
    public void setData(List<BoxNumInfoBean> data) {
        if (data != null) {
            dataList.clear();
            dataList.addAll(data);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The waiting dialog is shown before branching, and each branch is responsible for hiding it
     * again.
     */
    public void confirmDischarge() {
        if (mUnloadInfo == null) {
            CenterToast.showToast(getActivity(), 0, "数据异常，建议重新登录后尝试");
            return;
        }
        showWaitingDialog(true, "");
        if (isGridStoreHouse) {
            //网格仓直接调用确认卸货
            confirmUpload();
        } else {
            //卸货完成之前检查是否需要电签
            //type:2表示卸货
            presenter.isNeedSign(mUnloadInfo.getTransportNo(), mUnloadInfo.getNextSite(), "2", new IDischargeListBridge.ISignCallBack<SignInfoBean>() {
                @Override
                public void success(SignInfoBean result, String msg) {
                    // The dialog is hidden before either opening the signing screen or uploading;
                    // uploadPackInfo shows it again.
                    showWaitingDialog(false, "");
                    // When a signature is required, the upload does not happen here. It waits for
                    // the signing screen, which is opened with request code REQUEST_SIGN.
                    if (result.isSign()) {
                        //需要电子签名，启动电子签在电子签收后完成卸货
                        SignActivity.startForResult(getActivity(), Constant.REQUEST_SIGN, "卸车完成",
                                "签字即代表扫描箱码已确认卸车！"
                                , mUnloadInfo.getNextSite(), String.valueOf(result.getBoxTotal()));
                    } else {
                        //无需电签，直接调用确认卸货
                        uploadPackInfo("");
                    }

                }

                @Override
                public void failed(String msg) {
                    showWaitingDialog(false, "");
                    // A failed signature check leaves the fragment open, so the driver can try
                    // again.
                    CenterToast.showToast(getContext(), 0, msg);
                }
            });

        }
    }


    private ProgressDialog newProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.unload_uploading_data));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * 上传卸货信息
     */
    public void uploadPackInfo(String imgUrl) {

        // Each upload gets a fresh presenter, which reports back to this fragment through
        // onSuccess or onFail. mUnloadInfo is dereferenced without a check. confirmDischarge
        // passes an empty image URL when no signature is needed.
        IDischargeListBridge.IDisChargeListPresenter presenter = new DischargeListPresenter();
        LoadedBoxBean loadedBoxBean = new LoadedBoxBean();
        loadedBoxBean.setShpmntno(mUnloadInfo.getTransportNo());
        loadedBoxBean.setNextSite(mUnloadInfo.getNextSite());
        // The user and the coordinates come from the application singleton. The coordinates are
        // sent as their String.valueOf text.
        loadedBoxBean.setUserId(SNTransportApplication.getInstance().getmUser().getUserId());
        loadedBoxBean.setUserName(SNTransportApplication.getInstance().getmUser().getUserName());
        loadedBoxBean.setLongitude(String.valueOf(SNTransportApplication.getInstance().getmLongitude()));
        loadedBoxBean.setLatitude(String.valueOf(SNTransportApplication.getInstance().getmLatitude()));
        // The unloading time is the device's current local time in "yyyy-MM-dd HH:mm:ss".
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loadedBoxBean.setUnloadingTime(dateFormat.format(new Date(System.currentTimeMillis())));
        loadedBoxBean.setImgUrl(imgUrl);
        presenter.uploadPackInfo(loadedBoxBean, imgUrl, this);
        // Shown again after the request starts, because the no-signature path reaches here with
        // the dialog already hidden.
        showWaitingDialog(true, "");
    }

    /**
     * 确认卸货上传 网格仓 直接提交到 后台
     */
    private void confirmUpload() {
        // Builds a comma-separated list of the selected box codes with no leading comma. Selecting
        // P1 and P3 out of P1, P2 and P3 gives "P1,P3".
        String boxNums = "";
        for (BoxNumInfoBean box : mUnloadAdapter.getData()) {
            if (StringUtils.equals("1", box.getBoxStatus())) {
                if (StringUtils.isEmpty(boxNums)) {
                    boxNums = StringUtils.join(new String[]{boxNums, box.getBoxCode()});
                } else {
                    boxNums = StringUtils.join(new String[]{boxNums, ",", box.getBoxCode()});
                }
            }
        }
        // With nothing selected no request is sent: the dialog is closed, an error sound plays and
        // the driver is told to select boxes first.
        if (StringUtils.isEmpty(boxNums)) {
            showWaitingDialog(false, "");
            Player.getInstance().printerror();
            CenterToast.showToast(getContext(), 0, "请先选择需要卸货的箱码！");
            return;
        }
        dataSource.uploadGridPackInfo(mUnloadInfo.getTransportNo(), mUnloadInfo.getNextSite(),
                boxNums, new IOKHttpCallBack<JsonBase>() {
                    @Override
                    public void onSuccess(JsonBase result) {
                        if (result == null) {
                            Player.getInstance().printerror();
                            CenterToast.showToast(getActivity(), 0, "数据异常，请重试");
                            finishAndReturn();
                            showWaitingDialog(false, "");
                            return;
                        }
                        try {
                            // On "S" the dialog stays up, and checkReturnGoods replaces its
                            // message with the pickup query text.
                            if ("S".equals(result.getReturnCode())) {
                                Player.getInstance().printok();
                                //上传成功，页面操作如下：1. 检查是否回货
                                checkReturnGoods();
                            } else {
                                Player.getInstance().printerror();
                                //显示失败信息
                                CenterToast.showToast(getActivity(), 0, result.getReturnMessage());
                                finishAndReturn();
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
                        finishAndReturn();
                        showWaitingDialog(false, "");
                    }
                });
    }

    @Override
    public void onSuccess(String result, String msg, List<String> errorBox) {
        try {
            showWaitingDialog(false, "");
            // Follows the same rules as the grid-warehouse path: "S" moves on to checkReturnGoods,
            // and any other code shows msg and finishes the host activity.
            if ("S".equals(result)) {
                Player.getInstance().printok();
                //上传成功，页面操作如下：1. 检查是否回货
                checkReturnGoods();
            } else {
                Player.getInstance().printerror();
                //显示失败信息
                CenterToast.showToast(getActivity(), 0, msg);
                finishAndReturn();
            }
        } catch (Exception e) {
            Log.d("exit", "exit error");
        }
    }

    @Override
    public void onFail(String msg) {
        // A failed upload closes the host activity after showing the message.
        showWaitingDialog(false, "");
        //上传失败
        CenterToast.showToast(getActivity(), 0, msg);
        finishAndReturn();
    }

    /**
     * 展示取件弹框
     */
    private void showPickDialog() {
        // Both buttons finish the host activity. The positive button first opens the pickup screen
        // for this site, with a task bean that carries only the transport number.
        DialogCommon dialogCommon = new DialogCommon(getContext());
        dialogCommon.setTitle("卸货完成");
        dialogCommon.setMessage("当前站点还有取货任务，是否直接取件！");
        dialogCommon.setPositiveButton("去取件", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickData pickData = new PickData();
                pickData.setStartSite(mUnloadInfo.getNextSite());
                pickData.setSiteName(mUnloadInfo.getNextSiteDesc());
                TaskDetailsBean taskDetailsBean = new TaskDetailsBean();
                taskDetailsBean.setTransportNo(mUnloadInfo.getTransportNo());
                startActivity(new Intent(getActivity(), PickDetailActivity.class)
                        .putExtra("TASK", taskDetailsBean)
                        .putExtra("DATA", pickData));
                finishAndReturn();
            }
        });
        dialogCommon.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndReturn();
            }
        });
        dialogCommon.show();
    }

    /**
     * 接口检查当前站点是否有回货的任务 如果有的话就提示用户
     */
    private void checkReturnGoods() {
        // The message tells the driver that pickup tasks are being looked up, replacing the
        // submitting text left from the upload.
        showWaitingDialog(true, "查询取件任务中...");
        // Queries pickup tasks at the next site over a window from three days before today to one
        // day after, both sent as "yyyy-MM-dd". With today as day D, the range is D-3 through D+1.
        dataSource.queryPickGoodsCount(mUnloadInfo.getTransportNo(), "",
                mUnloadInfo.getNextSite(), ""
                , DateUtils.addDays(DateUtils.getSystemDate("yyyy-MM-dd HH:mm:ss"), -3, "yyyy-MM-dd"),
                DateUtils.addDays(DateUtils.getSystemDate("yyyy-MM-dd HH:mm:ss"), 1, "yyyy-MM-dd"),
                new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        if (result == null) {
                            //数据为空的情况下 只提示卸货完成 不做其他业务逻辑
                            CenterToast.showToast(getActivity(), 0, getString(R.string.unload_load_scan_success));
                            finishAndReturn();
                            showWaitingDialog(false, "");
                        } else {
                            String count = result.getReturnData();
                            // Only a success code with a numeric count above zero offers the
                            // pickup dialog. A count of "0", a non-numeric value or any other code
                            // falls through to the plain success message.
                            if (StringUtils.equals("S", result.getReturnCode()) && !StringUtils.isEmpty(count) && StringUtils.isNumber(count) && Integer.parseInt(count) > 0) {
                                //有取件任务 提示用户是否直接去取件
                                showWaitingDialog(false, "");
                                showPickDialog();
                            } else {
                                //不能回货 则提示卸货成功
                                CenterToast.showToast(getActivity(), 0, getString(R.string.unload_load_scan_success));
                                finishAndReturn();
                                showWaitingDialog(false, "");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        // The unload has already been accepted by this point, so a failed pickup
                        // query still reports success and closes the activity.
                        CenterToast.showToast(getActivity(), 0, getString(R.string.unload_load_scan_success));
                        finishAndReturn();
                        showWaitingDialog(false, "");
                    }
                });
    }


    private void finishAndReturn() {
        // Asynchronous callbacks can arrive after the fragment is detached, when getActivity
        // returns null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * With show true, an empty msg shows the default submitting text. With show false, the dialog
     * is hidden only if it is showing. If no activity is attached when the dialog is first needed,
     * a toast appears instead and no dialog is made.
     */
    private void showWaitingDialog(boolean show, String msg) {
        if (dialogConnectionNew == null) {
            if (getActivity() != null) {
                dialogConnectionNew = new DialogConnectionNew(getActivity());
            } else {
                CenterToast.showToast(getContext(), 0, "数据异常请退出重试");
            }
        }
        if (dialogConnectionNew != null) {
            if (show) {
                dialogConnectionNew.setMessage(StringUtils.isEmpty(msg) ? "提交中..." : msg);
                dialogConnectionNew.show();
            } else {
                if (dialogConnectionNew.isShowing()) {
                    dialogConnectionNew.dismiss();
                }
            }
        }
    }
}
