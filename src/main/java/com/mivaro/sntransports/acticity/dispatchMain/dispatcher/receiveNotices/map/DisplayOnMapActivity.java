/*
 * Shows a map with a position marker and the route for one task. The marker position and task id
 * come from the launching intent. Once the map has loaded, the position marker is placed and a
 * POST request fetches the route points for the task. A successful response is parsed into lonLats
 * and passed through myHandler to routePlan. routePlan clears the map, places the marker again,
 * and draws the route line with start and end markers. The MapView is paused, resumed and
 * destroyed together with the activity.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.receiveNotices.map;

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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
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

public class DisplayOnMapActivity extends BaseActivity implements View.OnClickListener {

    private ImageView sub_back;
    private TextView sub_title;

    /**
     * Kept as the raw intent strings and parsed only in displayOnMap; a null or non-numeric value
     * means no position marker is drawn.
     */
    private String longitude;
    private String latitude;
    private String taskId;

    /**
     * Message code that myHandler uses to start routePlan after the route response has been
     * parsed.
     */
    private final int GET_LATITUDE = 1;

    DialogConnectionNew dialogConnectionNew;

    FinalHttp mFinalHttp;

    /**
     * Parsed route response, written in onSuccess and read in routePlan; it stays null until a
     * response with a body arrives.
     */
    GetLonLat lonLats;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_on_map);
        init();
    }

    private void init() {
        mFinalHttp = new FinalHttp();
        dialogConnectionNew = new DialogConnectionNew(this);
        mMapView = (MapView) findViewById(R.id.display_on_map_bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom is set before the map loads; displayOnMap later only recentres the map, so this
        // zoom level is kept.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        sub_back = (ImageView) findViewById(R.id.sub_back_icon);
        sub_back.setOnClickListener(this);

        sub_title = (TextView) findViewById(R.id.sub_title);
        sub_title.setText("规定路线");

        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");

        taskId = getIntent().getStringExtra("taskId");

        // Overlays wait for the map to finish loading. createRoute only starts the request, so
        // displayOnMap runs at once and the position marker appears before the route response
        // arrives.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                createRoute();
                displayOnMap();
            }
        });


    }

    private void createRoute() {
        // Toasts are skipped once the activity is finishing.
        if (!isFinishing()) {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, "正在获取GPS信息");
        }
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("taskId", taskId);

        // Assumes AppConstant already holds user info; a null user info throws here before the
        // request is sent.
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        // 连接网络
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.GET_LAT_LON), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                // A null result leaves lonLats as it was, but the handler is still notified;
                // routePlan then shows the failure toast if lonLats is still null.
                if (result != null) {
                    Gson gson = new Gson();
                    lonLats = gson.fromJson(result, new TypeToken<GetLonLat>() {
                    }.getType());
                }
                dialogConnectionNew.dismiss();
                // Drawing is passed to myHandler instead of being done here, so routePlan runs on
                // the handler's thread.
                myHandler.sendEmptyMessage(GET_LATITUDE);
            }

            @Override
            public void onFailed(String result) {
                if (!isFinishing()) {
                    CenterToast.showToast(DisplayOnMapActivity.this, Toast.LENGTH_SHORT, "获取经纬度失败");
                }
            }
        });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. For
     * an activity this is the main thread, so routePlan can touch the map.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_LATITUDE:
                    //获取到坐标
                    if (!isFinishing()) {
                        routePlan();
                    }
                    break;
            }
        }
    };

    private void routePlan() {
        LatLng passLoc;
        List<LatLng> latlngList;
        if (lonLats != null && lonLats.getDataList() != null) {
            // This removes every overlay, including any marker displayOnMap has already added,
            // before the route is drawn; the position marker is then added again.
            mBaiduMap.clear();
            displayOnMap();
            latlngList = new ArrayList<LatLng>();
            // Each entry must hold numeric lat and lon strings. List order becomes the order in
            // which the line joins the points.
            for (int i = 0; i < lonLats.getDataList().size(); i++) {
                passLoc = new LatLng(Double.parseDouble(lonLats.getDataList().get(i).getLat()), Double.parseDouble(lonLats.getDataList().get(i).getLon()));
                latlngList.add(passLoc);
            }
            // A line needs at least two points. With three entries, the line runs through all
            // three, the start marker sits on entry 0 and the end marker on entry 2. With one
            // entry, only the failure toast is shown.
            if (latlngList.size() >= 2) {
                OverlayOptions ooPolyline = new PolylineOptions().points(latlngList).color(0xFF0079FF).width(8);
                mBaiduMap.addOverlay(ooPolyline);

                // The start marker uses the first entry of the list.
                LatLng startPoint = new LatLng(Double.parseDouble(lonLats.getDataList().get(0).getLat()),
                        Double.parseDouble(lonLats.getDataList().get(0).getLon()));

                BitmapDescriptor startBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_qidian);
                OverlayOptions startOption = new MarkerOptions().position(startPoint).icon(startBitmap);

                mBaiduMap.addOverlay(startOption);

                // The end marker uses the last entry of the list, at index size - 1.
                LatLng endPoint = new LatLng(Double.parseDouble(lonLats.getDataList().get(lonLats.getDataList().size() - 1).getLat()),
                        Double.parseDouble(lonLats.getDataList().get(lonLats.getDataList().size() - 1).getLon()));

                BitmapDescriptor endBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_zhongdian);
                OverlayOptions endOption = new MarkerOptions().position(endPoint).icon(endBitmap);

                mBaiduMap.addOverlay(endOption);
            } else {
                if (!isFinishing()) {
                    CenterToast.showToast(this, Toast.LENGTH_SHORT, "获取经纬度失败");
                }
            }
        } else {
            if (!isFinishing()) {
                CenterToast.showToast(this, Toast.LENGTH_SHORT, "获取经纬度失败");
            }
        }

    }

    /**
     * 在地图上显位置
     *
     */
    private void displayOnMap() {
        try {
            // Invalid coordinates from the intent throw here, before any overlay is added.
            LatLng point = new LatLng(Double.parseDouble(latitude),
                    Double.parseDouble(longitude));
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_openmap_focuse_mark);
            OverlayOptions option = new MarkerOptions().position(point).icon(
                    bitmap);
            mBaiduMap.addOverlay(option);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.setMapStatus(status);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_icon:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending GET_LATITUDE messages are dropped before the map is destroyed, so routePlan
        // cannot run against a destroyed MapView.
        myHandler.removeCallbacksAndMessages(null);
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
}
