/*
 * Lets a user look up a transport by its number (typed, confirmed with the keyboard's search key,
 * or scanned) and shows its route, truck, trailer, driver, planned departure and stop list, with
 * the current stop marked. Text that reaches ten characters or becomes empty is debounced through
 * the handler, while the search key and a successful return from the commit screen query at once.
 * Every path goes through queryTask, which the searching flag guards. The response feeds
 * refreshData, which either shows the no-data panel or fills the views and sets both weighing
 * buttons from the response flags. The buttons open the commit screen with the loaded bean, and an
 * OK result re-runs the query so the flags are refreshed.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.weigh;

import com.mivaro.sntransports.acticity.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.adapter.WeighSiteAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.data.WeighPoundsInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.data.WeighSiteInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.Encrypt;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class WeighMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Runs on the thread that builds the activity; message MSG_WHAT_QUERY is the only one it handles and
     * triggers the delayed transport query.
     */
    private Handler mHander = new Handler () {
        @Override public void handleMessage (Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constant.MSG_WHAT_QUERY) {
                // The text is read when the message fires, not when it was posted, so the query
                // uses whatever the field holds 500 ms after the last qualifying change.
                queryTask(clearEditText.getText() .toString());
            }
        }
    };
    private ClearEditText clearEditText;
    private NestedScrollView nslvContent;
    private TextView tvTransportId;
    private TextView tvLineName;
    private TextView tvTransportTruckId;
    private TextView tvTransportTruckTrail;
    private TextView tvDriverName;
    private TextView tvPlaneDepart;
    private RecyclerView rlvStations;
    private Button departWeigh;
    private Button arriveWeigh;
    private IDataSource mDataSource;
    private WeighSiteAdapter mSiteAdapter;
    private LinearLayout llNoData;
    /**
     * Request code shared by both weighing buttons; onActivityResult matches on it to decide
     * whether to re-query.
     */
    public static final int REQUEST_COMMIT = 1;

    @Override protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weigh);
        initView();
        initData();
    }

    private void initData () {}

    private void initView () {
        mDataSource = new DataSource();
        // The back control in the title bar closes this screen without any other cleanup than
        // onDestroy.
        findViewById(R.id.sub_back_title).setOnClickListener(v -> finish());
        TextView tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        tvPageTitle.setText("过磅称重");
        clearEditText = (ClearEditText) findViewById(R.id.cet_transport_id);
        clearEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged (CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged (CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged (Editable s) {
                // Debounced query once a full transport number is entered or the input is cleared
                int length = s.toString().length();
                // Only lengths 10 and 0 post a query; for example, typing the tenth character
                // schedules a lookup, and clearing the field schedules one that hides both panels.
                if (length == 10 || length == 0) {
                    Message message = mHander.obtainMessage();
                    // Removing the pending message before posting restarts the 500 ms delay, so
                    // quick edits between qualifying lengths yield a single query.
                    mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                    message.what = Constant.MSG_WHAT_QUERY;
                    mHander.sendMessageDelayed(message, 500);
                }
            }
        });
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction (TextView textView, int i, KeyEvent keyEvent) {
                // Search bypasses the debounce and queries immediately; returning true consumes
                // the action so the default editor handling does not also run.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0);
                    // Unlike the watcher path, this runs for any length, including partial
                    // numbers.
                    queryTask(clearEditText.getText() .toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.ib_scan).setOnClickListener(this);
        findViewById(R.id.transport_dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        nslvContent = (NestedScrollView) findViewById(R.id.nslv_content);
        tvTransportId = (TextView) findViewById(R.id.tv_transport_id);
        tvLineName = (TextView) findViewById(R.id.tv_line_name);
        tvTransportTruckId = (TextView) findViewById(R.id.tv_transport_truck_id);
        tvTransportTruckTrail = (TextView) findViewById(R.id.tv_transport_truck_trail);
        tvDriverName = (TextView) findViewById(R.id.tv_driver_name);
        tvPlaneDepart = (TextView) findViewById(R.id.tv_plane_depart);
        findViewById(R.id.transport_dash_line2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rlvStations = (RecyclerView) findViewById(R.id.rlv_stations);
        rlvStations.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        departWeigh = (Button) findViewById(R.id.depart_weigh);
        departWeigh.setOnClickListener(this);
        arriveWeigh = (Button) findViewById(R.id.arrive_weigh);
        arriveWeigh.setOnClickListener(this);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        // The adapter starts empty and is filled later by setNewData in refreshData.
        mSiteAdapter = new WeighSiteAdapter(new ArrayList<>(), this);
        rlvStations.setAdapter(mSiteAdapter);
    }

    /**
     * Set while a request is in flight; any queryTask call made meanwhile returns at once and is
     * dropped, not queued, so callers cannot rely on a second query running.
     */
    private boolean searching = false;

    private void queryTask (String transportNo) {
        if (searching) {
            return;
        }
        searching = true;
        // An empty number sends no request and hides both the details and the no-data panel,
        // leaving a blank screen rather than a "not found" state.
        if (StringUtils.isEmpty(transportNo)) {
            llNoData.setVisibility(View.GONE);
            nslvContent.setVisibility(View.GONE);
            searching = false;
            return;
        }
        // The user id and station code come from the logged-in user held by the application
        // instance and are sent with every lookup.
        mDataSource.getPoundsWholeInfo(transportNo, SNTransportApplication.getInstance().getmUser().getUserId(), SNTransportApplication.getInstance().getmUser().getStationCode(),
                new IOKHttpCallBack<ResponseBean<WeighPoundsInfoBean>>() {
                    @Override public void onSuccess (ResponseBean<WeighPoundsInfoBean> result) {
                        if (result != null) {
                            // Only a return code of "S" counts as success; any other code shows
                            // the server message and switches to the no-data panel.
                            if (StringUtils.equals("S", result.getReturnCode())) {
                                refreshData(result.getReturnData());
                            } else {
                                showMsg(result.getReturnMessage(), true);
                                refreshData(null);
                            }
                        } else {
                            showMsg("数据异常", true);
                            refreshData(null);
                        }
                        // The flag is reset in both callbacks on every branch so a failed or
                        // rejected lookup does not block later queries.
                        searching = false;
                    }

                    @Override public void onFailed (String result) {
                        showMsg(result, true);
                        refreshData(null);
                        searching = false;
                    }
                });
    }

    private WeighPoundsInfoBean getTestData () {
        WeighPoundsInfoBean result = new WeighPoundsInfoBean();
        result.setCarNo("苏A12345");
        result.setDriverName("测试司机");
        result.setPhoneNo(Encrypt.encrypt("13800000000"));
        result.setTransportNo("YSA1000001");
        result.setTrailerNo("苏A12345");
        result.setRouteName("南京 - 镇江");
        result.setWerks(SNTransportApplication.getInstance().getmUser().getStationCode());
        result.setWerksName(SNTransportApplication.getInstance().getmUser().getStationName());
        result.setTrailerNo("苏A12345挂");
        result.setPlanOutTime("2021-02-23  00:08:00");
        result.setStartPoundsFlag("2");
        result.setEndPoundsFlag("1");
        List<WeighSiteInfoBean> list = new ArrayList<>();
        WeighSiteInfoBean Site1 = new WeighSiteInfoBean();
        Site1.setIsNow("0");
        Site1.setWerks("LV01");
        Site1.setWerksName("测试分拨");
        WeighSiteInfoBean Site2 = new WeighSiteInfoBean();
        Site2.setIsNow("0");
        Site2.setWerks("L025");
        Site2.setWerksName("南京分拨");
        WeighSiteInfoBean Site3 = new WeighSiteInfoBean();
        Site3.setIsNow("1");
        Site3.setWerks("A023");
        Site3.setWerksName("苏宁小店（淮海路店）");
        WeighSiteInfoBean Site4 = new WeighSiteInfoBean();
        Site4.setIsNow("0");
        Site4.setWerks("L034");
        Site4.setWerksName("测试分拨");
        list.add(Site1);
        list.add(Site2);
        list.add(Site3);
        list.add(Site4);
        result.setSiteList(list);
        return result;
    }

    /**
     * Last successfully loaded transport; it is what both weighing buttons hand to the commit
     * screen.
     */
    private WeighPoundsInfoBean mWeighPoundsInfoBean;

    /**
     * A null argument means no usable data and shows the no-data panel; otherwise it stores the
     * bean, fills every field and updates the buttons.
     */
    private void refreshData (WeighPoundsInfoBean weighPoundsInfoBean) {
        if (weighPoundsInfoBean == null) {
            llNoData.setVisibility(View.VISIBLE);
            nslvContent.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.GONE);
            nslvContent.setVisibility(View.VISIBLE);
            mWeighPoundsInfoBean = weighPoundsInfoBean;
            tvTransportId.setText(String.format(getString(R.string.transport_list_transport_id), weighPoundsInfoBean.getTransportNo()));
            tvLineName.setText(weighPoundsInfoBean.getRouteName());
            tvTransportTruckId.setText(weighPoundsInfoBean.getCarNo());
            tvTransportTruckTrail.setText(weighPoundsInfoBean.getTrailerNo());
            // The phone number arrives encrypted and is decrypted before being shown after the
            // driver name, separated by a space.
            tvDriverName.setText(StringUtils.join(weighPoundsInfoBean.getDriverName(), " ", Encrypt.decrypt(weighPoundsInfoBean.getPhoneNo())));
            tvPlaneDepart.setText(weighPoundsInfoBean.getPlanOutTime());
            // The current position is set before the new list so the adapter has it when it
            // redraws the rows.
            mSiteAdapter.setCurrentPos(getCurrentPos(weighPoundsInfoBean.getSiteList()));
            mSiteAdapter.setNewData(weighPoundsInfoBean.getSiteList());
            // The arrival button is driven by the start flag and the departure button by the end
            // flag.
            updateArriveBtn(weighPoundsInfoBean.getStartPoundsFlag());
            updateDepartBtn(weighPoundsInfoBean.getEndPoundsFlag());
            // The keyboard is hidden only after a successful load, so it stays open on failures
            // for the user to correct the number.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0);
        }
    }

    /**
     * Returns the index of the first stop whose isNow is "1"; for flags 0, 0, 1, 0 this gives 2. A
     * null or empty list, or one with no "1", gives 0.
     */
    private int getCurrentPos (List<WeighSiteInfoBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            return 0;
        }
        for (int i = 0; i < data.size(); i++) {
            if (StringUtils.equals("1", data.get(i).getIsNow())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Flag "0" shows the arrival label disabled, "1" the empty-truck label enabled, and "2" the
     * arrival label enabled; any other value leaves the button as it was.
     */
    private void updateArriveBtn (String arrowFlag) {
        switch (arrowFlag) {
            case "0": {
                arriveWeigh.setEnabled(false);
                arriveWeigh.setText("到车过磅");
            }
            break;
            case "1": {
                arriveWeigh.setEnabled(true);
                arriveWeigh.setText("空车过磅");
            }
            break;
            case "2": {
                arriveWeigh.setEnabled(true);
                arriveWeigh.setText("到车过磅");
            }
            break;
        }
    }

    private void updateDepartBtn (String departFlag) {
        // The label is reset every time, but the enabled state changes only for "0" (disabled) and
        // "1" (enabled); other values keep the previous state.
        departWeigh.setText("发车过磅");
        switch (departFlag) {
            case "0": {
                departWeigh.setEnabled(false);
            }
            break;
            case "1": {
                departWeigh.setEnabled(true);
            }
            break;
        }
    }

    @Override public void onClick (View v) {
        switch (v.getId()) {
            case R.id.ib_scan: {
                QrManager.getInstance().init("扫描").startScan(this, new QrManager.OnScanResultCallback() {
                    @Override public void onScanSuccess (String result) {
                        // Setting the text fires the watcher, so a ten-character scan result
                        // triggers the debounced query without further input.
                        clearEditText.setText(result);
                        // Moves the cursor to the end of the scanned text so further typing
                        // appends to it.
                        clearEditText.setSelection(result.length());
                    }
                });
            }
            break;
            case R.id.depart_weigh: {//发车
                // Mode "2" marks a departure weighing; the result comes back through
                // onActivityResult with REQUEST_COMMIT.
                CommitWeightActivity.launchActivityForResult(this, REQUEST_COMMIT, "2", mWeighPoundsInfoBean);
            }
            break;
            case R.id.arrive_weigh: {//到车
                // Mode "1" marks an arrival weighing, sent with the same request code as
                // departure.
                CommitWeightActivity.launchActivityForResult(this, REQUEST_COMMIT, "1", mWeighPoundsInfoBean);
            }
            break;
        }
    }

    /**
     * With clearTop set, any toast still on screen is cancelled first, so consecutive errors
     * replace each other instead of queuing; the application context is used to show the toast.
     */
    private void showMsg (String msg, boolean clearTop) {
        if (clearTop) {
            CenterToast.cancelToast();
        }
        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, msg);
    }

    @Override protected void onResume () {
        super.onResume();
    }

    @Override protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMIT) {
            if (resultCode == RESULT_OK) {
                // Re-querying after a successful commit reloads the weighing flags so the buttons
                // reflect the new state.
                queryTask(clearEditText.getText() .toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending message keeps a debounced query from firing and touching views
        // after the activity is destroyed.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }
}
