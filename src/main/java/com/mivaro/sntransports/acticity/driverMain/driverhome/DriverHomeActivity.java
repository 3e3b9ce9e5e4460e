/*
 * Drives the driver home screen: it wires a label-keyed menu grid and an id-keyed side menu to the
 * feature screens, shows the task counts, and on first view asks whether to resume unloading.
 * Server work goes through iDriverHomeBridge callbacks. The route lookup in gotoCitiAllocate
 * either opens task details, or asks the bridge for store codes (answered in
 * getStoreCodeInfoResponse), or opens the discharge list with empty extras. The fields isLoading
 * and queryStoreListDialog carry state from a request to its callback, and the host must call
 * setCallBack before the task-count rows are tapped.
 */
package com.mivaro.sntransports.acticity.driverMain.driverhome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.squareup.DateSelector;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.SecurityCheckActivity;
import com.mivaro.sntransports.acticity.driverMain.billUpload.BillUploadActivity;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkCameraBLbsActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.FineComplainMainActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeMainActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.AbnormalReportActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.NewTaskDetailsActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskCountResponse;
import com.mivaro.sntransports.acticity.driverMain.transportloading.TransportLoadingActivity;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.UnmannedStoreActivity;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.data.TransportIdInfoBean;
import com.mivaro.sntransports.acticity.score.ScoreReviewActivity;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.dialog.DialogVersionUpdate;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoEntity;
import com.mivaro.sntransports.utils.DateTimeUtils;
import com.mivaro.sntransports.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 司机首页
 */
public class DriverHomeActivity extends DriverHomeInit implements IDriverHomeBridge.IView, View.OnClickListener {

    /**
     * Read from the launching intent's isShowVersionDialog extra in onViewCreated. When true, the
     * latest hand message is queried once after the unloaded-task check answers, and the flag is
     * then reset so it is not queried again.
     */
    boolean showVersionDialog = false;
    String currentAddress = "";
    /**
     * Stops gotoCitiAllocate from starting a second route query while one is pending. It is
     * cleared when the isRoutePlan callback runs.
     */
    private boolean isLoading = false;
    /**
     * Kept as a field because it is shown inside gotoCitiAllocate's route callback but dismissed
     * in getStoreCodeInfoResponse, a separate bridge callback. The null and isShowing checks there
     * let that callback arrive with no dialog open.
     */
    private ProgressDialog queryStoreListDialog;

    private Bitmap waterMark;
    /**
     * Request codes checked in onActivityResult. The abnormal report uses
     * AbnormalReportActivity.EXCEPTION_REPORT (5), so any new code must avoid 0, 1 and 5.
     */
    public final static int GO_TO_CAMERA = 0;
    public static final int SHOW_PHOTO = 1;
    /**
     * Path from FileUtil.getPhotopath, renewed each time the watermark camera is opened from
     * either menu and passed to it as the PATH extra. A SHOW_PHOTO result deletes the file at this
     * path.
     */
    private String mCurrentPath;
    DialogConnectionNew dialogConnectionNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogConnectionNew = new DialogConnectionNew(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The city transfer entry in the side menu is visible only when the signed-in user's
        // isCityTransferSwitch is on. The click listener is attached either way, so a hidden entry
        // just can't be tapped.
        if (SNTransportApplication.getInstance().getmUser().isCityTransferSwitch()) {
            menuView.findViewById(R.id.tv_tcdb).setVisibility(View.VISIBLE);
        } else {
            menuView.findViewById(R.id.tv_tcdb).setVisibility(View.GONE);
        }
        menuView.findViewById(R.id.tv_tcdb).setOnClickListener(this);
        menuView.findViewById(R.id.tv_wrdmj).setOnClickListener(this);
        menuView.findViewById(R.id.tv_mddh).setOnClickListener(this);
        menuView.findViewById(R.id.tv_hdsc).setOnClickListener(this);
        menuView.findViewById(R.id.tv_syxj).setOnClickListener(this);
        menuView.findViewById(R.id.tv_yctb).setOnClickListener(this);
        menuView.findViewById(R.id.tv_fkss).setOnClickListener(this);
        menuView.findViewById(R.id.tv_wjplr).setOnClickListener(this);
        menuView.findViewById(R.id.tv_yspfhg).setOnClickListener(this);
        menuView.findViewById(R.id.tv_jscx).setOnClickListener(this);
        // Grid taps are dispatched by the label text in funsList, so each case string must match
        // its label exactly. Labels with no case here, such as 规划线路 or 异常记录 which the adapter can
        // draw, do nothing when tapped.
        driverHomeMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (funsList.get(position)) {
                    case "门店调货":
                        intent.setClass(getActivity(), TransportLoadingActivity.class);
                        startActivity(intent);
                        break;

                    case "回单上传":
                        intent.setClass(getActivity(), BillUploadActivity.class);
                        startActivity(intent);
                        break;

                    case "水印相机":
                        mCurrentPath = FileUtil.getPhotopath();
                        intent = new Intent(getActivity(), WaterMarkCameraBLbsActivity.class);
                        intent.putExtra("PATH", mCurrentPath);
                        startActivity(intent);
                        break;
                    case "异常提报":
                        intent.setClass(getActivity(), AbnormalReportActivity.class);
                        // Request code EXCEPTION_REPORT makes onActivityResult show the success toast.
                        startActivityForResult(intent, AbnormalReportActivity.EXCEPTION_REPORT);
                        break;

                    case "罚款申诉":
                        intent.setClass(getActivity(), FineComplainMainActivity.class);
                        startActivity(intent);
                        break;
                    case "同城调拨":
                        gotoCitiAllocate();
                        break;
                    case "无人店门禁":
                        gotoUnmannedStore();
                        break;

                    case "安检不通过":
                        intent.setClass(getActivity(), SecurityCheckActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        // The uncompleted row asks the host for the task list with type "0" and the completed row
        // with "1". callBack is used without a null check, so setCallBack must run before either
        // row can be tapped.
        uncompletedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.gotoTaskList("0");
            }
        });
        completedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.gotoTaskList("1");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Side-menu taps mirror the grid cases above but are keyed by view id instead of label.
        // Ids with no case here, such as tv_jscx, fall to default and do nothing.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.tv_tcdb:
                gotoCitiAllocate();
                break;

            case R.id.tv_mddh:
                intent.setClass(getActivity(), TransportLoadingActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_hdsc:
                intent.setClass(getActivity(), BillUploadActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_syxj:
                mCurrentPath = FileUtil.getPhotopath();
                intent = new Intent(getActivity(), WaterMarkCameraBLbsActivity.class);
                intent.putExtra("PATH", mCurrentPath);
                startActivity(intent);
                break;
            case R.id.tv_yctb:
                intent.setClass(getActivity(), AbnormalReportActivity.class);
                startActivityForResult(intent, AbnormalReportActivity.EXCEPTION_REPORT);
                break;

            case R.id.tv_fkss:
                intent.setClass(getActivity(), FineComplainMainActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_wrdmj:
                gotoUnmannedStore();
                break;

            case R.id.tv_wjplr:
                intent.setClass(getActivity(), SecurityCheckActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_yspfhg:
                intent.setClass(getActivity(), ScoreReviewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 无人店门禁
     */
    private void gotoUnmannedStore() {
        // Without a bridge the tap does nothing and no dialog appears.
        if (iDriverHomeBridge != null) {
            final ProgressDialog progressDialog = newProgressDialog(getActivity(), "查询运输单...");
            progressDialog.show();
            iDriverHomeBridge.getShipmentList(new IDriverHomeBridge.IGetShipmentListCallBack() {
                @Override
                public void getShipmentResult(String errorMsg, ResponseBaseListBean<TransportIdInfoBean> response) {
                    // The dialog can't be cancelled by the user, so it is dismissed first on every
                    // outcome.
                    progressDialog.dismiss();
                    if (response != null) {
                        if (response.getData() != null && !response.getData().isEmpty()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), UnmannedStoreActivity.class);
                            // The response list is copied into an ArrayList because
                            // putParcelableArrayListExtra takes that type; it is passed under the
                            // SHIPMENT_INFO key.
                            ArrayList<TransportIdInfoBean> shipmentInfoList = new ArrayList<>();
                            for (int i = 0; i < response.getData().size(); i++) {
                                shipmentInfoList.add(response.getData().get(i));
                            }
                            intent.putParcelableArrayListExtra("SHIPMENT_INFO", shipmentInfoList);
                            startActivity(intent);
                        } else {
                            // A successful response with a null or empty list gets the same
                            // no-mission message as a failure that has no error text.
                            CenterToast.showToast(getContext(), 0, getString(R.string.unmanned_store_no_transport_mission));
                        }
                    } else {
                        if (TextUtils.isEmpty(errorMsg)) {
                            CenterToast.showToast(getContext(), 0, getString(R.string.unmanned_store_no_transport_mission));
                        } else {
                            CenterToast.showToast(getContext(), 0, errorMsg);
                        }
                    }
                }
            });
        }
    }

    private void gotoCitiAllocate() {
        // Runs only when the bridge exists and no route query is pending. isLoading is reset at
        // the end of the callback, or earlier when the screen has been detached.
        if (iDriverHomeBridge != null && !isLoading) {
            isLoading = true;
            final ProgressDialog progressDialog = newProgressDialog(getActivity(), "查询运输单号...");
            progressDialog.show();
            iDriverHomeBridge.isRoutePlan(new IDriverHomeBridge.IRoutePlanBack() {
                @Override
                public void isRoutePlanResult(ShipmentResponse shipmentResponse, String shipmentMsg) {
                    // If the screen went away while the query ran, the callback only clears
                    // isLoading and skips dismissing and navigating, because getActivity is null
                    // and can't build the intents.
                    if (getActivity() == null) {
                        isLoading = false;
                        return;
                    }
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    // Outcomes: returnCode "S" with a shipment number and type "2" opens task
                    // details for that shipment. "S" with a number and any other type starts a
                    // store-code query. Everything else (a blank number, a non-"S" code or a null
                    // response) opens the discharge list with empty shipment and store extras and
                    // a null site list.
                    if (shipmentResponse != null) {
                        if (shipmentResponse.getReturnCode().equals("S")) {
                            if (!TextUtils.isEmpty(shipmentResponse.getReturnData().getShipmentNo())) {
                                if (shipmentResponse.getReturnData().getType().equals("2")) {
                                    intent.putExtra("shpmntno", shipmentResponse.getReturnData().getShipmentNo());
                                    intent.setClass(getActivity(), NewTaskDetailsActivity.class);
                                    startActivity(intent);
                                } else {
                                    // The store query answers through getStoreCodeInfoResponse,
                                    // which closes this dialog and opens the discharge list, so
                                    // nothing navigates here.
                                    queryStoreListDialog = newProgressDialog(getActivity(), "查询门店...");
                                    queryStoreListDialog.show();
                                    iDriverHomeBridge.IGetStoreCodeInfo(shipmentResponse.getReturnData().getShipmentNo());
                                }
                            } else {
                                intent.putExtra("shpmntno", "");
                                intent.putExtra("storeCodeReceive", "");
                                intent.putParcelableArrayListExtra("siteinfolist", null);
                                intent.setClass(getActivity(), DischargeMainActivity.class);
                                startActivity(intent);
                            }

                        } else {
                            intent.putExtra("shpmntno", "");
                            intent.putExtra("storeCodeReceive", "");
                            intent.putParcelableArrayListExtra("siteinfolist", null);
                            intent.setClass(getActivity(), DischargeMainActivity.class);
                            startActivity(intent);

                        }
                    } else {
                        intent.putExtra("shpmntno", "");
                        intent.putExtra("storeCodeReceive", "");
                        intent.putParcelableArrayListExtra("siteinfolist", null);
                        intent.setClass(getActivity(), DischargeMainActivity.class);
                        startActivity(intent);
                    }
                    isLoading = false;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Within this class only the abnormal report is started with startActivityForResult; both
        // camera entries use plain startActivity.
        switch (requestCode) {
            case GO_TO_CAMERA:
                break;

            case SHOW_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // On an OK result the file at mCurrentPath is removed if it exists; the result
                    // of the delete is not checked.
                    File file = new File(mCurrentPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                break;

            case AbnormalReportActivity.EXCEPTION_REPORT:
                // Any result other than RESULT_CANCELED, including RESULT_OK or a custom code,
                // counts as a successful report and shows the toast.
                if (resultCode != Activity.RESULT_CANCELED) {
                    CenterToast.showToast(getActivity(), 0, "提报成功！");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void getStoreCodeInfoResponse(boolean goodsInWarehouse, String msg, StoreCodeInfoEntity reEntity) {
        // The dialog may be absent or already closed, so it is checked both ways before being
        // dismissed.
        if (queryStoreListDialog != null && queryStoreListDialog.isShowing()) {
            queryStoreListDialog.dismiss();
        }
        Intent intent = new Intent();
        // reEntity is read only when goodsInWarehouse is true. Otherwise the discharge list opens
        // with the same empty extras used by the fallback paths in gotoCitiAllocate.
        if (goodsInWarehouse) {
            intent.putExtra("shpmntno", reEntity.getShipmentNo());
            intent.putExtra("storeCodeReceive", reEntity.getStoreCode());
            intent.putParcelableArrayListExtra("siteinfolist", reEntity.getList());
        } else {
            intent.putExtra("shpmntno", "");
            intent.putExtra("storeCodeReceive", "");
            intent.putParcelableArrayListExtra("siteinfolist", null);
        }
        intent.setClass(getActivity(), DischargeMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag comes from the host activity's launch intent; a missing extra reads as false.
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            showVersionDialog = intent.getExtras().getBoolean("isShowVersionDialog");
        }

        final ProgressDialog progressDialog = newProgressDialog(getActivity(), "查询卸货任务...");
        progressDialog.show();
        // The unloaded-task check and refreshTaskInfo below run side by side, and this dialog
        // blocks only until the check answers. On success, confirming the prompt goes through
        // gotoCitiAllocate, the same route as the city transfer entry.
        iDriverHomeBridge.checkUnloadedMissions(new IDriverHomeBridge.CheckUnloadedResponse() {
            @Override
            public void result(boolean success, String message) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.cancel();
                if (success) {
                    DialogCommon dialog = new DialogCommon(getActivity());
                    dialog.setTitle("提示");
                    dialog.setMessage("当前有未卸货的任务，是否进入卸货页面？");
                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoCitiAllocate();
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                }
                // The version message is queried once the check has answered, whatever its
                // outcome, unless the screen was already detached.
                if (showVersionDialog) {
                    queryLatestHandMessage();
                    showVersionDialog = false;
                }
            }
        });
        refreshTaskInfo();
    }

    /**
     * 创建加载对话框
     *
     * @param activity 宿主
     * @param message  提示内容
     */
    private ProgressDialog newProgressDialog(Activity activity, String message) {
        // The dialog is indeterminate and can't be closed by back or by an outside touch, so each
        // caller must dismiss or cancel it in its own callback. It is returned unshown, and the
        // caller calls show.
        ProgressDialog dialog = new ProgressDialog(activity);

        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void refreshTaskInfo() {
        // The query range is the first and second dates of DateSelector's selected range after
        // initSelector, each formatted by DateTimeUtils before it is sent.
        DateSelector.initSelector(-9, 1);
        String startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
        String endDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(1));
        iDriverHomeBridge.getTaskCount(startDate, endDate, new IDriverHomeBridge.ITaskCountCallBack() {
            @Override
            public void refreshCount(TaskCountResponse response, String errorInfo) {
                // A null response hides the counts and clears both texts. A non-"S" return code
                // only hides the layout and leaves the old numbers in the hidden views.
                if (response != null) {
                    if (response.getReturnCode().equals("S")) {
                        taskInfoLayout.setVisibility(View.VISIBLE);
                        uncompletedTask.setText(response.getReturnData().getWaitCount());
                        completedTask.setText(response.getReturnData().getHisCount());
                    } else {
                        taskInfoLayout.setVisibility(View.GONE);
                    }
                } else {
                    taskInfoLayout.setVisibility(View.GONE);
                    uncompletedTask.setText("");
                    completedTask.setText("");
                }
            }
        });

    }

    /**
     * Implemented by the host so this screen can hand over to the task list. This class passes
     * type "0" for uncompleted and "1" for completed tasks.
     */
    public interface CallBack {
        /**
         * 页面跳转
         *
         * @param type
         */
        void gotoTaskList(String type);
    }

    /**
     * 新版本
     */
    private void queryLatestHandMessage() {
        // The request carries no parameters.
        final Map<String, Object> paramss = new HashMap<>();
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("message/profile/queryLatestHandMessage.action"), paramss,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        // returnCode must be "S". Then data is fetched with getString and parsed
                        // again, so it can arrive either as a nested object or as a JSON text
                        // string. The dialog appears only when both content and title are
                        // non-empty.
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            // Missing keys or malformed JSON throw inside this block and are
                            // swallowed, and onFailed is empty too, so any failure just means no
                            // dialog is shown.
                            try {
                                JSONObject resultJsonObject = new JSONObject(result);
                                if ("S".equals(resultJsonObject.getString("returnCode"))) {
                                    JSONObject dataJsonObject = new JSONObject(resultJsonObject.getString("data"));
                                    String content = dataJsonObject.getString("content");
                                    String title = dataJsonObject.getString("title");
                                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
                                        DialogVersionUpdate dialog = new DialogVersionUpdate(getActivity(), content, title);
                                        dialog.show();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                    }
                });
    }
}
