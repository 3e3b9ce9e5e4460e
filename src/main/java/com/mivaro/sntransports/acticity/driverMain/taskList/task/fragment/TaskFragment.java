/*
 * Shows the driver's task list as a paged pull-to-refresh list and routes taps on tasks and on
 * per-row buttons to detail screens, docking, station arrive/depart, pick lists and abnormal
 * reports. Loading is driven from outside: a pull calls the host's refresh callback with a history
 * flag, a page number and a direction, and the host answers with setDataList and stopRefresh,
 * which advance nextPage and clear isLoading. loadData starts a refresh only once the view exists,
 * the fragment is visible and no load is running. Station arrive/depart goes through the
 * presenter, and when plate recognition is required the request parameters wait in fields until
 * the camera screen returns in onActivityResult. The abnormal report flow stores the tapped task
 * in detail, shows a bottom sheet, then starts the report screen with the chosen type and code.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.CarNumberCameraActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeListActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.AbnormalReportActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.pick.PickListActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.ITaskListBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskDetailsActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskListPresenter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter.TaskAdapter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails.CityTaskDetailsActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.detailmap.TaskDetailMapActivity;
import com.mivaro.sntransports.acticity.score.TaskScoreActivity;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Handed to the adapter in initViews and afterwards only changed in place, never reassigned;
     * item clicks index into it by list position.
     */
    private List<TaskDetailsBean> dataList = new ArrayList<>();
    private TaskAdapter myTaskAdapter;
    private ITaskListBridge.IFragmentCallBack refreshCallBack;
    private PullToRefreshListView mPullListView;
    private ListView listView;
    private Context mContext;
    private TextView notice;
    /**
     * Page number sent with the next request; pull-down resets it to 1, and setDataList increments
     * it after each non-empty page, so a value of 1 means the next delivered page replaces the
     * current rows.
     */
    private int nextPage = 1;
    /**
     * True while a refresh is outstanding; set by the pull listeners and cleared by stopRefresh or
     * by the fragment becoming invisible. While true, loadData does nothing and item taps are
     * ignored.
     */
    private boolean isLoading = false;
    /**
     * History mode flag, sent as "1" or "0" with each refresh request, passed to the adapter in
     * onViewCreated and to the detail screen as an extra.
     */
    private boolean HISTORY_TASK = false;
    /**
     * Request code for the plate recognition camera screen, matched against the request code in
     * onActivityResult.
     */
    private static final int ACTIVITY_CAR_NUM = 0x55;

    private View inflate;
    private Dialog dialog;
    private LinearLayout ll_eltq, ll_dldc, ll_zfcc, ll_clgz, ll_rxbb, ll_clsg, ll_qt;
    private TextView tv_cancel;
    /**
     * Task of the row button tapped last; the abnormal report sheet and startAbnormalActivity read
     * it later, so it is set before showCashierDialog runs.
     */
    private TaskDetailsBean detail;
    private IDataSource dataSource;
    private ITaskListBridge.ITaskListPresenter presenter;
    /**
     * Kept in a field so the deferred arrive/depart request after plate recognition can reuse the
     * same callback; cleared once that request is sent.
     */
    private ITaskListBridge.IArriveDepartCallBack callback;

    // 进站时 需要的东西 由于startActivityForResult 进行暂存
    private String moperationDesc;
    private String moperationType;
    private String mtransportNo;
    private StationInfoBean mstation;
    private String mskip;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_complain;
    }

    /**
     * Creates the data source, presenter, list, adapter and progress dialog that the listeners,
     * click handlers and loadData use.
     */
    @Override
    protected void initViews(View view) {
        dataSource = new DataSource();
        presenter = new TaskListPresenter(getContext());
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pr_complain_list);
        // Loading more happens only by pulling up past the end, not by scrolling to it; pulling
        // down reloads from page 1.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        listView = mPullListView.getRefreshableView();

        myTaskAdapter = new TaskAdapter(getActivity().getApplicationContext());
        myTaskAdapter.setDataList(dataList);
        listView.setAdapter(myTaskAdapter);
        myTaskAdapter.notifyDataSetChanged();
        notice = (TextView) view.findViewById(R.id.tv_complain_list_no_data);
        dialogConnectionNew = new DialogConnectionNew(getActivity());
    }

    public void setHistoryTask(boolean status) {
        HISTORY_TASK = status;
    }

    /**
     * Receives one page from the host. Example: after a pull-down nextPage is 1, so a page of 20
     * tasks clears and replaces the list and nextPage becomes 2; a pull-up then asks for page 2
     * and appends its tasks. A null or empty page adds nothing and leaves nextPage as it was, so
     * the next pull-up asks for the same page again.
     */
    public void setDataList(List<TaskDetailsBean> list) {
        synchronized (TaskFragment.class) {
            if (nextPage == 1) {
                dataList.clear();
            }
            if (list != null) {
                dataList.addAll(list);
            }
            if (myTaskAdapter != null) {
                myTaskAdapter.notifyDataSetChanged();
            }
            // The empty notice depends on the whole list, not on this page, so an empty page after
            // earlier pages keeps the rows visible.
            if (notice != null) {
                if (dataList != null && !dataList.isEmpty()) {
                    notice.setVisibility(View.GONE);
                } else {
                    notice.setVisibility(View.VISIBLE);
                }
            }
            if (list != null && !list.isEmpty()) {
                nextPage++;
            }
        }
    }

    public void setRefreshCallBack(ITaskListBridge.IFragmentCallBack callBack) {
        this.refreshCallBack = callBack;
    }

    private boolean isViewCreated = false;
    private boolean isUIVisible = false;

    DialogConnectionNew dialogConnectionNew;

    @Override
    protected void initEvent() {
        super.initEvent();
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Resetting to page 1 here makes setDataList clear the old rows when the
                        // answer arrives.
                        nextPage = 1;
                        isLoading = true;
                        if (null != refreshCallBack) {
                            refreshCallBack.refreshData(HISTORY_TASK ? "1" : "0", nextPage, "down");
                        } else {
                            // isLoading is already set at this point, so taps and loadData stay
                            // blocked until stopRefresh runs or the fragment is hidden.
                            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "请退出重试");
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The page counter is not reset, so the requested page follows the last
                        // non-empty one and its rows are appended.
                        isLoading = true;
                        if (null != refreshCallBack) {
                            refreshCallBack.refreshData(HISTORY_TASK ? "1" : "0", nextPage, "up");
                        } else {
                            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "请退出重试");
                        }
                    }
                });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                // Taps are ignored during a load because the pending page may clear and refill
                // dataList, which could change what position i points to.
                if (!isLoading) {
                    // Tasks with route type "X" ask the server through getTaskSwitch which detail
                    // screen to open; all other tasks open TaskDetailsActivity for a result.
                    if ("X".equals(dataList.get(i).getRouteType())) {
                        dialogConnectionNew.setMessage("查询中...");
                        dialogConnectionNew.show();
                        dataSource.getTaskSwitch(new IOKHttpCallBack<ResponseBean<Boolean>>() {
                            @Override
                            public void onSuccess(ResponseBean<Boolean> result) {
                                dialogConnectionNew.dismiss();
                                // The city detail screen opens when the response is missing, its
                                // return code is "E" or the returned flag is true; otherwise the
                                // map screen opens unless the task's line identity is "1", in
                                // which case nothing opens.
                                if (result == null ||
                                        StringUtils.equals("E", result.getReturnCode()) ||
                                        result.getReturnData()) {
                                    Intent intent = new Intent(getActivity(), CityTaskDetailsActivity.class);
                                    intent.putExtra("DATA", (Parcelable) dataList.get(i));
                                    startActivity(intent);
                                } else {
                                    if (!"1".equals(dataList.get(i).getLineIdentity())) {
                                        Intent intent1 = new Intent(getActivity(), TaskDetailMapActivity.class);
                                        intent1.putExtra("DATA", (Parcelable) dataList.get(i));
                                        startActivity(intent1);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String result) {
                                // A failed switch query falls back to the city detail screen.
                                dialogConnectionNew.dismiss();
                                Intent intent = new Intent(getActivity(), CityTaskDetailsActivity.class);
                                intent.putExtra("DATA", (Parcelable) dataList.get(i));
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("task_detail", (Parcelable) dataList.get(i));
                        intent.putExtra("isHistory", HISTORY_TASK);
                        intent.setClass(mContext, TaskDetailsActivity.class);
                        // Request code 1001 lets onActivityResult reload the list when the detail
                        // screen finishes with RESULT_OK.
                        startActivityForResult(intent, 1001);
                    }

                }
            }
        });
        myTaskAdapter.setClickListener(this);
    }

    /**
     * Marks the view as ready, gives the adapter the history flag and tries the first load, which
     * goes ahead only if the fragment is already visible.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        myTaskAdapter.setHistoryTask(HISTORY_TASK);
        loadData();
    }

    /**
     * Becoming visible tries a load, which is dropped before the view exists so that onViewCreated
     * does the first load. Being hidden clears isLoading so a later visit can refresh again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUIVisible = isVisibleToUser;
        if (isVisibleToUser) {
            loadData();
        } else {
            isLoading = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context used for toasts and for the TaskDetailsActivity intent; it is null once the
        // fragment is detached.
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Starts a pull-down refresh on the list instead of calling the host directly. All three
     * conditions must hold, so calls made before the view exists, while hidden or during a load
     * are dropped.
     */
    public void loadData() {
        if (isUIVisible && isViewCreated && !isLoading) {
            mPullListView.doPullRefreshing(true, 0);
        }
    }

    /**
     * Called by the host after a response, with the same "down" or "up" direction that was
     * requested; any other value still clears isLoading but ends no refresh animation.
     */
    public void stopRefresh(String direction) {
        if (mPullListView != null) {
            switch (direction) {
                case "down":
                    mPullListView.onPullDownRefreshComplete();
                    break;
                case "up":
                    mPullListView.onPullUpRefreshComplete();
                    break;
            }
            isLoading = false;
        }
    }

    /**
     * Row buttons read their task from the view tag; the remaining ids belong to the abnormal
     * report bottom sheet built in showCashierDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.ll_my_task_abnormal_report:
                detail = (TaskDetailsBean) v.getTag();
                showCashierDialog();
                break;
            case R.id.ll_my_task_stop:
                detail = (TaskDetailsBean) v.getTag();
                // Docks at the first station whose order is "1"; if there is none, getStartStation
                // supplies an empty station code.
                saveDocked(detail.getTransportNo(), getStartStation(detail.getStationList()));
                break;
            case R.id.ll_my_task_in_out_station:
                detail = (TaskDetailsBean) v.getTag();
                // The presenter picks the station to act on; plate recognition is requested only
                // when the user has the license-plate flag, the route type is not "X" and that
                // station's status is "1".
                StationInfoBean stationInfo = presenter.getNeedOperateStation(detail);
                if (SNTransportApplication.getInstance().getmUser().isLicensePlate() && !"X".equals(detail.getRouteType()) && "1".equals(stationInfo.getStatus())) {
                    // 是否需要进行车辆识别
                    sendCar(detail, stationInfo, true);
                } else {
                    sendCar(detail, stationInfo, false);
                }
                break;
            case R.id.ll_my_task_pick:
                this.startActivity(new Intent(getActivity(), PickListActivity.class).putExtra("TASK", (TaskDetailsBean) v.getTag()));
                break;
            // Each direct sheet item starts the report screen with its label and code, then closes
            // the sheet.
            case R.id.ll_eltq:
                startAbnormalActivity("恶劣天气", "L");
                dialog.dismiss();
                break;
            case R.id.ll_dldc:
                startAbnormalActivity("道路堵车", "M");
                dialog.dismiss();
                break;
            case R.id.ll_zfcc:
                startAbnormalActivity("执法查车", "P");
                dialog.dismiss();
                break;
            case R.id.ll_clgz:
                startAbnormalActivity("车辆故障", "O");
                dialog.dismiss();
                break;
            case R.id.ll_rxbb:
                // Detour and accident reports ask for confirmation first, so the sheet stays open
                // until the user confirms.
                showNaviStopDialog("绕行报备", "R");
                break;
            case R.id.ll_clsg:
                showNaviStopDialog("车辆事故", "N");
                break;
            case R.id.ll_qt:
                startAbnormalActivity("其他", "Q");
                dialog.dismiss();
                break;
        }

    }

    // 进出站操作，需要时先进行车牌识别
    private void sendCar(final TaskDetailsBean detail, final StationInfoBean stationInfo, final boolean isNeed) {
        // A new callback is built for each operation. It answers isNeedScan with isNeed, defers
        // the request through startScan when recognition is needed, and is stored in the field so
        // onActivityResult can hand it to requestInOrOutStation.
        callback = new ITaskListBridge.IArriveDepartCallBack() {
            @Override
            public void refreshStatus(ResponseBean<List<BoxNumInfoBean>> response, String msg, String operationDesc, String operationType) {
                if (response != null) {
                    if ("S".equals(response.getReturnCode())) {
                        // For operation type "1" at a station whose order is not "1", the returned
                        // box list decides: a non-empty list opens the discharge list, an empty
                        // one shows the arrival notice and, when the station order is "0", also
                        // opens the scoring screen. Every other successful operation only shows a
                        // success toast; in all successful cases the list reloads.
                        if ("1".equals(operationType) && !stationInfo.getStationOrder().equals("1")) {
                            if (!CollectionUtils.isEmpty(response.getReturnData())) {
                                // 箱号信息有值，进入交货单页面
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), DischargeListActivity.class);
                                startActivity(intent);
                            } else {
                                // 箱号信息无值，进行提示
                                CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, String.format(getString(R.string.tasklist_arrive_notice), operationDesc, stationInfo.getStationDesc()));
                                if ("0".equals(stationInfo.getStationOrder())) {
                                    TaskScoreActivity.runActivity(getActivity(), detail.getTransportNo());
                                }
                            }
                        } else {
                            // 操作成功
                            CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, operationDesc + getString(R.string.tasklist_success));
                        }
                        loadData();
                    } else {
                        CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, response.getReturnMessage());
                    }
                } else {
                    // Without a response, a message equal to the refresh-list string only reloads
                    // the list, and any other message is shown as a toast.
                    if (getString(R.string.tasklist_refresh_list).equals(msg)) {
                        loadData();
                    } else {
                        CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, msg);
                    }
                }
            }

            @Override
            public boolean isNeedScan() {
                return isNeed;
            }

            @Override
            public void startScan(String operationDesc, String operationType, String transportNo, StationInfoBean station, String skip) {
                // Opens the camera with the task's transport number and keeps the request
                // parameters in fields until the camera screen returns.
                CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, getString(R.string.start_car_station_check));
                Intent intent = new Intent(getActivity(), CarNumberCameraActivity.class);
                intent.putExtra("transportNo", detail.getTransportNo());
                startActivityForResult(intent, ACTIVITY_CAR_NUM);

                // These fields outlive this call because the camera result comes back later in
                // onActivityResult, which reads them to send the actual request.
                moperationDesc = operationDesc;
                moperationType = operationType;
                mtransportNo = transportNo;
                mstation = station;
                mskip = skip;
            }
        };
        presenter.arriveDepartSkipStation(detail, stationInfo, "arrive_depart", callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code first and then checks the request code; RESULT_OK reloads
        // only for the detail screen (1001), and results for the report screen's request code 5
        // are not handled here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1001) {
                    loadData();
                }
                break;
            case 123:
                // 车牌识别通过
                if (requestCode == ACTIVITY_CAR_NUM) {
                    // Sends the stashed arrive/depart request with the same callback, then clears
                    // the stash so it is used for exactly one request.
                    presenter.requestInOrOutStation(moperationDesc, moperationType, mtransportNo, mstation, mskip, callback);
                    callback = null;
                    moperationDesc = null;
                    moperationType = null;
                    mtransportNo = null;
                    mstation = null;
                    mskip = null;
                }
                break;
        }
    }

    /**
     * Builds an indeterminate progress dialog that neither the back key nor an outside tap can
     * cancel; the caller shows and dismisses it.
     */
    private ProgressDialog newProgressDialog(Activity context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Builds a new bottom sheet on every abnormal-report click and replaces the dialog field, so
     * dismiss() in onClick acts on the newest one.
     */
    private void showCashierDialog() {// 异常上报弹框
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(getActivity()).inflate(// 加载布局
                R.layout.dialog_abnormal_report, null);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        ll_eltq = (LinearLayout) inflate.findViewById(R.id.ll_eltq);
        ll_dldc = (LinearLayout) inflate.findViewById(R.id.ll_dldc);
        ll_zfcc = (LinearLayout) inflate.findViewById(R.id.ll_zfcc);
        ll_clgz = (LinearLayout) inflate.findViewById(R.id.ll_clgz);
        ll_rxbb = (LinearLayout) inflate.findViewById(R.id.ll_rxbb);
        ll_clsg = (LinearLayout) inflate.findViewById(R.id.ll_clsg);
        ll_qt = (LinearLayout) inflate.findViewById(R.id.ll_qt);

        // 给View添加点击事件
        tv_cancel.setOnClickListener(this);
        ll_eltq.setOnClickListener(this);
        ll_dldc.setOnClickListener(this);
        ll_zfcc.setOnClickListener(this);
        ll_clgz.setOnClickListener(this);
        ll_rxbb.setOnClickListener(this);
        ll_clsg.setOnClickListener(this);
        ll_qt.setOnClickListener(this);

        dialog.setContentView(inflate); // 将布局设置给Dialog

        // A tap outside or the back key closes the sheet without a report; the item handlers in
        // onClick close it after starting one.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);// 设置Dialog从窗体底部弹出

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获得窗体的属性
        lp.y = 0;// 设置Dialog距离底部的距离
        // 获得窗口的默认显示工具类
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高度
        lp.width = display.getWidth() * 1; // 设置宽度为屏幕宽度
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.show();// 显示对话框
    }

    /**
     * Builds the confirmation text as HTML with the warning part in red. Confirming starts the
     * report screen and closes the bottom sheet as well; cancelling closes only the confirmation
     * and leaves the sheet open.
     */
    private void showNaviStopDialog(final String exType, final String reExCode) {
        String content = exType + "提报内容会<br><font color=\"#FF0000\">实时推送到运输管理人员<br></font>是否继续？";
        final DialogCommon dialogCommon = new DialogCommon(getActivity());
        dialogCommon.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAbnormalActivity(exType, reExCode);
                dialog.dismiss();
            }
        });
        dialogCommon.setNegativeButton(getString(R.string.cancle), null);
        dialogCommon.show();
        dialogCommon.getMessageTextView().setText(Html.fromHtml(content));
    }

    /**
     * Relies on detail having been set by the abnormal report button. Passes the transport number,
     * the code of the first station whose order is "1" (left out if there is none), the whole
     * task, the plate number and the chosen type and code, using request code 5.
     */
    private void startAbnormalActivity(String exType, String reExCode) {
        Intent intent = new Intent();
        intent.setClass(getContext(), AbnormalReportActivity.class);
        intent.putExtra("SHIPPING_CODE", detail.getTransportNo());
        for (int i = 0; i < detail.getStationList().size(); i++) {
            if ("1".equals(detail.getStationList().get(i).getStationOrder())) {
                intent.putExtra("START_STATION", detail.getStationList().get(i).getStationCode());
                break;
            }
        }
        intent.putExtra("task_detail", detail);
        String plateNum = detail.getCarNo();
        intent.putExtra("plate_num", plateNum);
        intent.putExtra("exType", exType);
        intent.putExtra("reExCode", reExCode);
        startActivityForResult(intent, 5);
    }

    /**
     * Shows a progress dialog and asks the server to dock; a return code of "S" shows success and
     * reloads the list, any other code shows the server's message, and a null result or a failure
     * shows an error message.
     */
    private void saveDocked(String transportNo, String siteCode) {
        dialogConnectionNew.setMessage("提交中...");
        dialogConnectionNew.show();
        dataSource.saveDocked(transportNo, siteCode, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                dialogConnectionNew.dismiss();
                if (result != null) {
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        showMsg("靠车成功");
                        loadData();
                    } else {
                        showMsg(result.getReturnMessage());
                    }
                } else {
                    showMsg("数据异常请重试");
                }
            }

            @Override
            public void onFailed(String result) {
                dialogConnectionNew.dismiss();
                showMsg(result);
            }
        });
    }

    /**
     * Returns the code of the first station whose order is "1", or an empty string when the list
     * has no such station, including an empty list.
     */
    private String getStartStation(List<StationInfoBean> stations) {
        for (int i = 0; i < stations.size(); i++) {
            if ("1".equals(stations.get(i).getStationOrder())) {
                return stations.get(i).getStationCode();
            }
        }
        return "";
    }

    /**
     * Shows a short centered toast through the current context.
     */
    private void showMsg(String msg) {
        CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, msg);
    }

}
