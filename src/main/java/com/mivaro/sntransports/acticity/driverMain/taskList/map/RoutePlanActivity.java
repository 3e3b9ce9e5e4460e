/*
 * Shows a required route on a Baidu map together with a marker for the device's current position.
 * Once the map has loaded, createRoute posts the task key and user id to the server. A successful
 * reply is parsed into lonLats, and a GET_LATITUDE message on myHandler schedules routePlan three
 * seconds later to draw the line with start and end markers. Separately, each "myLoc" broadcast
 * sends REFRESH_MY_LOC so updateMyLoc redraws the position marker from coordinates stored in the
 * application object. onDestroy clears both handlers' queues, releases the map and unregisters the
 * receiver.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.GetLonLat;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

public class RoutePlanActivity extends BaseActivity implements View.OnClickListener {
    private ImageView sub_back;
    private TextView sub_title;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Message code for route data having arrived; it must differ from REFRESH_MY_LOC (2) because
     * both go through myHandler's switch.
     */
    private final int GET_LATITUDE = 1;
    private Handler routePlanHandler = new Handler();
    FinalHttp mFinalHttp;
    DialogConnectionNew dialogConnectionNew;

    GetLonLat lonLats;

    /**
     * Kept so each update can remove the previous marker first, leaving at most one position
     * marker on the map.
     */
    Marker myLocMarker;
    /**
     * Set to false after the first position update, so the map centres on the driver once and
     * later updates leave the view where the user moved it.
     */
    private boolean moveToMyLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_filter);

        sub_back = (ImageView) findViewById(R.id.sub_back);
        sub_back.setOnClickListener(this);
        sub_title = (TextView) findViewById(R.id.sub_title);
        sub_title.setText("规定路线");

        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通图
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        // The route request starts from the load callback rather than directly in onCreate, so
        // drawing follows a loaded map.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                createRoute();
            }
        });

        mFinalHttp = new FinalHttp();
        dialogConnectionNew = new DialogConnectionNew(this);

        // Registered here and unregistered in onDestroy; the two calls must stay paired or
        // unregisterReceiver throws.
        IntentFilter intentFilter = new IntentFilter("myLoc");
        registerReceiver(myLocReceiver, intentFilter);
    }


    private void createRoute() {
        Map<String, Object> param = new HashMap<String, Object>();
        // With the task switch set to "1", the request is keyed by the busSysNo extra under the
        // name zdtseq; any other value sends the taskId extra instead. A missing extra puts a null
        // value into the map.
        if (AppConstant.getInstance().getUserInfo().getTaskSwitch().equals("1")) {
            String busSysNo = getIntent().getStringExtra("busSysNo");
            param.put("zdtseq", busSysNo);
        } else {
            String getTaskId = getIntent().getStringExtra("taskId");
            param.put("taskId", getTaskId);
        }

        param.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        if (!isFinishing()) {
            CenterToast.showToast(RoutePlanActivity.this, Toast.LENGTH_SHORT, "正在获取...");
        }

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.GET_LAT_LON), param, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                // A null reply leaves lonLats unchanged; the message is still sent, and routePlan
                // draws nothing while lonLats or its list is null.
                if (null != result) {
                    Gson gson = new Gson();
                    lonLats = gson.fromJson(result, new TypeToken<GetLonLat>() {
                    }.getType());
                }

                dialogConnectionNew.dismiss();
                myHandler.sendEmptyMessage(GET_LATITUDE);

            }

            @Override
            public void onFailed(String result) {
                dialogConnectionNew.dismiss();
                if (!isFinishing()) {
                    CenterToast.showToast(RoutePlanActivity.this, Toast.LENGTH_SHORT, "获取失败");
                }
            }
        });

    }


    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_LATITUDE:
                    // Drawing waits 3000 ms after the data arrives; the runnable sits on
                    // routePlanHandler so onDestroy can cancel it.
                    routePlanHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            routePlan();
                        }
                    }, 3000);
                    break;
                case REFRESH_MY_LOC:
                    updateMyLoc();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages and the delayed routePlan runnable are removed so neither touches the
        // map after mMapView.onDestroy.
        myHandler.removeCallbacksAndMessages(null);
        routePlanHandler.removeCallbacksAndMessages(null);
        // The MapView gets destroy, resume and pause from the matching activity callbacks, as the
        // Baidu map SDK requires.
        mMapView.onDestroy();
        unregisterReceiver(myLocReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    private void routePlan() {
        if (lonLats != null && lonLats.getDataList() != null) {
            // clear removes every overlay, including the position marker, which reappears only on
            // the next myLoc broadcast.
            mBaiduMap.clear();
            List<LatLng> latlngList = new ArrayList<LatLng>();

            for (int i = 0; i < lonLats.getDataList().size(); i++) {
                // Each point is built from its lat and lon strings in that order; a null or
                // non-numeric value throws from Double.parseDouble and stops the drawing.
                LatLng passLoc = new LatLng(Double.parseDouble(lonLats.getDataList().get(i).getLat()),
                        Double.parseDouble(lonLats.getDataList().get(i).getLon()));
                latlngList.add(passLoc);
            }

            OverlayOptions ooPolyline = null;
            // With an empty point list the map is only cleared and no line or markers are added.
            if (latlngList.size() > 0) {
                ooPolyline = new PolylineOptions().points(latlngList).color(0xff0079ff).width(8);
                mBaiduMap.addOverlay(ooPolyline);

                // 添加起点图标
                LatLng startPoint = new LatLng(Double.parseDouble(lonLats.getDataList().get(0).getLat()),
                        Double.parseDouble(lonLats.getDataList().get(0).getLon()));
                BitmapDescriptor startBitMap = BitmapDescriptorFactory.fromResource(R.drawable.ic_qidian);
                OverlayOptions startOption = new MarkerOptions().position(startPoint).icon(startBitMap);
                mBaiduMap.addOverlay(startOption);

                // 添加终点图标
                LatLng endPoint = new LatLng(Double.parseDouble(lonLats.getDataList().get(lonLats.getDataList().size() - 1).getLat()),
                        Double.parseDouble(lonLats.getDataList().get(lonLats.getDataList().size() - 1).getLon()));
                BitmapDescriptor endBitMap = BitmapDescriptorFactory.fromResource(R.drawable.ic_zhongdian);
                OverlayOptions endOption = new MarkerOptions().position(endPoint).icon(endBitMap);
                mBaiduMap.addOverlay(endOption);
            }
        }
    }


    private void updateMyLoc() {
        if (myLocMarker != null) {
            myLocMarker.remove();
        }
        // The broadcast carries no coordinates; the position is read from the application object
        // when the message is handled.
        LatLng myLoc = new LatLng(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude());
        BitmapDescriptor myLocBit = BitmapDescriptorFactory.fromResource(R.drawable.ic_wdwz);
        OverlayOptions myLocOpt = new MarkerOptions().position(myLoc).icon(myLocBit);
        myLocMarker = (Marker) mBaiduMap.addOverlay(myLocOpt);
        if (moveToMyLoc) {
            // Recentres on the position without changing the current zoom level.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(myLoc));
            moveToMyLoc = false;
        }
    }

    private static final int REFRESH_MY_LOC = 2;
    private BroadcastReceiver myLocReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("myLoc")) {
                myHandler.sendEmptyMessage(REFRESH_MY_LOC);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sub_back){
            finish();
        }
    }
}
