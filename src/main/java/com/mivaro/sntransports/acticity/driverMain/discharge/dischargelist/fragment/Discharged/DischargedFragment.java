/*
 * Shows the list of discharged box codes and runs the submit flow for one shipment and site. A
 * submit click asks DischargeListPresenter whether a signature is needed. If one is, the signing
 * screen starts; if not, uploadPackInfo sends the unload record at once. uploadPackInfo builds a
 * LoadedBoxBean from the "userInfo" preferences, the application's last known location and the
 * current time. It passes the bean to the presenter with this fragment as the result callback, so
 * onSuccess or onFail later closes the shared progress dialog and reports. setShpmntno and
 * setSiteCode must be called before submit, because only the signature check reads those fields.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment.Discharged;

import com.mivaro.sntransports.acticity.Constant;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.common.sign.SignActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.LoadedBoxBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DischargeSubmitDialog;
import com.mivaro.sntransports.dialog.listdialog.DialogList;
import com.mivaro.sntransports.utils.sound.Player;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@Deprecated
public class DischargedFragment extends DischargedFragmentInit implements View.OnClickListener, IDischargeListBridge.IUpLoadResult, DialogList.okCallBack {

    /**
     * Assigned only when showSubmitDialog builds a new dialog.
     */
    private DischargeSubmitDialog cmDialog;
    /**
     * Passed to the signature check; the upload reads its own shipment number from preferences
     * instead.
     */
    private String shpmntno;
    private SharedPreferences sp;
    private String siteCode;
    /**
     * Shown as the total in the submit dialog; stays 0 until setStoreAllBoxCount is called.
     */
    private int allBoxCounts = 0;
    /**
     * Created lazily and shared by the submit click, the submit dialog and the upload callbacks.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void initEvent() {
        dischargedSubmit.setOnClickListener(this);
    }

    public void setShpmntno(String shpmntno) {
        this.shpmntno = shpmntno;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    /**
     * With both lists non-null, set=false appends datas to the end and set=true clears the list
     * without adding datas. The adapter is refreshed only when datachange is false. For example,
     * (false, false, [a, b]) on [x] gives [x, a, b] and refreshes the list.
     */
    public void setDischargedData(boolean datachange, boolean set, List<String> datas) {
        if (datas != null && dischargedDatas != null) {
            if (!set) {
                dischargedDatas.addAll(dischargedDatas.size(), datas);
            } else {
                dischargedDatas.clear();
            }
        }
        if (!datachange) {
            if (dischargedAdapter != null) {
                dischargedAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setStoreAllBoxCount(int count) {
        allBoxCounts = count;
    }

    @Override
    public void onClick(View v) {
        // The dialog is shown before the signature check and dismissed in both callbacks, so the
        // screen stays blocked while the check runs.
        if (v.getId() == R.id.discharged_submit) {
            if (progressDialog == null) {
                progressDialog = newProgressDialog(getActivity());
            }
            // A new presenter is made on each click; no presenter state carries over between
            // submits.
            IDischargeListBridge.IDisChargeListPresenter presenter = new DischargeListPresenter();
            progressDialog.show();
            presenter.isNeedSign(shpmntno, siteCode, "2", new IDischargeListBridge.ISignCallBack<SignInfoBean>() {
                @Override
                public void success(SignInfoBean data, String tip) {
                    progressDialog.dismiss();
                    // With a signature required, signing starts with request code REQUEST_SIGN and no
                    // upload is made here. Otherwise the upload runs at once with an empty image
                    // URL.
                    if (data.isSign()) {
                        SignActivity.startForResult(getActivity(), Constant.REQUEST_SIGN, "卸车完成", "签字即代表扫描箱码已确认卸车！", siteCode, String.valueOf(data.getBoxTotal()));
                    } else {
                        uploadPackInfo("");
                    }
                }

                @Override
                public void failed(String tip) {
                    progressDialog.dismiss();
                    // On failure the dialog closes and the presenter's tip is shown; nothing is
                    // uploaded.
                    CenterToast.showToast(getContext(), 0, tip);
                }
            });
        }
    }

    /**
     * Shows scanned against total box counts. The positive button uploads with an empty image URL;
     * the null negative listener means that button only closes the dialog.
     */
    private void showSubmitDialog() {
        cmDialog = new DischargeSubmitDialog(getActivity());
        cmDialog.setAllText(allBoxCounts + "");
        cmDialog.setScanedText(dischargedDatas.size() + "");
        // The positive button creates the progress dialog if needed, so that uploadPackInfo can
        // show it.
        cmDialog.setPositiveButton(getString(R.string.dialog_logout_button_positive), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog == null)
                    progressDialog = newProgressDialog(getActivity());
                uploadPackInfo("");
            }
        });
        cmDialog.setNegativeButton(getString(R.string.dialog_logout_button_negative), null);
        cmDialog.show();
    }


    /**
     * The url becomes the bean's image URL and is also passed to the presenter separately.
     * Preference values that are missing become empty strings. The time uses the pattern
     * year-month-day hour:minute:second in the device's default time zone.
     */
    public void uploadPackInfo(String url) {
        IDischargeListBridge.IDisChargeListPresenter presenter = new DischargeListPresenter();
        LoadedBoxBean info = new LoadedBoxBean();
        // Needs an attached fragment, since getActivity() is dereferenced directly.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        info.setShpmntno(sp.getString("shpmntno", ""));
        info.setNextSite(sp.getString("nextSite", ""));
        info.setUserId(sp.getString("userId", ""));
        info.setUserName(sp.getString("userName", ""));
        info.setLongitude(String.valueOf(SNTransportApplication.getInstance().getmLongitude()));
        info.setLatitude(String.valueOf(SNTransportApplication.getInstance().getmLatitude()));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        info.setUnloadingTime(str);
        info.setImgUrl(url);
        presenter.uploadPackInfo(info, url, this);
        // Shown only if an earlier submit click or dialog button created it.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }


    /**
     * Code "S" plays the OK sound, shows the success text and finishes the activity; any other
     * code plays the error sound and shows msg. An exception, such as getString on a detached
     * fragment, is caught and only logged.
     */
    @Override
    public void onSuccess(String code, String msg, List<String> shpmntnoList) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if ("S".equals(code)) {
                Player.getInstance().printok();
                CenterToast.showToast(getActivity(), 0, this.getString(R.string.unload_load_scan_success));
                getActivity().finish();
            } else {
                Player.getInstance().printerror();
                CenterToast.showToast(getActivity(), 0, msg);
            }
        } catch (Exception e) {
            Log.d("exit", "exit error");
        }

    }

    @Override
    public void onFail(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        CenterToast.showToast(getActivity(), 0, msg);
    }


    /**
     * Indeterminate and not cancellable by back press or outside touch, so only the callbacks or
     * onPause can close it.
     */
    private ProgressDialog newProgressDialog(Activity context) {
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.unload_uploading_data));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        return mProgressDialog;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Plays the error sound and shows errorBox in a DialogList that calls back to confirm.
     * leftsize is its initial status. The title puts the box count in red.
     */
    private void showDialog(List<String> errorBox, int leftsize) {
        Player.getInstance().printerror();
        dialogList = new DialogList(getActivity(), this, false);
        dialogList.setInitStatus(leftsize);
        dialogList.setDialogListSource(errorBox);
        dialogList.setTitle(Html.fromHtml(
                String.format("有<font color='#FF0000'>%1$s</font>个箱码未派工至此门店,不能卸货!",
                        errorBox.size())
        ));
        dialogList.show();
    }


    //dialogList回调
    @Override
    public void confirm(int type) {
        // Type 0 shows the failure text, type 1 shows the success text and finishes the activity,
        // and other types do nothing.
        switch (type) {
            case 0:
                CenterToast.showToast(getActivity(), 0, this.getString(R.string.unload_load_scan_failed));
                break;
            case 1:
                CenterToast.showToast(getActivity(), 0, this.getString(R.string.unload_load_scan_success));
                getActivity().finish();
                break;
        }
    }
}
