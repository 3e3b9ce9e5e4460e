/*
 * Drives a scan screen where a driver enters a 10-character shipment number and a store code, then
 * starts one of three server-checked flows: the next step toward the discharge list, departure, or
 * reporting goods as not loaded. Button clicks call the list presenter or the home presenter, and
 * their answers come back through the bridge view methods implemented here. Several of those
 * answers post a message to the handler, which sends the next request of the chain. serialNumber,
 * storeNumber, storeInfo and storeCodeList are shared by all flows; they are filled from saved
 * store info on create and from a route-plan lookup on later resumes.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.CarNumberCameraActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.StoreResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.acticity.driverMain.driverhome.DriverHomePresenter;
import com.mivaro.sntransports.acticity.driverMain.driverhome.IDriverHomeBridge;
import com.mivaro.sntransports.acticity.driverMain.location.CurrentPositionActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentResponse;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StationCodeInfoEntity;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoEntity;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each flow passes a one-letter tag through its calls: "X" from the depart path, "Y" from the
 * next-step path and "Z" from the no-loading path, so the shared callbacks can tell which branch
 * to continue.
 */
public class DischargeMainActivity extends BaseActivity implements View.OnClickListener, IDischargeListBridge.IDischargeListView, IDriverHomeBridge.IView {
	private EditText serialScanEdt;
	private EditText storeScanEdt;
	private Button nextBtn;
	private Button departBtn;
	private Button noLoadingBtn;
	/**
	 * Holds the trimmed shipment field text only while it is exactly 10 characters long; the
	 * serial watcher resets it to "" for any other length.
	 */
	private String serialNumber = "";
	/**
	 * Store code sent with every request. The store watcher overwrites it with the whole trimmed
	 * field text on each edit, so code that also writes the field must assign it after setText.
	 */
	private String storeNumber = "";
	private ProgressDialog noloadingDialog;
	private ProgressDialog departDialog;
	/**
	 * Filled from the application's last known position only on the "Y" existence path, just
	 * before initDischargeListInfo.
	 */
	double longitude = 0, latitude = 0;
	/**
	 * Handler message codes. CHECK_SERIAL_LENGTH is debounced; the others are posted at once from
	 * network callbacks.
	 */
	private static final int CHECK_SERIAL_LENGTH = 100;
	private static final int CHECK_EXIST_RESULT = 101;
	private static final int GOTO_STORE_LIST = 102;
	private static final int CHECK_ARRIVE_PARAMS_RESULT = 103;
	private static final int CHECK_DEPART_PARAMS_RESULT = 104;

	private ProgressDialog progressDialog, queryDialog;
	private IDischargeListBridge.IDisChargeListPresenter presenter;
	private IDataSource dataSource;
	/**
	 * When true, the next onResume skips refreshData. It is set before launching a child screen or
	 * the scanner, and every onResume clears it.
	 */
	private boolean isFirstShowOrGoBack = false;
	private static final int ACTIVITY_CAR_NUM = 85;
	/**
	 * Last store info from a successful getStoreCodeInfoResponse. While it is null, the settle
	 * check on the depart and next-step buttons does not block.
	 */
	private StoreCodeInfoEntity storeInfo;
	private static final String NEED_SETTLE = "1";
	private ProgressDialog refreshDialog;
	/**
	 * Candidate stations handed to the station list screen. It is cleared and refilled as a whole
	 * so entries from an earlier shipment never mix in.
	 */
	private ArrayList<StationCodeInfoEntity> storeCodeList = new ArrayList<>();
	private DialogConnectionNew dialogConnectionNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unload_scan);
		this.dataSource = new DataSource();
		initPresenter();
		initview();
		// Set after initview so the first onResume does not refresh over the values just restored
		// from saved store info.
		isFirstShowOrGoBack = true;
	}

	private void initPresenter() {
		presenter = new DischargeListPresenter(this);
		// The home presenter serves the route-plan and store-info lookups; store info arrives in
		// getStoreCodeInfoResponse.
		iDriverHomeBridge = new DriverHomePresenter(this);
	}

	private void initview() {
		dialogConnectionNew = new DialogConnectionNew(this);
		((TextView) findViewById(R.id.header_title)).setText(getResources().getString(R.string.unload_scan_title));
		TextView edit_btn = findViewById(R.id.edit_btn);
		edit_btn.setText(R.string.discharge_current_lonlat);
		edit_btn.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_notice_title)).setText(Html.fromHtml("<b>通知：</b>" +
				"“同城调拨”菜单将于近期下线，若操作“发车/到车打卡”或“卸货箱码扫描”" +
				"请移步至首页下方的“任务列表”页面进行操作！"));
		serialScanEdt = findViewById(R.id.unload_scan_serial_edt);

		storeScanEdt = findViewById(R.id.unload_scan_store_edt);

		nextBtn = findViewById(R.id.unload_scan_next_step_btn);

		departBtn = findViewById(R.id.unload_scan_depart_btn);
		noLoadingBtn = findViewById(R.id.unload_scan_no_loading_btn);

		findViewById(R.id.header_back).setOnClickListener(this);
		edit_btn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		departBtn.setOnClickListener(this);
		noLoadingBtn.setOnClickListener(this);
		findViewById(R.id.unload_scan_serial_btn).setOnClickListener(this);
		findViewById(R.id.unload_scan_store_btn).setOnClickListener(this);
		serialScanEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Debounce: each edit drops the pending length check and posts a new one 1000 ms
				// out. Typing "12345" quickly gives a single check one second after the last key,
				// and it toasts because 5 lies between 1 and 9.
				Message msg = handler.obtainMessage();
				handler.removeMessages(CHECK_SERIAL_LENGTH);
				msg.what = CHECK_SERIAL_LENGTH;
				handler.sendMessageDelayed(msg, 1000);
				// The three buttons are enabled only when the serial has exactly 10 trimmed
				// characters and the store field is non-empty; any other serial length disables
				// them.
				if (editable.toString().trim().length() == 10) {
					serialNumber = serialScanEdt.getText().toString().trim();
					if (!TextUtils.isEmpty(storeScanEdt.getText().toString())) {
						nextBtn.setEnabled(true);
						departBtn.setEnabled(true);
						noLoadingBtn.setEnabled(true);
					}
				} else {
					serialNumber = "";
					nextBtn.setEnabled(false);
					departBtn.setEnabled(false);
					noLoadingBtn.setEnabled(false);
				}

			}

		});
		storeScanEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				storeNumber = editable.toString().trim();
				// Mirrors the serial watcher from the store side, so the buttons turn on whichever
				// field is filled last. A serial that is not 10 characters toasts here instead of
				// enabling.
				if (!TextUtils.isEmpty(storeScanEdt.getText().toString()) && !TextUtils.isEmpty(serialScanEdt.getText().toString())) {
					if (serialScanEdt.getText().toString().trim().length() == 10) {
						nextBtn.setEnabled(true);
						departBtn.setEnabled(true);
						noLoadingBtn.setEnabled(true);
					} else {
						CenterToast.showToast(DischargeMainActivity.this, 0, getString(R.string.serial_number_limit_notice));
					}
				} else {
					nextBtn.setEnabled(false);
					departBtn.setEnabled(false);
					noLoadingBtn.setEnabled(false);
				}
			}
		});
		// The progress dialog used while the discharge list loads; proceedResult, the getData
		// callbacks and onPause close it.
		this.progressDialog = newProgressDialog(this, getString(R.string.unload_downloading_data));
		// Restores the last saved shipment and store. Setting the serial text runs the serial
		// watcher, which fills serialNumber when the text is 10 characters long.
		StoreCodeInfoEntity storeCodeInfoEntity = presenter.getStoreInfo(this);
		if (null != storeCodeInfoEntity) {
			serialScanEdt.setText(storeCodeInfoEntity.getShipmentNo());
			storeNumber = storeCodeInfoEntity.getStoreCode();
			storeScanEdt.setText(storeCodeInfoEntity.getStoreCode());
			if (null != storeCodeInfoEntity.getList()) {
				storeCodeList.clear();
				storeCodeList.addAll(storeCodeInfoEntity.getList());
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.edit_btn:
				showLocation();
				break;

			case R.id.header_back:
				finish();
				break;

			case R.id.unload_scan_depart_btn:
				// A store flagged with NEED_SETTLE blocks departure with a notice dialog and
				// returns before any request is sent.
				if (null != storeInfo && StringUtils.equals(NEED_SETTLE, storeInfo.getIsSettle())) {
					DialogCommon dialogCommon = new DialogCommon(this);
					dialogCommon.setTitle("提示");
					dialogCommon.setMessage(getString(R.string.discharge_cost_notice));
					dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					dialogCommon.show();
					return;
				}
				// Departure first asks whether a plate photo is needed. sendCar then continues the
				// flow, either directly or after the camera screen reports CHECK_SUCCESS.
				checkIsNeedCarScan(serialNumber, storeNumber);
				break;

			case R.id.unload_scan_next_step_btn:
				if (null != storeInfo && StringUtils.equals(NEED_SETTLE, storeInfo.getIsSettle())) {
					DialogCommon dialogCommon = new DialogCommon(this);
					dialogCommon.setTitle("提示");
					dialogCommon.setMessage(getString(R.string.discharge_cost_notice));
					dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					dialogCommon.show();
					return;
				}

				// The query dialog is created once and reused by every check request; the
				// existence and parameter-check callbacks cancel it.
				if (null == queryDialog) {
					queryDialog = newProgressDialog(this, getString(R.string.unload_downloading_data));
				}
				queryDialog.show();
				// A server switch picks the arrival route: true runs the parameter check and false
				// the existence check, both tagged "Y".
				presenter.getArriveSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
					@Override
					public void success(Boolean result, String msg) {
						if (result) {
							// 进行6合1校验
							presenter.checkArriveParams(serialNumber, storeNumber, "Y");
						} else {
							// 走老流程进行提回单存在校验
							presenter.checkExistUnload(serialNumber, storeNumber, "Y");
						}
					}

					@Override
					public void failed(String msg) {
						if (null != queryDialog && queryDialog.isShowing()) {
							queryDialog.cancel();
						}
						// On a switch failure the dialog closes and the message is shown; no check
						// request is sent.
						showToast(getApplicationContext(), 0, msg, false);
					}
				});

				break;
			case R.id.unload_scan_no_loading_btn:
				if (null == queryDialog) {
					queryDialog = newProgressDialog(this, getString(R.string.unload_downloading_data));
				}
				queryDialog.show();
				// No-loading skips the settle check and the switch, and goes straight to the
				// existence check tagged "Z". The confirm dialog follows in the handler.
				presenter.checkExistUnload(serialNumber, storeNumber, "Z");
				break;

			case R.id.unload_scan_serial_btn:
				// Keeps onResume from refreshing over the scanned value when the scanner screen
				// closes.
				isFirstShowOrGoBack = true;
				QrManager.getInstance().init().startScan(DischargeMainActivity.this, new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(String result) {
						// Only a 10-character result is written into the field; otherwise the
						// field keeps its old text and a toast explains the limit. Focus then
						// moves to the store field either way.
						if (result.length() == 10) {
							serialScanEdt.setText(result);
						} else {
							CenterToast.showToast(DischargeMainActivity.this, 0, getString(R.string.serial_number_limit_notice));
						}
						storeScanEdt.requestFocus();
					}
				});
				break;
			case R.id.unload_scan_store_btn:
				if (TextUtils.isEmpty(serialScanEdt.getText().toString())) {
					CenterToast.showToast(DischargeMainActivity.this, 0, getString(R.string.unload_no_shipment));
					return;
				}
				// With a valid serial, the store info is fetched first, and gotoStoreList makes
				// its answer open the station list with fresh data.
				if (serialScanEdt.getText().toString().trim().length() == 10) {
					gotoStoreList = true;
					if (null == refreshDialog) {
						refreshDialog = newProgressDialog(DischargeMainActivity.this, getString(R.string.unload_refresh_store_info));
					}
					if (!isFinishing() && null != refreshDialog) {
						refreshDialog.show();
					}
					iDriverHomeBridge.IGetStoreCodeInfo(serialScanEdt.getText().toString());
				} else {
					CenterToast.showToast(DischargeMainActivity.this, 0, getString(R.string.serial_number_limit_notice));
				}
				break;
		}
	}

	/**
	 * True only between a store button press and the matching getStoreCodeInfoResponse.
	 * refreshData clears it so a background refresh never opens the list.
	 */
	private boolean gotoStoreList = false;
	/**
	 * Created on the UI thread with no explicit looper, so every case runs on the main thread,
	 * whatever thread posted the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CHECK_SERIAL_LENGTH: // 简单校验运单长度
					// Uses the untrimmed length. Empty text and 10 or more characters stay silent;
					// 1 to 9 characters toast.
					if (serialScanEdt.getText().toString().length() > 0 && serialScanEdt.getText().toString().length() < 10) {
						CenterToast.showToast(DischargeMainActivity.this, 0, getString(R.string.serial_number_limit_notice));
					}
					break;
				// Marks the return from the station list so onResume does not refresh; the choice
				// comes back under request code 12.
				case GOTO_STORE_LIST:
					isFirstShowOrGoBack = true;
					Intent intent1 = new Intent();
					intent1.putParcelableArrayListExtra("siteinfolist", storeCodeList);
					intent1.setClass(DischargeMainActivity.this, DischargeStationCodeAcitivity.class);
					startActivityForResult(intent1, 12);
					gotoStoreList = false;
					break;
				case CHECK_EXIST_RESULT: // 校验运单的提卸单层面校验
					// Depart path: after the existence check passes, the depart switch chooses one
					// of two calls. One is the parameter check, answered in
					// checkDepartParamsResult; the other is a direct operate call with the
					// application's position and empty remark fields.
					if ("X".equals((String) msg.obj)) {
						departDialog = newProgressDialog(DischargeMainActivity.this, getString(R.string.unload_uploading_data));
						departDialog.show();
						// 查询是否需要6合1
						presenter.getDepartSwitch(new IDischargeListBridge.ISignCallBack<Boolean>() {
							@Override
							public void success(Boolean result, String msg) {
								if (result) {
									presenter.checkDepartParams(serialNumber, storeNumber, "0");
								} else {
									presenter.cityAllotOperate(serialNumber, storeNumber, SNTransportApplication.getInstance().getmLongitude(),
											SNTransportApplication.getInstance().getmLatitude(), "", "", "X");
								}
							}

							@Override
							public void failed(String msg) {
								if (null != departDialog && departDialog.isShowing()) {
									departDialog.cancel();
								}
								showToast(getApplicationContext(), 0, msg, false);
							}
						});

					}
					// Existence-checked arrival path: re-reads the serial from the field and loads
					// the discharge list with the current position. Success lands in
					// getDataSuccessResult and failure in getDataFailResult.
					if ("Y".equals((String) msg.obj)) {
						serialNumber = serialScanEdt.getText().toString();
						longitude = SNTransportApplication.getInstance().getmLongitude();
						latitude = SNTransportApplication.getInstance().getmLatitude();
						if (!TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(storeNumber)) {
							if (!isFinishing() && progressDialog != null) {
								progressDialog.show();
							}
							presenter.initDischargeListInfo(serialNumber, storeNumber, longitude, latitude);
						}
					}
					// The no-loading path asks for confirmation. Only the positive button sends
					// the operate call, with the no-loading remark and tag "Z".
					if ("Z".equals((String) msg.obj)) {
						DialogCommon dialogCommon1 = new DialogCommon(DischargeMainActivity.this);
						dialogCommon1.setTitle("提示");
						dialogCommon1.setMessage("是否确认实物分拨未装车？");
						dialogCommon1.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								noloadingDialog = newProgressDialog(DischargeMainActivity.this, getString(R.string.unload_uploading_data));
								noloadingDialog.show();
								presenter.cityAllotOperate(serialNumber, storeNumber, SNTransportApplication.getInstance().getmLongitude(),
										SNTransportApplication.getInstance().getmLatitude(), getString(R.string.unload_scan_goods_no_loading), "", "Z");
							}
						});
						dialogCommon1.setNegativeButton("取消", null);
						dialogCommon1.show();
					}
					break;
				case CHECK_ARRIVE_PARAMS_RESULT: // 6合1 至 检验结果
					// The arrival parameters passed, so the arrival process runs with the field
					// serial and the current storeNumber. An empty value skips the call silently.
					if ("Y".equals((String) msg.obj)) {
						serialNumber = serialScanEdt.getText().toString();
						if (!TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(storeNumber)) {
							if (!isFinishing() && progressDialog != null) {
								progressDialog.show();
							}
							presenter.doArriveProcess(serialNumber, storeNumber, "Y");
						}
					}
					break;
				case CHECK_DEPART_PARAMS_RESULT:
					// The depart parameters passed, so the depart process runs tagged "X". As in
					// the arrival case, an empty serial or store sends nothing.
					if ("X".equals((String) msg.obj)) {
						serialNumber = serialScanEdt.getText().toString();
						if (!TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(storeNumber)) {
							if (!isFinishing() && progressDialog != null) {
								progressDialog.show();
							}
							presenter.doDepartProcess(serialNumber, storeNumber, "X");
						}
					}
					break;
			}
		}
	};

	/**
	 * Last step before the existence check on the depart path. It is reached when no plate check
	 * is needed, when the plate-check request fails, or after the camera screen returns
	 * CHECK_SUCCESS.
	 */
	private void sendCar() {
		if (null == queryDialog) {
			queryDialog = newProgressDialog(this, getString(R.string.unload_downloading_data));
		}
		queryDialog.show();
		presenter.checkExistUnload(serialNumber, storeNumber, "X");
	}

	private void checkIsNeedCarScan(String transportNo, String stationCode) {
		if (null == queryDialog) {
			queryDialog = newProgressDialog(this, getString(R.string.unload_downloading_data));
		}
		queryDialog.show();
		// A success with return code "S" and isNeed "1" opens the camera screen with the shipment
		// number. Anything else, including a null result or a failed request, continues to sendCar
		// without a photo.
		dataSource.isNeedCarScan(transportNo, stationCode, "", new IOKHttpCallBack<CarExistResponse>() {
			@Override
			public void onSuccess(CarExistResponse result) {
				queryDialog.dismiss();
				if (result != null && "S".equals(result.getReturnCode()) && "1".equals(result.getIsNeed())) {
					CenterToast.showToast(DischargeMainActivity.this, 0, getString(R.string.start_car_station_check));
					Intent intent = new Intent(DischargeMainActivity.this, CarNumberCameraActivity.class);
					intent.putExtra("transportNo", transportNo);
					startActivityForResult(intent, ACTIVITY_CAR_NUM);
					// Prevents the refresh on return from the camera, so the fields keep the
					// shipment being departed.
					isFirstShowOrGoBack = true;
				} else {
					sendCar();
				}
			}

			@Override
			public void onFailed(String result) {
				queryDialog.dismiss();
				sendCar();
			}
		});
	}

	/**
	 * Request 10 expects a "scanResult" extra with result code 1, request 12 is the station list,
	 * and ACTIVITY_CAR_NUM is the plate camera.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 10:
				if (resultCode == 1) {
					if (data.getStringExtra("scanResult").length() == 10) {
						serialScanEdt.setText(data.getStringExtra("scanResult"));
					} else {
						CenterToast.showToast(DischargeMainActivity.this, 0, getString(R.string.serial_number_limit_notice));
					}
					storeScanEdt.requestFocus();
				}
				break;
			case 12:
				if (resultCode == RESULT_OK) {
					String reStr = data.getStringExtra("sitecode");
					if (!TextUtils.isEmpty(reStr)) {
						// The marker value "storeCodeReceive" asks for the store to be looked up
						// by the application's position, region and the shipment number.
						// getStoreNumberResult then closes the connection dialog and fills the
						// field.
						if (!reStr.equals("storeCodeReceive")) {
							storeNumber = data.getStringExtra("sitecode");
							storeScanEdt.setText(storeNumber);
						} else {
							dialogConnectionNew.setMessage(getResources().getString(R.string.common_network_request_conneting));
							dialogConnectionNew.show();
							presenter.getStoreNumber(SNTransportApplication.getInstance().getmLongitude().toString(), SNTransportApplication.getInstance().getmLatitude().toString(),
									SNTransportApplication.getInstance().getmProvince(), SNTransportApplication.getInstance().getmCity(),
									SNTransportApplication.getInstance().getmArea(), serialScanEdt.getText().toString());

						}
					}
					// A parcelable station, when sent, puts its code and name into the field.
					// storeNumber is set after setText because the store watcher would otherwise
					// leave it holding the name too.
					StationCodeInfoEntity stationCodeInfoEntity = data.getParcelableExtra("sitecodeinfo");
					if (null != stationCodeInfoEntity) {
						storeScanEdt.setText(stationCodeInfoEntity.getStoreCode() + " " + stationCodeInfoEntity.getStoreName());
						storeNumber = stationCodeInfoEntity.getStoreCode();
					}
				}
			case ACTIVITY_CAR_NUM: // 拍照后返回会执行
				// Only the camera's CHECK_SUCCESS continues the departure; any other result code
				// leaves the flow stopped.
				if (resultCode == CarNumberCameraActivity.CHECK_SUCCESS) { // 跳转拍照界面点击提交车牌会走this.onActivityResult 反馈回给发车方法
					sendCar();
				}
				break;
		}
	}

	/**
	 * 显示经纬度弹窗
	 */
	private void showLonLatDialog() {
		String lon = SNTransportApplication.getInstance().getmLongitude().toString();
		String lat = SNTransportApplication.getInstance().getmLatitude().toString();
		// Pads the shorter coordinate string so both lines of the dialog have the same length. For
		// example, "116.123456" and "39.12345" differ by 2, so two half-width spaces are appended
		// to the latitude.
		int lon_lat_len_delta = lon.length() - lat.length();
		if (lon_lat_len_delta > 0) {
			for (int i = 0; i < lon_lat_len_delta; i++) {
				lat = lat + getString(R.string.common_half_chinese_space);
			}
		} else if (lon_lat_len_delta < 0) {
			for (int i = 0; i < Math.abs(lon_lat_len_delta); i++) {
				lon = lon + getString(R.string.common_half_chinese_space);
			}
		}
		DialogCommon dialogCommon = new DialogCommon(this);
		dialogCommon.setTitle(getString(R.string.dialog_discharge_current_pos_title));
		dialogCommon.setMessage(String.format(getString(R.string.dialog_discharge_lon_lat_info), lon, lat));
		dialogCommon.setPositiveButton(getString(R.string.common_text_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialogCommon.show();
	}

	/**
	 * 打开当前定位页面
	 */
	private void showLocation() {
		// Blocks the onResume refresh when coming back from the position screen, which receives
		// the current serialNumber.
		isFirstShowOrGoBack = true;
		Intent mIntent = new Intent();
		mIntent.putExtra("shpmntno", serialNumber);
		mIntent.setClass(this, CurrentPositionActivity.class);
		startActivity(mIntent);
	}

	@Override
	public void getStoreNumberResult(boolean flag, String errorMsg, StoreResponse locDataBean) {
		dialogConnectionNew.dismiss();
		// The data is sorted in its natural order and the first entry's store code is taken. A
		// false result flag or an empty list only toasts and leaves storeNumber unchanged.
		if (flag) {
			if ("true".equals(locDataBean.getResult())) {
				if (locDataBean.getData() != null && locDataBean.getData().size() > 0) {
					Collections.sort(locDataBean.getData());
					storeNumber = locDataBean.getData().get(0).getStoreCode();
					storeScanEdt.setText(storeNumber);
				} else {
					CenterToast.showToast(this, 0, getString(R.string.unload_no_store_number));
				}
			} else {
				CenterToast.showToast(this, 0, getString(R.string.unload_no_store_number));
			}
		} else {
			CenterToast.showToast(this, 0, errorMsg);
		}
	}

	@Override
	public void submitNoLoaingResult(String flag, String msg) {
		if (null != noloadingDialog && noloadingDialog.isShowing()) {
			noloadingDialog.cancel();
		}
		// Only "S" shows a fixed success text; every other flag shows the server message.
		if ("S".equals(flag)) {
			CenterToast.showToast(this, 0, "异常提报成功");
		} else if ("E".equals(flag)) {
			CenterToast.showToast(this, 0, msg);
		} else if ("X".equals(flag)) {
			CenterToast.showToast(this, 0, msg);
		} else {
			CenterToast.showToast(this, 0, msg);
		}
	}

	@Override
	public void departResult(String flag, String msg) {
		// Closes the depart progress dialog opened in the handler, then shows the message whatever
		// the flag.
		if (null != departDialog && departDialog.isShowing()) {
			departDialog.cancel();
		}
		CenterToast.showToast(this, 0, msg);
	}

	/**
	 * Answers the existence check for all three tags. isExisit "0" stops with a toast; any other
	 * value posts the tag to the handler to continue that path. A flag other than S, E or X only
	 * closes the query dialog.
	 */
	@Override
	public void checkExistResult(String flag, String msg, String isExisit, String from) {
		if (null != queryDialog && queryDialog.isShowing()) {
			queryDialog.cancel();
		}
		if ("S".equals(flag)) {
			if ("0".equals(isExisit)) {
				if ("Z".equals(from)) {
					CenterToast.showToast(this, 0, "未获取到信息，无法进行该操作");
				} else {
					CenterToast.showToast(this, 0, getString(R.string.discharge_can_not_operate_the_shipment));
				}
			} else {
				// Dropping a pending CHECK_EXIST_RESULT first means each answer leads to a single
				// follow-up.
				Message message = handler.obtainMessage();
				handler.removeMessages(CHECK_EXIST_RESULT);
				message.what = CHECK_EXIST_RESULT;
				message.obj = from;
				handler.sendMessage(message);
			}
		} else if ("E".equals(flag)) {
			CenterToast.showToast(this, 0, msg);
		} else if ("X".equals(flag)) {
			CenterToast.showToast(this, 0, msg);
		}
	}


	@Override
	public void getDataSuccessResult(List<String> locDataBean) {
		if (locDataBean != null) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Opens the discharge list for the current pair and saves the pair to preferences.
			Intent intent = new Intent();
			intent.setClass(this, DischargeListActivity.class);
			intent.putExtra("sitecode", storeNumber);
			intent.putExtra("shpmntno", serialNumber);
			startActivity(intent);
			saveSP(serialNumber, storeNumber);
		}
	}

	@Override
	public void getDataFailResult(JsonUnloaded errorEntity, String msg) {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// "P" with a message containing the in-station text clears both fields and storeNumber
		// before toasting, so the driver starts a new scan. With no message, the server error text
		// is shown instead.
		if (errorEntity != null && "P".equals(errorEntity.getReturnCode())) {
			if (!TextUtils.isEmpty(errorEntity.getReturnMessage()) && errorEntity.getReturnMessage().contains(AppConstant.getInstance().getInStation())) {
				storeScanEdt.setText("");
				storeNumber = "";
				serialScanEdt.setText("");
			}
			CenterToast.showToast(this, 0, !TextUtils.isEmpty(errorEntity.getReturnMessage()) ? errorEntity.getReturnMessage() :
					AppConstant.getInstance().getSERVER_ERROR());
		} else if (errorEntity != null && "A".equals(errorEntity.getReturnCode())) {
			// "A" shows a dialog instead of a toast. The fixed return-package phrase is coloured
			// red and bold wherever it appears in the message, and the default message ends with
			// that phrase.
			if (!this.isFinishing()) {
				DialogCommon dialogCommon = new DialogCommon(this);
				String tmpPickPkg = "领取需退货的包裹！";
				String sb_tmp = StringUtils.isEmpty(errorEntity.getReturnMessage()) ? "到站成功！" + tmpPickPkg : errorEntity.getReturnMessage();
				SpannableString span = new SpannableString(sb_tmp);
				int sb_tmpLen = sb_tmp.length();
				int index_pkg = sb_tmp.indexOf(tmpPickPkg);
				if (index_pkg > -1) {
					int end = index_pkg + tmpPickPkg.length();
					// The span end is clamped to the message length.
					span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), index_pkg, Math.min(end, sb_tmpLen),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new StyleSpan(Typeface.BOLD), index_pkg, Math.min(end, sb_tmpLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				dialogCommon.setMessage(span);
				dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialogCommon.show();
			}
		} else if (errorEntity != null) {
			CenterToast.showToast(this, 0, !TextUtils.isEmpty(errorEntity.getReturnMessage()) ? errorEntity.getReturnMessage() : "当前网络信号弱，请稍后重新操作!");
		} else {
			CenterToast.showToast(this, 0, msg);
		}
	}

	/**
	 * Arrival parameter-check answer. "S" posts CHECK_ARRIVE_PARAMS_RESULT with "Y"; any other
	 * code shows the server text, and a null response shows msg or a default retry text.
	 */
	@Override
	public void checkArriveParamsResult(ResponseBean<String> response, String msg) {
		if (null != queryDialog && queryDialog.isShowing()) {
			queryDialog.cancel();
		}
		if (null != response) {
			if (StringUtils.equals("S", response.getReturnCode())) {
				Message message = handler.obtainMessage();
				handler.removeMessages(CHECK_ARRIVE_PARAMS_RESULT);
				message.what = CHECK_ARRIVE_PARAMS_RESULT;
				message.obj = "Y";
				handler.sendMessage(message);
			} else {
				showToast(getApplicationContext(), 0, response.getReturnMessage(), false);
			}
		} else {
			showToast(getApplicationContext(), 0, StringUtils.isEmpty(msg)?"数据异常，请重试":msg, false);
		}
	}

	/**
	 * Depart parameter-check answer. Both the query and depart dialogs are closed here.
	 */
	@Override
	public void checkDepartParamsResult(JsonBase response, String msg) {
		if (null != queryDialog && queryDialog.isShowing()) {
			queryDialog.cancel();
		}
		if (null != departDialog && departDialog.isShowing()) {
			departDialog.cancel();
		}
		if (null != response) {
			if (StringUtils.equals("S", response.getReturnCode())) {
				Message message = handler.obtainMessage();
				handler.removeMessages(CHECK_DEPART_PARAMS_RESULT);
				message.what = CHECK_DEPART_PARAMS_RESULT;
				message.obj = "X";
				handler.sendMessage(message);
			} else {
				showToast(getApplicationContext(), 0, response.getReturnMessage(), false);
			}
		} else {
			showToast(getApplicationContext(), 0, StringUtils.isEmpty(msg)?"数据异常，请重试":msg, false);
		}
	}

	/**
	 * Both process results share proceedResult, which handles list and arrival payloads alike.
	 */
	@Override
	public void doProcessResult(ResponseBean<List<String>> response, String msg) {
		proceedResult(response, msg);
	}

	@Override
	public void doArrivalResult(ResponseBean<ArrivalResponseBean> response, String msg) {
		proceedResult(response, msg);
	}

	@Override
	public void doDepartResult(JsonBase response, String msg) {

	}

	/**
	 * "S" with a non-null payload opens the discharge list and saves the pair. "P" and "A" follow
	 * the same rules as getDataFailResult, and other codes toast the server text or a weak-signal
	 * default.
	 */
	private <T> void proceedResult(ResponseBean<T> response, String msg) {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (null != response) {
			if (StringUtils.equals("S", response.getReturnCode())) {
				if ((response.getReturnData() instanceof ArrivalResponseBean && null != ((ArrivalResponseBean) response.getReturnData()).getBoxList()) ||
						(null != response.getReturnData())) {
					Intent intent = new Intent();
					intent.setClass(this, DischargeListActivity.class);
					intent.putExtra("sitecode", storeNumber);
					intent.putExtra("shpmntno", serialNumber);
					startActivity(intent);
					saveSP(serialNumber, storeNumber);
				}
			} else if (StringUtils.equals("P", response.getReturnCode())) {
				if (!TextUtils.isEmpty(response.getReturnMessage()) && response.getReturnMessage().contains(AppConstant.getInstance().getInStation())) {
					storeScanEdt.setText("");
					storeNumber = "";
					serialScanEdt.setText("");
				}
				showToast(getApplicationContext(), 0, !TextUtils.isEmpty(response.getReturnMessage()) ? response.getReturnMessage() : AppConstant.getInstance().getSERVER_ERROR(), false);
			} else if (StringUtils.equals("A", response.getReturnCode())) {
				if (!this.isFinishing()) {
					DialogCommon dialogCommon = new DialogCommon(this);
					String tmpPickPkg = "领取需退货的包裹！";
					String sb_tmp = StringUtils.isEmpty(response.getReturnMessage()) ? "到站成功！" + tmpPickPkg : response.getReturnMessage();
					SpannableString span = new SpannableString(sb_tmp);
					int sb_tmpLen = sb_tmp.length();
					int index_pkg = sb_tmp.indexOf(tmpPickPkg);
					if (index_pkg > -1) {
						int end = index_pkg + tmpPickPkg.length();
						span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), index_pkg, Math.min(end, sb_tmpLen),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						span.setSpan(new StyleSpan(Typeface.BOLD), index_pkg, Math.min(end, sb_tmpLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					dialogCommon.setMessage(span);
					dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					dialogCommon.show();
				}
			} else {
				showToast(getApplicationContext(), 0, !TextUtils.isEmpty(response.getReturnMessage()) ? response.getReturnMessage() : "当前网络信号弱，请稍后重新操作!", false);
			}
		} else {
			showToast(getApplicationContext(), 0, StringUtils.isEmpty(msg) ? "数据异常，请重试" : msg, false);
		}
	}

	@Override
	public void noOperateResult(String status, String msg) {

	}

	/**
	 * Stores the last opened shipment and store in the private "userInfo" preferences; commit
	 * writes them synchronously before returning.
	 */
	private void saveSP(String shpmntno, String nextSite) {
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = sp.edit();
		preferencesEditor.putString("shpmntno", shpmntno);
		preferencesEditor.putString("nextSite", nextSite);
		preferencesEditor.commit();
	}

	private ProgressDialog newProgressDialog(Activity activity, String message) {
		String msgText = message;
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(msgText);
		// Neither back nor an outside touch can close these dialogs, so each stays until code
		// dismisses or cancels it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on any resume not preceded by setting the flag. For example, returning from
		// the launcher refreshes, while returning from the scanner does not.
		if (!isFirstShowOrGoBack) {
			refreshData();
		}
		isFirstShowOrGoBack = false;
	}

	/**
	 * Asks the home presenter for the current route plan. On a success with a shipment number,
	 * that shipment's store info is fetched into the fields unless its type is "2", in which case
	 * the fields are left as they are. A failure or an empty shipment number clears them.
	 */
	private void refreshData() {
		if (null == refreshDialog) {
			refreshDialog = newProgressDialog(DischargeMainActivity.this, getString(R.string.unload_refresh_store_info));
		}
		if (null != iDriverHomeBridge) {
			if (!isFinishing() && null != refreshDialog) {
				refreshDialog.show();
			}
			iDriverHomeBridge.isRoutePlan(new IDriverHomeBridge.IRoutePlanBack() {
				@Override
				public void isRoutePlanResult(ShipmentResponse shipmentResponse, String msg) {
					refreshDialog.dismiss();
					if (null != shipmentResponse) {
						if (shipmentResponse.getReturnCode().equals("S")) {
							if (!TextUtils.isEmpty(shipmentResponse.getReturnData().getShipmentNo())) {
								if (!shipmentResponse.getReturnData().getType().equals("2")) {
									// gotoStoreList is cleared so the store-info answer only fills
									// the fields and does not open the station list.
									gotoStoreList = false;
									iDriverHomeBridge.IGetStoreCodeInfo(shipmentResponse.getReturnData().getShipmentNo());
								}
							} else {
								clearDataCache();
							}
						} else {
							clearDataCache();
						}
					} else {
						clearDataCache();
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the list-loading dialog is closed on pause; the other progress dialogs stay under
		// the control of their callbacks.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected IDriverHomeBridge iDriverHomeBridge;

	/**
	 * Fills the fields, storeNumber, storeInfo and storeCodeList from the lookup. storeNumber gets
	 * the same code the store watcher just wrote. A failure clears all cached values on the UI
	 * thread.
	 */
	@Override
	public void getStoreCodeInfoResponse(boolean isSuccess, String message, StoreCodeInfoEntity returnEntity) {
		if (null != refreshDialog && refreshDialog.isShowing()) {
			refreshDialog.dismiss();
		}
		if (isSuccess) {
			serialScanEdt.setText(returnEntity.getShipmentNo());
			storeScanEdt.setText(returnEntity.getStoreCode());
			storeNumber = returnEntity.getStoreCode();
			storeInfo = returnEntity;
			storeCodeList.clear();
			if (null != returnEntity.getList()) {
				storeCodeList.addAll(returnEntity.getList());
			}
			// gotoStoreList is set by the store button, so the list opens only after this fresh
			// data is in storeCodeList.
			if (gotoStoreList) {
				Message msg = handler.obtainMessage();
				handler.removeMessages(GOTO_STORE_LIST);
				msg.what = GOTO_STORE_LIST;
				handler.sendMessage(msg);
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					clearDataCache();
				}
			});
		}
	}

	/**
	 * Clearing the field text also runs both watchers, which disable all three buttons.
	 */
	private void clearDataCache() {
		serialScanEdt.setText("");
		storeScanEdt.setText("");
		storeNumber = "";
		serialNumber = "";
		storeCodeList.clear();
	}
}
