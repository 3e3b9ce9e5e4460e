/*
 * Turns a station's state into a one-letter arrive/depart/skip code and sends that code to the
 * discharge presenter, which makes the actual requests. Every request carries the current
 * longitude and latitude, read from the application instance at the moment of the call.
 * setDischargePresenter must run before any method that calls the presenter, because those methods
 * call it with no null check. A skip code ("W") first opens a reason dialog built from the stored
 * Context, and the skip is sent only after the driver confirms a reason.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import android.content.Context;
import android.text.Html;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsInfo;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.dialog.radiolistdialog.RadioListDialog;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.util.Arrays;
import java.util.List;

public class TaskOperator {
    private Context mContext;
    private IDischargeListBridge.IDisChargeListPresenter dischargePresenter;

    public TaskOperator(Context mContext) {
        this.mContext = mContext;
    }

    public void setDischargePresenter(IDischargeListBridge.IDisChargeListPresenter dischargePresenter) {
        this.dischargePresenter = dischargePresenter;
    }

    /**
     * 获取补充类型
     */
    public String getSkipSupplementType(StoreInfoBean storeInfoBean, int pointPosition, int siteSequence) {
        // Returns "W" only when the store is not flagged "1" as skipped and the point position
        // equals the site sequence. For example, isSkip "0" with position 3 and sequence 3 gives
        // "W", while isSkip "1", or position 2 with sequence 3, gives "S".
        if (!"1".equals(storeInfoBean.getIsSkip()) && pointPosition == siteSequence) {
            return "W";
        } else {
            return "S";
        }
    }


    /**
     * 用来控制站点的到离操作
     *
     * @param storeInfoBean
     * @return
     */
    @Deprecated
    public String getArriveDepartType(StoreInfoBean storeInfoBean, int position) {
        //到离标识："X":离开网点, "Y"：到达网点，"V":网点办卸车确认， "L":离开待发

        String arriveBtnTxt = "";
        // && binds tighter than ||, so this reads as (type "0" and position not 0) or (type "1"
        // and not yet unloaded).
        if (("0".equals(storeInfoBean.getOperationType()) && position != 0) ||
                ("1".equals(storeInfoBean.getOperationType())) && !storeInfoBean.isUnload()) {
            arriveBtnTxt = "Y";
        }

        // This check runs after the "Y" check, so it wins if both match. Type "0" at position 0
        // gives "X", and so does type "1" once unloaded. Any other operation type leaves the empty
        // string.
        if (("0".equals(storeInfoBean.getOperationType())) && position == 0 ||
                ("1".equals(storeInfoBean.getOperationType())) && storeInfoBean.isUnload()) {
            arriveBtnTxt = "X";
        }
        return arriveBtnTxt;
    }

    /**
     * @param isRecomended true 推荐位置路线  ，false 补充路线
     * @return
     */
    public String getArriveDepartType(StoreInfoBean storeInfoBean, int position, boolean isRecomended) {
        //到离标识："X":离开网点, "Y"：到达网点，"V":网点办卸车确认， "L":离开待发

        String arriveBtnTxt = "";
        if (isRecomended) {
            // A recommended route uses the same position-based rule as the deprecated overload.
            if (("0".equals(storeInfoBean.getOperationType()) && position != 0) ||
                    ("1".equals(storeInfoBean.getOperationType())) && !storeInfoBean.isUnload()) {
                arriveBtnTxt = "Y";
            }

            if (("0".equals(storeInfoBean.getOperationType())) && position == 0 ||
                    ("1".equals(storeInfoBean.getOperationType())) && storeInfoBean.isUnload()) {
                arriveBtnTxt = "X";
            }
        } else {
            // On a supplementary route the position is ignored. Every type "0" station gets "Y". A
            // type "1" station gets "Y" until it is unloaded, then "X".
            if ("0".equals(storeInfoBean.getOperationType()) ||
                    ("1".equals(storeInfoBean.getOperationType())) && !storeInfoBean.isUnload()
                    ) {
                arriveBtnTxt = "Y";
            }

            if (("1".equals(storeInfoBean.getOperationType())) && storeInfoBean.isUnload()) {
                arriveBtnTxt = "X";
            }
        }

        return arriveBtnTxt;
    }

    /**
     * 根据arrivalSigns 返回到离标识指令
     *
     * @param storeInfoBean
     * @return
     */
    public String getOperationType(SiteDetailsInfo storeInfoBean) {
        String arriveBtnTxt = "";
        // Values other than "0" to "3" match no case and return the empty string, the same as "0".
        switch (storeInfoBean.getArrivalSigns()) {
            case "0"://不显示操作按钮
                arriveBtnTxt = "";
                break;
            case "1"://离开网点
                arriveBtnTxt = "X";
                break;
            case "2"://到达网点
                arriveBtnTxt = "Y";
                break;
            case "3"://离开待发
                arriveBtnTxt = "L";
                break;
        }
        return arriveBtnTxt;
    }

    /**
     * 跨城线路 的 相关的操作
     *
     * @param shipmentNo
     * @param stationCode 网点信息
     */
    public void operationCheck(final String shipmentNo, final String stationCode, final String operationType, final String stationOrder) {
        // "Y" and "X" share vehicleArriveDepart, and its result code is dropped here. "W" opens
        // the skip dialog. Any other code, such as "L" or "", does nothing.
        switch (operationType) {
            case "Y"://到达网点
                vehicleArriveDepart(shipmentNo, stationCode, operationType, stationOrder);
                break;
            case "X"://离开网点
                vehicleArriveDepart(shipmentNo, stationCode, operationType, stationOrder);
                break;

            case "W"://跳站
                showSkipDialog(stationCode, shipmentNo, stationOrder);
                break;
        }
    }

    public void checkArriveSwitch(final IDischargeListBridge.ISignCallBack<Boolean> iSignCallBack) {
        // The presenter delivers the switch result through the given callback.
        dischargePresenter.getArriveSwitch(iSignCallBack);
    }

    public void checkDepartSwitch(final IDischargeListBridge.ISignCallBack<Boolean> iSignCallBack) {
        dischargePresenter.getDepartSwitch(iSignCallBack);
    }

    /**
     * 校验到达接口是否能调用
     *
     * @param shipmentNo  运输单号
     * @param stationCode 网点编码
     * @param operaType   到离状态
     */
    public void checkArriveParams(String shipmentNo, String stationCode, String operaType,String stationOrder) {
        // Only "Y" and "W" are handled here. The arrival check does not receive stationOrder; only
        // the skip path uses it.
        switch (operaType) {
            case "Y"://到达网点
                dischargePresenter.checkArriveParams(shipmentNo, stationCode, operaType);
                break;
            case "W"://跳站
                showSkipDialog(stationCode, shipmentNo, stationOrder);
                break;
        }
    }

    /**
     * 校验离开接口是否能调用
     *
     * @param shipmentNo  运输单号
     * @param stationCode 网点编码
     * @param isPlan
     */
    public void checkDepartParams(String shipmentNo, String stationCode, String isPlan) {
        dischargePresenter.checkDepartParams(shipmentNo, stationCode, isPlan);
    }

    /**
     * 各站点到离操作
     */
    public int vehicleArriveDepart(String shipmentNo, String stationCode, String operationType, final String stationOrder) {
        //到离标识："W":仓押跳站 "X":离开网点, "Y"：到达网点，"V":网点办卸车确认， "L":离开待发

        if ("X".equals(operationType)) {//离开网点
            // Departure goes through cityAllotOperate with an empty remark and the code "X". The
            // method returns 1 so the caller can tell which branch ran.
            dischargePresenter.cityAllotOperate(shipmentNo, stationCode, SNTransportApplication.getInstance()
                            .getmLongitude()
                    ,
                    SNTransportApplication.getInstance()
                            .getmLatitude(), "", stationOrder, "X"
            );
            return 1;
        } else if ("Y".equals(operationType)) {//调用卸车列表接口
            // Arrival loads the unloading list instead of calling cityAllotOperate, so
            // stationOrder is not used on this path.
            dischargePresenter.initDischargeListInfo(shipmentNo, stationCode, SNTransportApplication.getInstance()
                            .getmLongitude(),
                    SNTransportApplication.getInstance()
                            .getmLatitude());
            return 2;
        } else if ("V".equals(operationType)) {//网点办卸车确认
            // Unlike the departure branch, this passes operationType straight through, which here
            // is always "V".
            dischargePresenter.cityAllotOperate(shipmentNo, stationCode, SNTransportApplication.getInstance()
                            .getmLongitude(),
                    SNTransportApplication.getInstance()
                            .getmLatitude(), "", stationOrder, operationType);
            return 3;
        }
        // Any code other than "X", "Y" or "V", including "W" and "L", sends nothing and returns
        // -1.
        return -1;
    }


    /**
     * 扫描卸车到达
     */
    public int operateArrive(String shipmentNo, String stationCode, String operationType, final String stationOrder) {
        // Returns 2 for arrival, the same code vehicleArriveDepart uses. Any other code does
        // nothing and returns -1.
        if ("Y".equals(operationType)) {//调用卸车列表接口
            dischargePresenter.doArriveProcess(shipmentNo, stationCode,operationType);
            return 2;
        }
        return -1;
    }

    /**
     * 扫描卸车离开
     */
    public void operateDepart(String shipmentNo, final String stationCode, String operationType) {
        // Sends the request whatever operationType holds; no code is checked here.
        dischargePresenter.doDepartProcess(shipmentNo, stationCode,operationType);
    }


    /**
     * 跳站原因
     */
    private void showSkipDialog(final String stationCode, final String shipmentNo, final String stationOrder) {
        RadioListDialog dialog = new RadioListDialog(mContext, new RadioListDialog.okCallBack() {

            @Override
            public void confirm(final String remark) {
                LogUtils.d("SPC", "showSkipDialog remark = " + remark);
                // The coordinates are read when the driver confirms, not when the dialog opens.
                // The chosen reason becomes the remark of the "W" request.
                dischargePresenter.cityAllotOperate(shipmentNo, stationCode, SNTransportApplication.getInstance()
                                .getmLongitude(),
                        SNTransportApplication.getInstance().getmLatitude(), remark,
                        stationOrder, "W");
            }
        }, false);

        // The reasons shown come from a string array resource, so changing the options needs no
        // code change.
        List<String> list = Arrays.asList(mContext.getResources().getStringArray(R.array
                .taskdetails_skip_resons));

        dialog.setDialogListSource(list);
        // The title string fills the %1$s placeholder, and Html.fromHtml turns the font tag into
        // styled text.
        dialog.setTitle(Html.fromHtml(String.format("<font color='#000000'>%1$s</font>", mContext.getString
                (R.string.taskdetails_skip_reason))));
        dialog.show();
    }

}
