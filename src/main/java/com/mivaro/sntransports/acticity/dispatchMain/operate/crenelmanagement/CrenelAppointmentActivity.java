/*
 * Runs the crenel appointment form. A truck and a crenel are picked in CrenelSearchActivity and
 * come back through onActivityResult, the start and end times come from a DatePickerPopWin, and a
 * 10-character serial is entered or scanned. afterTextChanged enables submit only while all five
 * fields hold text. On submit the serial length and the time order are checked, a progress dialog
 * is shown, and the presenter's appointCrenel is called with this activity as its callback.
 * refreshUI then dismisses the dialog, shows the message, and clears the form when the return code
 * is "S".
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.CrenelAppointmentPresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.ICrenelAppointmnetBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean.CrenelInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.view.DatePickerPopWin;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CrenelAppointmentActivity extends CrenelAppointmentInit implements ICrenelAppointmnetBridge.ICrenelCallBack<JsonBase> {

    /**
     * START and END tell the picker listener which time field a picked value fills; they are
     * compared with equals.
     */
    private static final String START = "start";
    private static final String END = "end";
    private DatePickerPopWin pickerPopWin;
    /**
     * Set only by the picker callback; checkTime parses these fields rather than the text in the
     * date fields.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Set from the search result; submit sends its getZvehtab value.
     */
    private TruckIdBean truckIdBean;
    private CrenelInfoBean crenelInfoBean;
    /**
     * Created on the first valid submit and reused after that; refreshUI dismisses it.
     */
    private DialogConnectionNew dialogConnectionNew;
    private ICrenelAppointmnetBridge.ICrenelPresenter crenelPresenter;

    @Override
    protected void initData() {
        super.initData();
        // initData runs from the base onCreate after views and listeners are bound, so the
        // presenter exists before any click can reach onClick.
        crenelPresenter = new CrenelAppointmentPresenter(getApplicationContext());
    }

    /**
     * 内容改变后监听
     */
    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // All five watched fields must be non-empty. For example, if every field but the end date
        // has text, submit stays disabled.
        if (!TextUtils.isEmpty(etCrenelTruckId.getText()) && !TextUtils.isEmpty(etCrenelNo.getText()) && !TextUtils.isEmpty(etCrenelStartDate.getText()) && !TextUtils.isEmpty(etCrenelEndDate.getText()) && !TextUtils.isEmpty(crenelScanSerialEdt.getText())) {
            btnCrenelSubmit.setEnabled(true);
        } else {
            btnCrenelSubmit.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both search branches use request code 1002, and the "searchOption" extra names the field
        // that is wanted, so onActivityResult can tell the results apart.
        Intent intent = new Intent();
        intent.setClass(CrenelAppointmentActivity.this, CrenelSearchActivity.class);
        if (v.getId() == R.id.rl_crenel_truck_id || v.getId() == R.id.et_crenel_truck_id) {
            intent.putExtra("searchOption", "truck_id");
            startActivityForResult(intent, 1002);
        } else if (v.getId() == R.id.rl_crenel_number || v.getId() == R.id.et_crenel_number) {
            intent.putExtra("searchOption", "crenel_no");
            startActivityForResult(intent, 1002);
        } else if (v.getId() == R.id.rl_crenel_start_date || v.getId() == R.id.et_crenel_start_date) {
            showTimeSelector(START);
        } else if (v.getId() == R.id.rl_crenel_end_date || v.getId() == R.id.et_crenel_end_date) {
            showTimeSelector(END);
        } else if (v.getId() == R.id.btn_crenel_submit) {
            // && short-circuits, so the time order is only checked once the serial has passed.
            if (checkShipmentNo() && checkTime()) {
                if (dialogConnectionNew == null) {
                    dialogConnectionNew = new DialogConnectionNew(CrenelAppointmentActivity.this);
                }
                dialogConnectionNew.setMessage(getString(R.string.submiting_please_wait));
                dialogConnectionNew.show();
                // Sends the crenel's id and description, the station code and user id from
                // AppConstant's user info, the truck's getZvehtab, and the trimmed serial and date
                // text; the answer arrives in refreshUI.
                crenelPresenter.appointCrenel(crenelInfoBean.getPfId(), crenelInfoBean.getPfDesc(), AppConstant.getInstance().getUserInfo().getStationCode(), truckIdBean.getZvehtab(), crenelScanSerialEdt.getText().toString().trim(), etCrenelStartDate.getText().toString().trim(), etCrenelEndDate.getText().toString().trim(), AppConstant.getInstance().getUserInfo().getUserId(), CrenelAppointmentActivity.this);
            }
        } else if (v.getId() == R.id.ibtn_crenel_scan_serial) {
            QrManager.getInstance().init().startScan(this, new QrManager.OnScanResultCallback() {
                @Override
                public void onScanSuccess(String result) {
                    // A scan is accepted only at exactly 10 characters; checkShipmentNo applies
                    // the same length rule to the trimmed field text at submit.
                    if (result.length() == 10) {
                        crenelScanSerialEdt.setText(result);
                    } else {
                        CenterToast.showToast(CrenelAppointmentActivity.this, 0, getString(R.string.serial_number_limit_notice));
                    }

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1002 is handled, so a cancelled search leaves the earlier
        // choice in place.
        if (resultCode == RESULT_OK && 1002 == requestCode) {
            if (data != null) {
                // The search screen returns the option it was opened with, so the result lands in
                // the matching bean.
                String searchOption = data.getStringExtra("searchOption");
                switch (searchOption) {
                    case "truck_id":
                        // The field text changes only when a bean came back; it shows getZvehtab,
                        // the same value that is sent on submit.
                        truckIdBean = data.getParcelableExtra("selectData");
                        if (truckIdBean != null) {
                            etCrenelTruckId.setText(truckIdBean.getZvehtab());
                        }
                        break;
                    case "crenel_no":
                        // The field shows getPfDesc, while submit sends both getPfId and
                        // getPfDesc.
                        crenelInfoBean = data.getParcelableExtra("selectData");
                        if (crenelInfoBean != null) {
                            etCrenelNo.setText(crenelInfoBean.getPfDesc());
                        }
                        break;
                    default:

                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A picker that is still showing is dismissed when the activity pauses.
        if (pickerPopWin != null && pickerPopWin.isShowing()) {
            pickerPopWin.dismissPopWin();
        }
    }

    /**
     * 显示选择时间弹窗。
     *
     * @param from START 或 END，决定填入开始还是结束时间
     */
    private void showTimeSelector(final String from) {
        // A new picker is built on every call, replacing the reference onPause dismisses. Years
        // range from the current year to getMaxYear. Days range from today to today + 1; for
        // example, on day 15 the range is 15 to 16. On the last day of the month they start at 1,
        // so that tomorrow, the 1st, can be picked.
        pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, int hour, int minute, String dateDesc) {
                // from is fixed when the picker is built. Both the stored time and the field text
                // are set, so checkTime and the submit call see the same value.
                if (START.equals(from)) {
                    startTime = dateDesc;
                    etCrenelStartDate.setText(startTime);
                }
                if (END.equals(from)) {
                    endTime = dateDesc;
                    etCrenelEndDate.setText(endTime);
                }
            }
        }).minYear(CrenelDateOperator.getInstance().getYear()).maxYear(CrenelDateOperator.getInstance().getMaxYear()).minDay(CrenelDateOperator.getInstance().getDay() == Calendar.getInstance().getActualMaximum(Calendar.DATE) ? 1 : CrenelDateOperator.getInstance().getDay()).maxDay(CrenelDateOperator.getInstance().getDay() + 1).fullHour(false).build();
        pickerPopWin.showPopWin(this);
    }

    private boolean checkShipmentNo() {
        if (crenelScanSerialEdt.getText().toString().trim().length() != 10) {
            CenterToast.showToast(CrenelAppointmentActivity.this, 0, getString(R.string.serial_number_limit_notice));
            return false;
        }
        return true;
    }

    private boolean checkTime() {
        Date startDate;
        Date endDate;
        // Both times must parse with "yyyy-MM-dd HH:mm". For example, a start of 09:00 and an end
        // of 09:00 on the same day fail the check, while an end of 09:30 passes. Text that does
        // not parse shows the format-error toast.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            startDate = format.parse(startTime);
            endDate = format.parse(endTime);
            if (endDate.getTime()<=startDate.getTime()) {
                CenterToast.showToast(CrenelAppointmentActivity.this, 0, getString(R.string.crenel_time_notice));
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            CenterToast.showToast(CrenelAppointmentActivity.this, 0, getString(R.string.time_format_error));
            return false;
        }
        return true;
    }


    @Override
    public void refreshUI(JsonBase data, String msg) {
        if (dialogConnectionNew != null) {
            dialogConnectionNew.dismiss();
        }
        CenterToast.showToast(CrenelAppointmentActivity.this, 0, msg);
        // The message is always shown. The form is cleared only when data is non-null and its
        // return code is "S"; otherwise the entries stay so the user can retry.
        if (data != null && "S".equals(data.getReturnCode()) ) {
            clearData();
        }
    }

    /**
     * Clearing each field fires afterTextChanged, which disables submit again. The beans are
     * replaced with empty instances.
     */
    private void clearData() {
        etCrenelTruckId.setText("");
        etCrenelNo.setText("");
        etCrenelStartDate.setText("");
        etCrenelEndDate.setText("");
        crenelScanSerialEdt.setText("");
        truckIdBean = new TruckIdBean();
        crenelInfoBean = new CrenelInfoBean();
    }
}
