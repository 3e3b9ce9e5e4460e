/*
 * Drives a form that creates a transport identifier from a chosen departure date, line, truck,
 * optional trailer, driver and, for a virtual carrier, an application reason. Most pickers open
 * TransportSearchActivity, or TsidReasonActivity for the reason, with request code 1002 and a
 * "searchOption" extra. onActivityResult switches on that option as it comes back, stores the
 * chosen bean and fills the fields. Picking an upstream value clears the fields that depend on it,
 * and afterTextChanged enables the create button only once every required field is filled. The
 * beans and the virtualCarrier, capGroupNo and tpcSwitch values set during selection are read back
 * when the create request is built.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.ITransportIdBridge;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DepartDateResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.LineNameBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportCapabilityBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportOrderInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransportIdCreateActivity extends TransportIdCreateInit {

    /**
     * Holds the dates from the last queryDate reply; getDate clears it before each query and
     * refills it on success.
     */
    List<String> dates = new ArrayList<>();
    /**
     * Truck picked in the search screen. It is set to null when a new date is picked, and when a
     * line with plan switch "1" is picked by a user without double authority. The create call and
     * the driver picker read it.
     */
    private TruckIdBeanNew truckIdBean;
    /**
     * Trailer picked when the truck has car type "2". It is reset to null whenever a new truck is
     * picked, and an empty plate is sent in its place when it is null.
     */
    private TruckIdBeanNew truckTrailIdBean;
    private LineNameBean lineNameBean;
    private DriverInfoBean driverInfoBean;
    /**
     * Created on first use by showWaitDialog and reused for later submits.
     */
    private DialogConnectionNew waitDialog;
    private boolean doubleAuthority = false;//是否是双重权限人员
    /**
     * Set only by setCarrier and reset by clearUI. checkReason and the success message read it.
     */
    private boolean virtualCarrier = false;//承运商是否是虚拟
    /**
     * Filled from the line's capability bean and left empty when the line has none.
     */
    private String capGroupNo = "";//	能力组编号
    private String tpcSwitch = "";//是否建单运抵计划
    /**
     * Built by showDateDialog on the first call that has dates, then reused on later calls.
     */
    private ActionSheetDialog actionSheetDialog;

    @Override
    protected void initData() {
        super.initData();
        // Only the user type "X" counts as double authority. The flag changes the line, trailer
        // and carrier rules below.
        doubleAuthority = "X".equals(AppConstant.getInstance().getUserInfo().getUserType());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // While a finger is down on the multi-line reason input, the parent is asked not to
        // intercept touches, so the input can scroll its own text inside a scrolling parent.
        // Returning false leaves the event to the view's normal handling.
        cetApplyReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK strips the pointer-index bits, so an up action is still
                // matched in multi-touch events.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP://每次事件若为抬起则关闭允许截断
                        // Releasing on ACTION_UP gives scrolling back to the parent once the
                        // gesture ends.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One shared intent serves every search-screen picker and carries CALL_FROM "1". The
        // reason picker replaces it with a fresh intent.
        Intent intent = new Intent();
        intent.setClass(this, TransportSearchActivity.class);
        intent.putExtra("CALL_FROM","1");
        switch (v.getId()) {

            case R.id.btn_create_transport_id://新建运输标识
                showWaitDialog("提交中...", true);
                // If the chosen reason is "其他", the free text typed in cetApplyReason is sent
                // instead of the label.
                String reason = etReasonsApplication.getText().toString();
                // Car type "2" marks the truck as a tractor. In that case the last two vehicle
                // values sent come from the trailer bean instead of the truck bean.
                boolean isHead = StringUtils.equals("2", truckIdBean.getCarType());
                // Arguments are positional, so their order must match the presenter's
                // createTransportId parameters.
                presenter.createTransportId(AppConstant.getInstance().getUserInfo().getStationCode(), lineNameBean.getZdtseq(),
                        lineNameBean.getZdtdes(), etNewidPlanedDepartDate.getText().toString(), driverInfoBean.getZteno(),
                        truckIdBean.getZvehtab(), truckTrailIdBean != null ? truckTrailIdBean.getZvehtab() : "", driverInfoBean.getZtmdno(),
                        truckIdBean.getLifnr(), truckIdBean.getLifnrName(), truckIdBean.getIsVirtual(),
                        driverInfoBean.getZtmdnameDr(), driverInfoBean.getPhoneNo(),
                        StringUtils.equals("其他", reason) ? cetApplyReason.getEtInputText().getText().toString() : reason
                        , AppConstant.getInstance().getUserInfo().getUserId(), capGroupNo, tpcSwitch,
                        isHead ? truckTrailIdBean.getZvech() : truckIdBean.getZvech()
                        , isHead ? truckTrailIdBean.getZvedis() : truckIdBean.getZvedis(),
                        new ITransportIdBridge.ITransportIdCallBack<ResponseBean<TransportOrderInfoBean>>() {
                            @Override
                            public void refreshUI(ResponseBean<TransportOrderInfoBean> response, String responseMessage) {
                                // The wait dialog is closed first, so it goes away on success, on
                                // an error code and on a null response.
                                showWaitDialog("提交中...", false);
                                if (response != null) {
                                    // Only return code "S" counts as success. Any other code shows
                                    // the server's return message and keeps the form open.
                                    if (response.getReturnCode().equals("S")) {
                                        // For a virtual carrier with return data, the transport
                                        // number is formatted into the success text. Otherwise the
                                        // generic success text is shown.
                                        if (virtualCarrier) {
                                            if (response.getReturnData() != null) {
                                                CenterToast.showToast(TransportIdCreateActivity.this, 0, String.format(getString(R.string.transport_virtual_create_success), response.getReturnData().getTransportNo()));
                                            } else {
                                                CenterToast.showToast(TransportIdCreateActivity.this, 0, getString(R.string.transport_one_key_create_success));
                                            }
                                        } else {
                                            CenterToast.showToast(TransportIdCreateActivity.this, 0, getString(R.string.transport_one_key_create_success));
                                        }
                                        // clearUI resets the fields and virtualCarrier before
                                        // finish closes the screen.
                                        clearUI();
                                        finish();
                                    } else {
                                        CenterToast.showToast(TransportIdCreateActivity.this, 0, response.getReturnMessage());
                                    }
                                } else {
                                    // A null response means the request failed, and
                                    // responseMessage carries the presenter's error text.
                                    CenterToast.showToast(TransportIdCreateActivity.this, 0, responseMessage);
                                }
                            }
                        });

                break;

            case R.id.et_newid_planed_depart_date:
            case R.id.rl_depart_date:

                // Dates are fetched from the server on every tap rather than kept from an earlier
                // call.
                getDate();

                break;

            case R.id.et_newid_line_name://线路名称
            case R.id.rl_line_name:
                // A double-authority user must have a station code before searching lines. Both
                // branches then open the same line search.
                if (doubleAuthority) {
                    // Trimming and removing "\b" characters means a field holding only spaces or
                    // backspaces counts as empty.
                    String logisticsCenterID = etNewidStationCode.getText().toString().trim().replace("\b", "");
                    if (TextUtils.isEmpty(logisticsCenterID)) {
                        CenterToast.showToast(TransportIdCreateActivity.this, 0, getString(R.string.tansport_no_stationcode_notice));
                        return;
                    }
                    intent.putExtra("searchOption", "line_name");
                    startActivityForResult(intent, 1002);
                } else {
                    intent.putExtra("searchOption", "line_name");
                    startActivityForResult(intent, 1002);
                }

                break;

            case R.id.et_newid_truck_id://车牌号
            case R.id.rl_truck_id:
                // Truck search needs both the line and the date, because both are passed to the
                // search screen as LINE_INFO and planOutDate.
                if (lineNameBean == null) {
                    CenterToast.showToast(TransportIdCreateActivity.this, 0, "请先选择线路");
                    return;
                }

                if (TextUtils.isEmpty(etNewidPlanedDepartDate.getText())) {
                    CenterToast.showToast(TransportIdCreateActivity.this, 0, "请先选择计划发车日期");
                    return;
                }
                intent.putExtra("LINE_INFO", lineNameBean);
                intent.putExtra("searchOption", "truck_id");
                intent.putExtra("planOutDate", etNewidPlanedDepartDate.getText().toString());
                startActivityForResult(intent, 1002);
                break;

            case R.id.et_newid_truck_trail_id://车挂号
            case R.id.rl_truck_trail_id:
                // A user without double authority passes the line to the trailer search. A
                // double-authority user searches trailers without it.
                if (!doubleAuthority) {
                    intent.putExtra("LINE_INFO", lineNameBean);
                }
                intent.putExtra("searchOption", "truck_trail_id");
                intent.putExtra("truckId", etNewidTruckId.getText().toString());
                intent.putExtra("planOutDate", etNewidPlanedDepartDate.getText().toString());
                startActivityForResult(intent, 1002);
                break;

            case R.id.et_newid_driver_name://司机姓名
            case R.id.rl_driver_name:
                String truckId = etNewidTruckId.getText().toString();
                // The driver picker opens only when a truck is set and the driver field is still
                // empty. Once queryDriverName or an earlier pick has filled the driver, tapping
                // does nothing.
                if (!TextUtils.isEmpty(truckId)) {
                    if (TextUtils.isEmpty(etNewidDriverName.getText().toString())) {
                        intent.putExtra("searchOption", "driver_name");
                        intent.putExtra("truckId", truckId);
                        intent.putExtra("carrier", truckIdBean.getLifnr());
                        startActivityForResult(intent, 1002);
                    }
                } else {
                    CenterToast.showToast(TransportIdCreateActivity.this, 0, getString(R.string.transport_please_select_carNo_first));
                }
                break;
            //虚拟承运商原因申请
            case R.id.et_reasons_application:
            case R.id.rl_reasons_application:
                // A new intent is used, so none of the search-screen extras such as CALL_FROM
                // reach the reason picker.
                intent = new Intent();
                intent.setClass(this, TsidReasonActivity.class);
                intent.putExtra("searchOption", "create_virtual_reason");
                startActivityForResult(intent, 1002);
                break;
        }
    }

    /**
     * Clears the date list and asks the presenter for departure dates. On "S", systemDate is split
     * on commas, so "a,b,c" gives three dates, and the dialog is shown. Any other code, or a null
     * reply, shows a toast instead.
     */
    private void getDate() {
        dates.clear();
        presenter.queryDate(new ITransportIdBridge.ITransportIdCallBack<DepartDateResponseBean>() {
            @Override
            public void refreshUI(DepartDateResponseBean departDateResponseBean, String responseMessage) {
                if (departDateResponseBean != null) {
                    if (departDateResponseBean.getReturnCode().equals("S")) {
                        dates.addAll(Arrays.asList(departDateResponseBean.getSystemDate().split(",")));
                        showDateDialog(dates);
                    } else {
                        CenterToast.showToast(TransportIdCreateActivity.this, 0, departDateResponseBean.getReturnMessage());
                    }
                } else {
                    CenterToast.showToast(TransportIdCreateActivity.this, 0, responseMessage);
                }
            }
        });
    }

    /**
     * Builds the sheet only on the first call with a non-empty list and shows the stored sheet on
     * later calls. With an empty list and no stored sheet, nothing is shown.
     */
    private void showDateDialog(final List<String> dateList) {
        if (actionSheetDialog == null) {
            if (dateList.size() > 0) {
                actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                for (int i = 0; i < dateList.size(); i++) {
                    actionSheetDialog.addSheetItem(dateList.get(i), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (!CollectionUtils.isEmpty(dateList)) {
                                // The item at position which - 1 is used, so which = 1 selects the
                                // first date in the list.
                                etNewidPlanedDepartDate.setText(dateList.get(which - 1));
                                // A new date clears the truck, trailer, driver and carrier fields,
                                // because the truck search is filtered by planOutDate.
                                truckIdBean = null;
                                etNewidTruckId.setText("");
                                etNewidTruckTrailId.setText("");
                                etNewidDriverName.setText("");
                                etNewidDriverPhone.setText("");
                                tvNewidCarrier.setText("");
                            } else {
                                showToast(TransportIdCreateActivity.this, 0, "数据异常请重试", false);
                            }
                        }
                    });
                }
            }
        }
        if (actionSheetDialog != null) {
            actionSheetDialog.show();
        }
    }

    /**
     * Runs after a successful creation. It empties the main fields, hides the notice and the
     * reason area, restores the carrier text colour and clears virtualCarrier.
     */
    private void clearUI() {
        etNewidLineName.setText("");
        etNewidTruckId.setText("");
        etNewidDriverName.setText("");
        etNewidPlanedDepartDate.setText("");
        etNewidDriverPhone.setText("");
        tvNewidCarrier.setText("");
        tvNotice.setVisibility(View.GONE);
        tvNewidCarrier.setTextColor(getResources().getColor(R.color.textColorNormal));
        llApplyReason.setVisibility(View.GONE);
        virtualCarrier = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 1002, RESULT_OK and non-null data are handled. The
        // returned "searchOption" selects which field the result fills.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002 && data != null) {
            switch (data.getStringExtra("searchOption")) {
                case "driver_name"://司机姓名
                    // selectData holds a Parcelable bean for the search screens but a plain string
                    // for the reason picker.
                    driverInfoBean = data.getParcelableExtra("selectData");
                    if (driverInfoBean != null) {
                        etNewidDriverName.setText(driverInfoBean.getZtmdnameDr());
                        etNewidDriverPhone.setText(driverInfoBean.getPhoneNo());
                    }

                    break;
                case "line_name"://线路名称
                    lineNameBean = data.getParcelableExtra("selectData");
                    if (lineNameBean != null) {
                        etNewidLineName.setText(lineNameBean.getZdtdes());
                        TransportCapabilityBean transportCapabilityBean = lineNameBean.getTransportCapabilityBean();
                        // The line's own plan switch is the default. The capability bean overrides
                        // it when present. capGroupNo is set only when a capability bean is
                        // present, and is empty otherwise.
                        tpcSwitch = lineNameBean.getTransportPlan();
                        capGroupNo = "";
                        if (transportCapabilityBean != null) {
                            capGroupNo = transportCapabilityBean.getCapGroupNo();
                            tpcSwitch = transportCapabilityBean.getTransportPlan();
                        }
                        // When the plan switch is "1" for a user without double authority, earlier
                        // truck and driver picks are cleared, so a new truck and driver must be
                        // picked for this line.
                        if ("1".equals(tpcSwitch) && !doubleAuthority) {
                            etNewidTruckId.setText("");
                            tvNotice.setVisibility(View.GONE);
                            etNewidDriverName.setText("");
                            etNewidDriverPhone.setText("");
                            tvNewidCarrier.setText("");
                            truckIdBean = null;
                            driverInfoBean = null;
                        }
                    }
                    break;
                case "truck_id"://车牌号
                    truckIdBean = data.getParcelableExtra("selectData");
                    if (truckIdBean != null) {
                        etNewidTruckId.setText(truckIdBean.getZvehtab());
                        // This one carrier code shows the notice text, and any other carrier hides
                        // it.
                        if (StringUtils.equals("0080011190", truckIdBean.getLifnr())) {
                            tvNotice.setVisibility(View.VISIBLE);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                        }
                        // A new truck clears the driver and the trailer. setCarrier then decides
                        // the virtual-carrier state, and queryDriverName may fill in the driver.
                        etNewidDriverName.setText("");
                        etNewidDriverPhone.setText("");
                        etNewidTruckTrailId.setText("");
                        truckTrailIdBean = null;
                        setCarrier(truckIdBean);
                        queryDriverName(truckIdBean.getZvehtab());
                        String truckClass = truckIdBean.getCarType();
                        // Showing the trailer row makes afterTextChanged require a trailer before
                        // the create button is enabled.
                        if (StringUtils.equals("2", truckClass)) {
                            //车头
                            rlTruckTrailId.setVisibility(View.VISIBLE);
                        } else {
                            rlTruckTrailId.setVisibility(View.GONE);
                        }
                    }
                    break;

                case "truck_trail_id"://车挂
                    truckTrailIdBean = data.getParcelableExtra("selectData");
                    if (truckTrailIdBean != null) {
                        etNewidTruckTrailId.setText(truckTrailIdBean.getZvehtab());
                    }

                    break;
                case "create_virtual_reason"://创建原因申请
                    String selectData = data.getStringExtra("selectData");
                    etReasonsApplication.setText(selectData);
                    // "其他" reveals the free-text input. Any other choice hides it and empties it,
                    // so checkReason and the create call see no leftover text.
                    if ("其他".equals(selectData)) {
                        cetApplyReason.setVisibility(View.VISIBLE);
                    } else {
                        cetApplyReason.setVisibility(View.GONE);
                        cetApplyReason.getEtInputText().setText("");
                    }
                    break;
            }

        }
    }

    /**
     * Shows its own progress dialog and asks the presenter for the truck's drivers. Exactly one
     * result is filled in directly. Zero or several results leave the driver field empty, so the
     * user picks a driver through the driver search.
     */
    private void queryDriverName(String truckId) {
        final DialogConnectionNew dialogConnectionNew = new DialogConnectionNew(this);
        dialogConnectionNew.setMessage("查询司机姓名");
        dialogConnectionNew.show();
        presenter.queryDriverName(truckId, new ITransportIdBridge.ITransportIdCallBack<ResponseBaseListBean<DriverInfoBean>>() {
            @Override
            public void refreshUI(ResponseBaseListBean<DriverInfoBean> response, String responseMessage) {
                dialogConnectionNew.dismiss();
                if (response != null) {
                    if ("S".equals(response.getReturnCode())) {
                        //返回一条数据直接添充页面
                        if (response.getData().size() == 1) {
                            driverInfoBean = response.getData().get(0);
                            etNewidDriverName.setText(response.getData().get(0).getZtmdnameDr());
                            etNewidDriverPhone.setText(response.getData().get(0).getPhoneNo());
                        }
                    } else {
                        CenterToast.showToast(getApplicationContext(), 0, response.getReturnMessage());
                    }
                } else {
                    CenterToast.showToast(getApplicationContext(), 0, "请退出重试");
                }
            }
        });
    }

    /**
     * Recomputes the create button state on each text change. It requires a logistics centre,
     * line, truck, date, driver and carrier, plus a trailer when the trailer row is visible, and a
     * passing checkReason. For example, a tractor with an empty trailer field keeps the button
     * disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // "\b" is stripped here as in the line search check, so a field holding only backspace
        // characters counts as empty.
        String logisticsCenterID = etNewidLogisticsCenter.getText().toString().trim().replace("\b", "");
        if (!(TextUtils.isEmpty(logisticsCenterID) || TextUtils.isEmpty(etNewidLineName.getText().toString()) || TextUtils.isEmpty(etNewidTruckId.getText().toString()))
                && (rlTruckTrailId.getVisibility() != View.VISIBLE || !TextUtils.isEmpty(etNewidTruckTrailId.getText().toString()))
                && !TextUtils.isEmpty(etNewidDriverName.getText().toString()) && !TextUtils.isEmpty(etNewidPlanedDepartDate.getText().toString())
                && !TextUtils.isEmpty(tvNewidCarrier.getText().toString()) && checkReason()) {
            btnCreateTransportId.setEnabled(true);
        } else {
            btnCreateTransportId.setEnabled(false);
        }
    }

    /**
     * Returns true when the carrier isn't virtual. For a virtual carrier a reason must be chosen,
     * and "其他" also needs non-empty free text. For example, a virtual carrier with "其他" and an
     * empty text box returns false.
     */
    private boolean checkReason() {
        if (virtualCarrier) {
            String reason = etReasonsApplication.getText().toString();
            if (!StringUtils.isEmpty(reason)) {
                if (StringUtils.equals("其他", reason)) {
                    return !TextUtils.isEmpty(cetApplyReason.getEtInputText().getText().toString());
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Shows the carrier name. Only isVirtual "0" for a user without double authority marks the
     * carrier as virtual, which turns the text red and shows the reason area. Any other value, or
     * double authority, restores the normal colour and hides the reason area.
     */
    private void setCarrier(TruckIdBeanNew truckIdBean) {
        tvNewidCarrier.setText(truckIdBean.getLifnrName());
        if (doubleAuthority || !"0".equals(truckIdBean.getIsVirtual())) {
            virtualCarrier = false;
            tvNewidCarrier.setTextColor(getResources().getColor(R.color.textColorNormal));
            llApplyReason.setVisibility(View.GONE);
        } else {
            virtualCarrier = true;
            tvNewidCarrier.setTextColor(Color.RED);
            llApplyReason.setVisibility(View.VISIBLE);
        }

    }

    /**
     * true creates the dialog once, sets the message and shows it as non-cancelable. false
     * dismisses it only when it exists and is showing, so a repeated close does nothing.
     */
    private void showWaitDialog(String msg, boolean isShow) {
        if (isShow) {
            if (waitDialog == null) {
                waitDialog = new DialogConnectionNew(this);
            }
            waitDialog.setMessage(msg);
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.setCancelable(false);
            waitDialog.show();
        } else {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }

    }
}
