/*
 * Lets the user type in a box code during unloading and check each one through the presenter. On
 * confirm, the text is passed through StringUtil.transformPackId, a waiting dialog is shown, and
 * dealScanedBox replies by callback; each accepted code is added to manualLoadList with a success
 * sound and toast. Leaving through the title back button or the back key calls returnData before
 * finish, so the caller gets the collected list as a RESULT_OK result. A TextWatcher enables the
 * confirm button and shows the clear button only while the field has text.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan;

import android.app.Activity;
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
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.StringUtil;
import com.mivaro.sntransports.utils.sound.Player;

import java.util.ArrayList;

public class DischargeManualInputActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private EditText boxNumberEdt;
	private Button confirmBtn;
	private ImageButton clearTextBtn;

	/**
	 * Built with the no-view constructor; this screen uses only its callback-based dealScanedBox.
	 */
	private DischargeListPresenter dischargePresenter; //卸货presenter
	private DialogConnectionNew waitingDialog;
	/**
	 * Every code the callback accepts is appended, with no duplicate check here, and the list is
	 * sent back by returnData.
	 */
	private ArrayList<String> manualLoadList;

	private ImageView sub_back; //返回按钮
	private TextView sub_title; // 标题
	DialogCommon dialogCommon;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unload_scan_manual);
		initview();
		dischargePresenter = new DischargeListPresenter();
		manualLoadList = new ArrayList<String>();
	}

	private void initview() {
		dialogCommon = new DialogCommon(this);
		sub_back=(ImageView)findViewById(R.id.sub_back);
		sub_title=(TextView)findViewById(R.id.sub_title);
		sub_title.setText(getResources().getString(R.string.discharge_more_scan_manual));
		boxNumberEdt = (EditText) findViewById(R.id.unload_scan_manual_edt);
		confirmBtn = (Button) findViewById(R.id.unload_scan_manual_confirm_btn);
		clearTextBtn = (ImageButton) findViewById(R.id.unload_scan_manual_clear_btn);

		boxNumberEdt.addTextChangedListener(this);
		sub_back.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		clearTextBtn.setOnClickListener(this);
		waitingDialog = new DialogConnectionNew(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sub_back:
				returnData();
				finish();
				break;
			case R.id.unload_scan_manual_confirm_btn:
				String boxNumber = StringUtil.transformPackId(boxNumberEdt.getText().toString());

				// The dialog is shown before the asynchronous call, and both callback branches
				// dismiss it.
				waitingDialog.setMessage("箱码校验中");
				waitingDialog.show();
				dischargePresenter.dealScanedBox(boxNumber, new IDischargeListBridge.ICallBack() {
					@Override
					public void onSuccess(String boxNumber, String successMsg) {
						waitingDialog.dismiss();
						// Stores the code the callback reports, which is not necessarily the raw
						// text that was typed.
						manualLoadList.add(boxNumber);
						CenterToast.showToast(DischargeManualInputActivity.this, 0,
								TextUtils.isEmpty(successMsg) ? getString(R.string.unload_loaded) : successMsg);
						Player.getInstance().printok();
					}

					@Override
					public void onFailed(String errMsg) {
						waitingDialog.dismiss();
						Player.getInstance().printerror();
						CenterToast.showToast(DischargeManualInputActivity.this, 0,
								errMsg);
					}
				});
				break;
			case R.id.unload_scan_manual_clear_btn:
				boxNumberEdt.setText(null);
				break;
			default:
				break;
		}
	}

	/**
	 * On confirm, marks the code loaded directly in the model singleton, skipping dealScanedBox,
	 * and records it in manualLoadList; cancel only closes the dialog.
	 */
	private void showMyDialog(final String billNum) {
		String tmpTitle = "提醒";
		String tmpMsg = "非此装运箱码,是否确认卸货(" + billNum + ")";
		String tmpEnsure = "确认";
		String tmpCancel = "取消";
		dialogCommon.setTitle(tmpTitle);
		dialogCommon.setMessage(tmpMsg);
		dialogCommon.setPositiveButton(tmpEnsure, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DischargeListModel.getInstance().setLoadedBox(billNum);
				manualLoadList.add(billNum);
				Player.getInstance().printok();
				CenterToast.showToast(DischargeManualInputActivity.this, 0, getString(R.string.unload_loaded));
				dialogCommon.dismiss();
			}
		});
		dialogCommon.setNegativeButton(tmpCancel, null);
		dialogCommon.show();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}


	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}


	/**
	 * Reads the field rather than the Editable argument, and toggles the controls on every edit,
	 * so clearing the text disables confirm again.
	 */
	public void afterTextChanged(Editable s) {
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
		// returnData must run before finish so the result is attached in time; super.onKeyUp still
		// runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnData();
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Always reports RESULT_OK, even when no box was accepted and the list is empty.
	 */
	protected void returnData() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("DISCHARGE_MANUAL_SCAN", manualLoadList);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
	}
}
