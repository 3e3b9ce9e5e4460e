/*
 * Runs the network side of the driver's task list and task details: paged task loading, the
 * shipment store lookup, and reporting that a truck arrived at, left or skipped a station. Results
 * come back through callbacks. Task list pages go to the IViewBack given to the constructor; the
 * other calls answer through a callback passed with each call. On failure the callback gets a null
 * result plus the error message. An arrival or departure passes through arriveDepartSkipStation,
 * which needs a positive GPS fix, then showArriveDepartDialog, which sets operationDesc and
 * operationType and asks for confirmation. checkIsNeedCarScan may run next, and
 * requestInOrOutStation uploads the event and hands any returned box data to DischargeListModel.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import android.content.Context;
import android.view.View;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.UnloadInfo;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListModel;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskListResponseBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.dialog.InOutSheetDialog;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskListPresenter implements ITaskListBridge.ITaskListPresenter {

    /**
     * Receives loadData results. The one-argument constructor leaves it null, so loadData needs
     * the two-argument constructor.
     */
    private ITaskListBridge.IViewBack refreshBack;
    /**
     * Set by showArriveDepartDialog for the operation in progress. The dialog listeners read these
     * fields when clicked, not when created.
     */
    private String operationDesc = "", operationType = "";
    private IDataSource dataSource;
    private Context mContext;
    /**
     * Progress dialog for the current request; checkIsNeedCarScan and requestInOrOutStation each
     * replace it before showing it.
     */
    DialogConnectionNew dialogConnectionNew;


    /**
     * Leaves refreshBack null. Only the methods that take their own callback can be used on an
     * instance built this way.
     */
    public TaskListPresenter(Context context) {
        dataSource = new DataSource();
        mContext = context;
    }

    public TaskListPresenter(Context context, ITaskListBridge.IViewBack callBack) {
        mContext = context;
        refreshBack = callBack;
        dataSource = new DataSource();
    }


    @Override
    public void loadData(final String tag, final String pageStart, final String pageEnd, final int pageCount, final int pageStartNum, final String direction) {
        // The arguments are passed on in a different order than loadData receives them: pageStart,
        // pageEnd, tag, pageCount, pageStartNum.
        dataSource.getStationTaskNew(pageStart, pageEnd, tag, pageCount, pageStartNum, new IOKHttpCallBack<TaskListResponseBean>() {
            @Override
            public void onSuccess(TaskListResponseBean result) {
                // direction and tag are echoed back unchanged so the view can tell which request
                // and which list this page belongs to. An empty message marks success.
                refreshBack.refreshDataBack(result, "", direction, tag);
            }

            @Override
            public void onFailed(String message) {
                refreshBack.refreshDataBack(null, message, direction, tag);
            }
        });

    }

    @Override
    public void arriveDepartSkipStation(final TaskDetailsBean taskDetailsBean, final StationInfoBean info, final String taskDetailsLock, final ITaskListBridge.IArriveDepartCallBack callBack) {
        // Without a fix that checkGps accepts, nothing is uploaded and the driver only sees a
        // notice dialog. That dialog is shown only while mContext is not null.
        if (checkGps()) {

            if ("0".equals(info.getStatus())) {

                // Both branches make the same call; showArriveDepartDialog decides between arrival
                // and departure from info's status.
                showArriveDepartDialog(taskDetailsLock, taskDetailsBean.getTransportNo(), info, callBack);

            } else {
                showArriveDepartDialog(taskDetailsLock, taskDetailsBean.getTransportNo(), info, callBack);
            }
        } else {
            if (mContext != null) {
                DialogCommon dialogCommon = new DialogCommon(mContext);
                dialogCommon.setTitle(mContext.getString(R.string.dialog_title_notice));
                dialogCommon.setMessage(mContext.getString(R.string.tasklist_no_lon_lat));
                dialogCommon.setPositiveButton(mContext.getString(R.string.login_sure), null);
                dialogCommon.show();
            }
        }
    }


    /**
     * 获取门店信息
     */
    @Override
    public void getShipmentStoreInfo(String transportNo, final ITaskListBridge.IShipmentStoreInfoCallBack callBack) {
        // Success passes the response with an empty message; failure passes null with the error
        // message.
        dataSource.getShipmentStoreCode(transportNo, new IOKHttpCallBack<ShipmentDetailsResponse>() {

            @Override
            public void onSuccess(ShipmentDetailsResponse result) {
                callBack.refreshUI(result, "");
            }

            @Override
            public void onFailed(String message) {
                callBack.refreshUI(null, message);
            }
        });
    }

    /**
     * 获取运单当前需要显示的节点
     */
    @Override
    public StationInfoBean getNeedOperateStation(TaskDetailsBean details) {
        // The empty bean is returned if the station list is null or empty or a station has a null
        // status. The exception is caught below, and position keeps whatever it held when it was
        // thrown.
        StationInfoBean position = new StationInfoBean();
        try {
            String flag = "";//定位标记

            // Scans every station, and the last station with status "1" or "2" decides. Status "1"
            // selects that station itself. Status "2" selects the next station, or stays on the
            // last one if there is none. For statuses 2, 2, 0, 0 the station at index 1 decides
            // last, so index 2 is returned. For statuses 2, 2, 2, index 2 is returned.
            for (int i = 0; i < details.getStationList().size(); i++) {
                if (details.getStationList().get(i).getStatus().equals("1")) {
                    position = details.getStationList().get(i);
                    flag = "1";
                } else if (details.getStationList().get(i).getStatus().equals("2")) {
                    if (i == details.getStationList().size() - 1) {
                        position = details.getStationList().get(details.getStationList().size() - 1);
                    } else {
                        position = details.getStationList().get(i + 1);
                    }
                    flag = "2";
                }
            }
            // No station had status "1" or "2" (for example all "0"), so the first station is
            // chosen.
            if (flag.equals("1") || flag.equals("2")) {

            } else {
                position = details.getStationList().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;

    }

    /**
     * 获取门店当前需要显示的节点
     */
    @Override
    public int getCurrentStorePosition(List<StoreInfoBean> list) {
        // Scans from the end and stops at the first store that decides. operationType "2" or
        // isSkip "1" points to the next store, limited to the last index. operationType "1" points
        // to that store itself. With types 2, 1, empty, index 2 decides nothing, index 1 is "1",
        // and 1 is returned. With types 2, 2, empty, index 1 gives 2. With no match, or an empty
        // list, the result is 0.
        int position = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            if ("2".equals(list.get(i).getOperationType()) || "1".equals(list.get(i).getIsSkip())) {
                if (i == list.size() - 1) {
                    position = list.size() - 1;
                } else if (i >= 0) {
                    position = i + 1;
                }

                break;
            } else if ("1".equals(list.get(i).getOperationType())) {

                position = i;

                break;
            }

        }
        return position;
    }

    private void showArriveDepartDialog(final String taskDetailsLock, final String transportNo, final StationInfoBean info, final ITaskListBridge.IArriveDepartCallBack callBack) {
        // Status "0" is an arrival; it uses the origin-arrival text when stationOrder is "1".
        // Status "2" is also an arrival. Any other status is a departure. operationType becomes
        // "1" for an arrival and "2" for a departure.
        if (info.getStatus().equals("0")) {
            if ("1".equals(info.getStationOrder())) {
                operationDesc = mContext.getString(R.string.tasklist_origin_arrive);
            } else {
                operationDesc = mContext.getString(R.string.tasklist_arrive);
            }
            operationType = "1";
        } else if (info.getStatus().equals("2")) {
            operationDesc = mContext.getString(R.string.tasklist_arrive);
            operationType = "1";
        } else {
            operationDesc = mContext.getString(R.string.tasklist_depart);
            operationType = "2";
        }
        // Only the "arrive_depart" lock gives a normal report (isSkip "0"), which may require a
        // car scan. Any other lock reports a skip (isSkip "1") and goes straight to the upload
        // after a confirm/cancel dialog.
        if ("arrive_depart".equals(taskDetailsLock)) {

            if (info.getStationDesc() != null) {
                new InOutSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(true).setTxtTitle(operationDesc).setTitleInfo(info.getStationDesc())
                        .addSheetItem(mContext.getString(R.string.confirm), InOutSheetDialog.SheetItemColor.Blue,
                                new InOutSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                       checkIsNeedCarScan(operationDesc, operationType, transportNo,info,"0",callBack);
                                    }
                                }).show();
            } else {
                // A station without a description cannot be confirmed; a toast naming the
                // operation is shown and nothing is uploaded.
                CenterToast.showToast(mContext, 0, String.format(mContext.getString(R.string.tasklist_empty_station), operationDesc));
            }

        } else {
            DialogCommon dialog = new DialogCommon(mContext);
            dialog.setMessage(String.format(mContext.getString(R.string.tasklist_skip_notice), info.getStationDesc(), operationDesc));
            dialog.setPositiveButton(mContext.getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestInOrOutStation(operationDesc, operationType, transportNo, info, "1", callBack);
                }
            });
            dialog.setNegativeButton(mContext.getString(R.string.cancle), null);
            dialog.show();
        }

    }

    private void checkIsNeedCarScan(final String operationDesc, final String operationType,final String transportNo,final StationInfoBean info,final String skip ,final ITaskListBridge.IArriveDepartCallBack callBack) {

        // The server check runs only when the view's callback asks for one. Otherwise the upload
        // starts at once.
        if (callBack.isNeedScan()) {
            dialogConnectionNew = new DialogConnectionNew(mContext);
            dialogConnectionNew.setMessage("提交中，请稍等");
            dialogConnectionNew.show();
            dataSource.isNeedCarScan(transportNo, info.getStationCode(), info.getStationOrder(), new IOKHttpCallBack<CarExistResponse>() {
                @Override
                public void onSuccess(CarExistResponse result) {
                    // The progress dialog is dismissed before branching, because both branches may
                    // show another dialog.
                    dialogConnectionNew.dismiss();
                    if (result != null && "S".equals(result.getReturnCode())) {
                        // Only a response with return code "S" and isNeed "1" sends the driver to
                        // scanning, and in that case no upload happens here. Any other response,
                        // or a network failure, goes on to the upload.
                        if ("1".equals(result.getIsNeed())) {
                            callBack.startScan(operationDesc, operationType, transportNo, info, skip);
                            return;
                        }
                    }
                    requestInOrOutStation(operationDesc, operationType, transportNo, info, skip, callBack);
                }

                @Override
                public void onFailed(String message) {
                    dialogConnectionNew.dismiss();
                    requestInOrOutStation(operationDesc, operationType, transportNo, info, skip, callBack);
                }
            });

        } else {
            requestInOrOutStation(operationDesc, operationType, transportNo, info, skip, callBack);
        }
    }

    /**
     * 上报车辆到离信息
     */
    @Override
    public boolean requestInOrOutStation(final String operationDesc, final String operationType, final String transportNo, final StationInfoBean info, final String isSkip, final ITaskListBridge.IArriveDepartCallBack callBack) {

        dialogConnectionNew = new DialogConnectionNew(mContext);
        dialogConnectionNew.setMessage("提交中，请稍等");
        dialogConnectionNew.show();
        // The upload sends the logged-in user id, the station's order and code, the operation
        // type, the skip flag and the application's current longitude and latitude as strings.
        dataSource.uploadInOutInfoNew(AppConstant.getInstance().getUserInfo().getUserId(),
                transportNo, info.getStationOrder(), info.getStationCode(), operationType, isSkip, SNTransportApplication.getInstance().getmLongitude().toString(),
                SNTransportApplication.getInstance().getmLatitude().toString(),
                new IOKHttpCallBack<ResponseBean<List<BoxNumInfoBean>>>() {
                    @Override
                    public void onSuccess(ResponseBean<List<BoxNumInfoBean>> result) {
                        dialogConnectionNew.dismiss();
                        // The view is told about success before the box data is handed on.
                        callBack.refreshStatus(result, "", operationDesc, operationType);
                        //到达成功
                        if (!CollectionUtils.isEmpty(result.getReturnData())) {
                            UnloadInfo unloadInfo = new UnloadInfo();
                            unloadInfo.setNextSite(info.getStationCode());
                            unloadInfo.setNextSiteDesc(info.getStationDesc());
                            unloadInfo.setTransportNo(transportNo);
                            unloadInfo.setAllocaSign("1");
                            List<BoxNumInfoBean> tempList = new ArrayList<>();
                            tempList.addAll(result.getReturnData());

                            DischargeListModel.getInstance().setDischargeInfoFromTask(unloadInfo, tempList);
                        }

                    }

                    @Override
                    public void onFailed(String message) {
                        dialogConnectionNew.dismiss();
                        callBack.refreshStatus(null, message, operationDesc, operationType);

                    }
                });

        // Always returns false; the outcome is reported only through callBack.refreshStatus.
        return false;
    }

    /**
     * Both coordinates must be non-null and strictly greater than zero, so a zero or negative
     * value counts as no fix.
     */
    public boolean checkGps() {

        if (SNTransportApplication.getInstance().getmLongitude() != null && SNTransportApplication.getInstance().getmLatitude() != null) {
            return SNTransportApplication.getInstance().getmLongitude() > 0 && SNTransportApplication.getInstance().getmLatitude() > 0;
        }

        return false;
    }


    /**
     * Builds a fixed first page of a task list response: ten entries that all reference the same
     * task, with four stations each with status "0", and a route that depends on whether tag is
     * "0".
     */
    private TaskListResponseBean testData(String tag) {
        TaskListResponseBean temp = new TaskListResponseBean();
        temp.setReturnCode("S");
        temp.setReturnMessage("");
        temp.setPage(1);
        temp.setPageSize(10);
        temp.setTotalCount(10);
        temp.setTotalPages(2);
        List<TaskDetailsBean> taskList = new ArrayList<>();
        TaskDetailsBean taskDetailsBean = new TaskDetailsBean();
        if (tag.equals("0")) {
            taskDetailsBean.setRouteName("无锡南京0689");
            taskDetailsBean.setStatus("1");
        } else {
            taskDetailsBean.setRouteName("无锡合肥0630");
            taskDetailsBean.setStatus("8");
        }

        taskDetailsBean.setTransportNo("YSA1000001");
        taskDetailsBean.setDepartureDate("2018-12-13 " + " 16:30:00");
        taskDetailsBean.setCarNo("浙J 838CM");
        taskDetailsBean.setHandId("13800000000");
        taskDetailsBean.setDriverName("测试司机");
        taskDetailsBean.setLifnrName("Example Carrier Ltd");
        taskDetailsBean.setWerks("4567");
        taskDetailsBean.setTaskStateTime("2018-12-13 "
                + " 08:36:40");
        List<StationInfoBean> stationList = new ArrayList<>();
        StationInfoBean stationInfoBean = new StationInfoBean();
        stationInfoBean.setJumpStatus("0");
        stationInfoBean.setStationOrder("2");
        stationInfoBean.setStationCode("1234");
        stationInfoBean.setStationDesc("南京集散");
        stationInfoBean.setStatus("0");
        stationInfoBean.setPlanIntime("2018-12-14 "
                + " 08:36:40");
        stationInfoBean.setPlanOuttime("2018-12-14 "
                + " 16:30:00");
        StationInfoBean stationInfoBean1 = new StationInfoBean();
        stationInfoBean1.setJumpStatus("0");
        stationInfoBean1.setStationOrder("3");
        stationInfoBean1.setStationCode("2345");
        stationInfoBean1.setStationDesc("无锡集散");
        stationInfoBean1.setStatus("0");
        stationInfoBean1.setPlanIntime("2018-12-15 "
                + " 08:36:40");
        stationInfoBean1.setPlanOuttime("2018-12-15 "
                + " 16:30:00");
        StationInfoBean stationInfoBean2 = new StationInfoBean();
        stationInfoBean2.setJumpStatus("0");
        stationInfoBean2.setStationOrder("0");
        stationInfoBean2.setStationCode("3456");
        stationInfoBean2.setStatus("0");
        stationInfoBean2.setStationDesc("上海分拨中心");
        stationInfoBean2.setPlanIntime("2018-12-16 "
                + " 08:36:40");
        stationInfoBean2.setPlanOuttime("2018-12-16 "
                + " 16:30:00");
        StationInfoBean stationInfoBean3 = new StationInfoBean();
        stationInfoBean3.setJumpStatus("0");
        stationInfoBean3.setStationOrder("1");
        stationInfoBean3.setStationCode("4567");
        stationInfoBean3.setStatus("0");
        stationInfoBean3.setStationDesc("芜湖分拨中心");
        stationInfoBean3.setPlanIntime("2018-12-13 "
                + " 08:36:40");
        stationInfoBean3.setPlanOuttime("2018-12-13 "
                + " 16:30:00");
        // Stations are added in the order of their stationOrder values "1", "2", "3", "0", not in
        // the order they were created.
        stationList.add(stationInfoBean3);
        stationList.add(stationInfoBean);
        stationList.add(stationInfoBean1);
        stationList.add(stationInfoBean2);

        taskDetailsBean.setStationList(stationList);
        for (int i = 0; i < 10; i++) {
            taskList.add(taskDetailsBean);
        }
        temp.setTaskList(taskList);
        return temp;
    }
}
