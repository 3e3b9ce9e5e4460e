/*
 * Lets the user type a box code, normalizes it with StringUtil.transformPackId and hands it to the
 * OfflineDataModel singleton for checking. A waiting dialog covers the time until one of the two
 * callbacks dismisses it. A text watcher keeps the confirm button enabled and the clear button
 * visible only while the field holds text. Leaving by the title back arrow or the back key sets
 * RESULT_OK with an Intent that has no extras and finishes, so no entered codes travel back to the
 * caller.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.OfflineDataModel;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.StringUtil;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.sound.Player;

/**
 * 离线卸货扫码手动输入界面
 */

public class DischargeManualInputOfflineActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText boxNumberEdt;
    private Button confirmBtn;
    private ImageButton clearTextBtn;
    private ImageView sub_back;
    private TextView sub_title;
    private DialogConnectionNew waitingDialog;

    DialogCommon dialogCommon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unload_scan_manual);
        initview();

    }

    private void initview() {
        dialogCommon = new DialogCommon(this);
        sub_back = (ImageView) findViewById(R.id.sub_back);
        sub_title = (TextView) findViewById(R.id.sub_title);
        sub_title.setText(getResources().getString(R.string.discharge_more_scan_manual));
        boxNumberEdt = (EditText) findViewById(R.id.unload_scan_manual_edt);
        confirmBtn = (Button) findViewById(R.id.unload_scan_manual_confirm_btn);
        clearTextBtn = (ImageButton) findViewById(R.id.unload_scan_manual_clear_btn);
        // Before the first edit, the confirm button's enabled state comes from the layout, since
        // afterTextChanged only runs when the text changes.
        boxNumberEdt.addTextChangedListener(this);
        sub_back.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        clearTextBtn.setOnClickListener(this);
        waitingDialog = new DialogConnectionNew(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unload_scan_manual_clear_btn:
                // Clearing the text fires afterTextChanged, which disables confirm and hides this
                // button.
                boxNumberEdt.setText(null);
                break;
            case R.id.unload_scan_manual_confirm_btn:

                String content = StringUtil.transformPackId(boxNumberEdt.getText().toString());
                waitingDialog.setMessage("箱码校验中");
                // The dialog is shown before the call, and both onSuccess and onFailed dismiss it,
                // so each callback path must keep its dismiss.
                waitingDialog.show();

                OfflineDataModel.getInstance().dealScanedBox(content, new OfflineDataModel.ICallBack() {
                    @Override
                    public void onSuccess(String scanResult, String errorCode) {
                        waitingDialog.dismiss();
                        // Success only reports the result. An empty errorCode shows the standard
                        // loaded string, and any other errorCode is shown as the message itself.
                        // The code is not kept on this screen.
                        CenterToast.showToast(DischargeManualInputOfflineActivity.this, 0, TextUtils.isEmpty(errorCode) ? getString(R.string.unload_loaded) : errorCode);
                        Player.getInstance().printok();
                    }

                    @Override
                    public void onFailed(String msg) {
                        waitingDialog.dismiss();
                        // An empty failure message gives a silent failure: the dialog closes with
                        // no error sound and no toast.
                        if (!StringUtils.isEmpty(msg)) {
                            Player.getInstance().printerror();
                            CenterToast.showToast(DischargeManualInputOfflineActivity.this, 0, msg);
                        }
                    }
                });

                break;
            case R.id.sub_back:
                returnData();
                finish();
                break;
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This reads the field's own text rather than s; both hold the same content once the edit
        // is done.
        if (!TextUtils.isEmpty(boxNumberEdt.getText().toString())) {
            confirmBtn.setEnabled(true);
            clearTextBtn.setVisibility(View.VISIBLE);
        } else {
            confirmBtn.setEnabled(false);
            clearTextBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up: the result is set and the activity finished, and the event
        // still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnData();
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    //点击返回时设置返回结果
    protected void returnData() {
        Intent result = new Intent();
        setResult(RESULT_OK, result);
    }
}
