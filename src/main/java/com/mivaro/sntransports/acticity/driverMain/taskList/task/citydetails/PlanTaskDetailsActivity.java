/*
 * Shows the stops of a plan task, using the store details and task details parcelables passed in
 * the launching intent. Each button on a stop row triggers an action. initData fills
 * CityPlanTaskPathAdapter and sets the market and plan flags. The click listener first saves the
 * clicked index in currentPosition, which gotoNavi reads. It then opens navigation, goods details,
 * the goods list, clock-in maintenance, a photo or the dialer, or calls the depart check service.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.ClockInMaintainActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter.CityPlanTaskPathAdapter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.CarInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsInfo;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StationInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskNavigationActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskRouteActivity;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.Encrypt;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业计划
 */
public class PlanTaskDetailsActivity extends AppCompatActivity {
    /**
     * mSiteDetailsResponse supplies the rows, the car number and both flags. mTaskDetailData
     * supplies the transport number, bus system number, group numbers and station list used by the
     * buttons.
     */
    private RecyclerView mRecyclerView;
    private CityPlanTaskPathAdapter mAdapter;
    private SiteDetailsResponse mSiteDetailsResponse;
    private TaskDetailsBean mTaskDetailData;
    /**
     * Both stay false until initData sets them from the store details extra.
     */
    private boolean isMarket = false;
    private boolean isPlanTask= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_task_details);
        // initView must run first, because initData calls setters on mAdapter, which initView
        // creates.
        initView();
        initData();
    }

    private void initView() {

        ((TextView) findViewById(R.id.common_title_text)).setText("作业计划");
        findViewById(R.id.common_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecyclerView = findViewById(R.id.rv_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; initData replaces it once the intent extras are
        // read.
        mAdapter = new CityPlanTaskPathAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SiteDetailsInfo storeInfoBean = mAdapter.getData().get(position);
                Intent intent = new Intent();
                // Saved before the switch so that gotoNavi, which takes no index, can read the
                // clicked row.
                currentPosition=position;
                switch (view.getId()) {
                    case R.id.btn_navi:
                        // Passing true navigates only to the clicked stop, not along the whole
                        // route.
                        gotoNavi(true);
                        break;

                    case R.id.btn_bill_upload:
                        intent.setClass(PlanTaskDetailsActivity.this, GoodsDetailsActivity.class);
                        intent.putExtra("flag", "STORE_GOODS_DETAILS");
                        intent.putExtra("transportNo", mTaskDetailData.getTransportNo());
                        intent.putExtra("busSysNo", mTaskDetailData.getBusSysNo());
                        intent.putExtra("subLine", mTaskDetailData.getGroupNumNos());
                        // The depart date is the planned out time of the station whose order is
                        // "1", or an empty string when no station has that order.
                        intent.putExtra("departDate", getPlanDepartTime(mTaskDetailData.getStationList()));
                        intent.putExtra("siteCode",storeInfoBean.getStoreCode());
                        intent.putExtra("planTask", isPlanTask);
                        startActivity(intent);
                        break;

                    case R.id.btn_plan_depart:
                        DataSource dataSource = new DataSource();
                        // The "1" argument is sent as given. The outcome is only shown as a toast,
                        // and the list is not reloaded.
                        dataSource.checkDepartParams(mTaskDetailData.getTransportNo(), storeInfoBean.getStoreCode(), "1", new IOKHttpCallBack<JsonBase>() {
                            @Override
                            public void onSuccess(JsonBase result) {
                                if (result != null) {
                                    if (StringUtils.equals("S", result.getReturnCode())) {
                                        showMsg("发车成功");
                                    } else {
                                        showMsg(result.getReturnMessage());
                                    }
                                } else {
                                    showMsg("数据异常请重试");
                                }
                            }

                            @Override
                            public void onFailed(String message) {
                                showMsg(message);
                            }
                        });
                        break;

                    case R.id.btn_more_operation:
                        intent.setClass(PlanTaskDetailsActivity.this, ClockInMaintainActivity.class);
                        intent.putExtra("zexid", storeInfoBean.getStoreCode());
                        intent.putExtra("vtext", storeInfoBean.getStoreName());
                        // Opened with request code 6, which passes the stop's code and name to the
                        // maintenance screen.
                        startActivityForResult(intent, 6);
                        break;

                    case R.id.btn_phone:

                        // The stored phone number is decrypted before dialing; if the result is
                        // empty, callPhone shows a message instead.
                        callPhone(Encrypt.decrypt(storeInfoBean.getZdtmobil()));
                        break;

                    case R.id.iv_store_pic:
                        // The photo screen opens only when the row has a non-empty picture URL;
                        // otherwise the tap does nothing.
                        String url = mAdapter.getItem(position).getPicUrl();
                        if (!StringUtils.isEmpty(url)) {
                            intent.setClass(PlanTaskDetailsActivity.this, PhotoDisplayActivity.class);
                            intent.putExtra("photo_url", url);
                            startActivity(intent);
                        }
                        break;
                    case R.id.tv_goods_list:
                        // Passes the same identifiers as the goods details extras but no site
                        // code, so the list is for the whole transport rather than a single stop.
                        GoodsListActivity.launchActivity(PlanTaskDetailsActivity.this
                                , mTaskDetailData.getTransportNo()
                                , isPlanTask
                                , mTaskDetailData.getBusSysNo()
                                , mTaskDetailData.getGroupNumNos()
                                , getPlanDepartTime(mTaskDetailData.getStationList()));
                        break;

                }
            }
        });
    }

    private void initData() {
        mSiteDetailsResponse = getIntent().getParcelableExtra("store_details");
        mTaskDetailData = getIntent().getParcelableExtra("details");
        // "E".equals tolerates a null business type. The plan flag is true only when the isPlan
        // text is exactly "true".
        isMarket="E".equals(mSiteDetailsResponse.getBusinessType());
        isPlanTask = StringUtils.equals("true", mSiteDetailsResponse.getIsPlan());
        mAdapter.setMarket(isMarket);
        mAdapter.setAllCnt(mSiteDetailsResponse.getOrderNumCount());
        // Rows are replaced only when the detail list is non-empty; otherwise the adapter keeps
        // its empty list.
        if (mSiteDetailsResponse != null && !CollectionUtils.isEmpty(mSiteDetailsResponse.getOutletsSiteDetail())) {
            mAdapter.setNewData(mSiteDetailsResponse.getOutletsSiteDetail());
        }
    }

    /**
     * Index into the adapter data of the last clicked row; it defaults to 0 and is set by every
     * child click.
     */
    int currentPosition = 0;

    private void gotoNavi(boolean fromCurrentStore) {
        if (fromCurrentStore) {
            ArrayList<NaviLatLng> endList = new ArrayList<>();
            ArrayList<SiteDetailsInfo> storeInfos = new ArrayList<>();
            int naviPos = currentPosition;
            // A stop is rejected when either coordinate is null, empty, "0" or "0.0". Y is used as
            // latitude and X as longitude below.
            if (mAdapter.getData().get(naviPos).getY() == null || mAdapter.getData().get(naviPos).getY().isEmpty() || mAdapter.getData().get(naviPos).getY().equals("0")
                    || mAdapter.getData().get(naviPos).getY().equals("0.0") || mAdapter.getData().get(naviPos).getX() == null || mAdapter.getData().get(naviPos).getX().isEmpty() || mAdapter.getData().get(naviPos).getX().equals("0") || mAdapter.getData().get(naviPos).getX().equals("0.0")) {
                CenterToast.showToast(this, Toast.LENGTH_SHORT, "经纬度异常");
                return;
            }
            // NaviLatLng takes latitude first, so a row with Y "31.2" and X "121.5" becomes
            // latitude 31.2 and longitude 121.5.
            endList.add(new NaviLatLng(Double.parseDouble(mAdapter.getData().get(naviPos).getY()), Double.parseDouble(mAdapter.getData().get(naviPos).getX())));
            storeInfos.add(mAdapter.getData().get(naviPos));

            Intent intent = new Intent();
            intent.setClass(this, TaskNavigationActivity.class);
            intent.putParcelableArrayListExtra("END_LIST", endList);
            // CAR_INFO is always attached. When the store details are missing, an empty
            // CarInfoBean is sent instead of a car number.
            if (mSiteDetailsResponse != null) {
                CarInfoBean carInfoBean = new CarInfoBean();
                carInfoBean.setCarNumber(mSiteDetailsResponse.getCarNumber());
                intent.putExtra("CAR_INFO", carInfoBean);
            } else {
                intent.putExtra("CAR_INFO", new CarInfoBean());
            }
            intent.putParcelableArrayListExtra("STORE_INFOS", storeInfos);
            // The navigation screen receives START_DIRECTLY as false.
            intent.putExtra("START_DIRECTLY", false);

            startActivity(intent);

        } else {
            // The route screen gets the transport number, with isPlanTask fixed to true rather
            // than taken from the field.
            Intent intent = new Intent();
            intent.setClass(this, TaskRouteActivity.class);
            intent.putExtra("shpmntno", mTaskDetailData.getTransportNo());
            intent.putExtra("isPlanTask", true);
            startActivity(intent);
        }
    }

    private void callPhone(String phoneNum) {

        if (StringUtils.isEmpty(phoneNum)) {
            showMsg("该站点未维护电话，可联系物流中心进行咨询！");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to start
        // the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(data);
        startActivity(intent);
    }

    private void showMsg(String msg) {
        // Uses the application context, so the toast is not bound to this activity's lifetime.
        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, msg);
    }

    /**
     * Returns the planned out time of the first station whose order is "1". For example, with
     * orders "2" then "1" it returns the second station's time, and when no station matches it
     * returns "".
     */
    private String getPlanDepartTime(List<StationInfoBean> stations) {
        for (int i = 0; i < stations.size(); i++) {
            if ("1".equals(stations.get(i).getStationOrder())) {
                return stations.get(i).getPlanOuttime();
            }
        }
        return "";
    }

}
