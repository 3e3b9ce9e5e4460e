/*
 * Shows dispatch vehicles on a Baidu map and lets the user pick which ones to plot. getData posts
 * the station code and user id to the car-route service, then fills mCars and two lookups grouped
 * by route description. The search box and ChooseLineActivity filter those cars into markers, and
 * each shown car is recorded in onlyRoute under its plate number so that a marker tap can build an
 * info window for it. A "myLoc" broadcast, registered in init and unregistered in onDestroy,
 * redraws the user's location marker through myHandler. While no cars are loaded, both buttons
 * call getData again instead of filtering.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.ChooseLines.ChooseLineActivity;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.bean.CarRoute;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.json.JsonCarRoute;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.gpsconvert.GPSConverterUtils;
import com.mivaro.sntransports.utils.gpsconvert.GpsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

public class DisplayOnMapFragment extends Fragment implements View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;


    FinalHttp mFinalHttp;


    DialogConnectionNew dialogConnectionNew;

    TextView search_car;
    // onCreateView返回的视图
    View contentView;

    // 地图上线路点信息
    private Map<String, List<CarRoute>> mCarRoute;
    /**
     * Every car from the last successful reply. It starts empty in init and a failed request
     * resets it to an empty list, which the click handlers treat as "not loaded yet".
     */
    private List<CarRoute> mCars;
    /**
     * Distinct route descriptions in the order they were first seen; passed to ChooseLineActivity
     * as the list of choices.
     */
    private List<String> myRoute;

    /**
     * Cars currently drawn on the map, keyed by plate number, which is also each marker's title.
     * It is emptied whenever the map is cleared, and two cars with the same plate keep only the
     * later one.
     */
    private Map<String, CarRoute> onlyRoute;

    TextView display_on_map_search_btn;
    EditText display_on_map_edit_box;

    // 选择车线跳转页面标识
    private final int CHOOSE_ROUTE_LINES = 1;

    // 刷新定位消息标识
    private final int REFRESH_MY_LOC = 2;

    /**
     * Shared icon for every search-result marker; showSelLines loads its own descriptor from the
     * same drawable instead.
     */
    BitmapDescriptor carIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.map_point);

    /**
     * 百度地图功能，页面开启时自动定位并回到用户位置
     */
    Marker myLocMarker;

    /**
     * True until the first location update, so the map recenters on the user once and later
     * updates only move the marker.
     */
    private boolean moveToMyLoc = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and reused. When the fragment's view is
        // recreated, the old view must be detached from its previous parent before it is returned,
        // or adding it to the new container would fail.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_display_on_map, null);
            init(contentView);
        }
        // Runs on every view creation, so coming back to this fragment reloads the car list.
        getData();
        return contentView;
    }

    private void init(View content) {
        // 请求服务器接口
        if (mFinalHttp == null) {
            mFinalHttp = new FinalHttp();
        }
        // Starts empty so the click handlers see no cars until getData succeeds.
        mCars = new ArrayList<>();

        //初始化地图，设置添加地图标注监听
        mMapView = (MapView) content.findViewById(R.id.display_on_map_bmapView);
        mBaiduMap = mMapView.getMap();
        // Marker titles hold plate numbers, so a tap is matched against onlyRoute's keys to find
        // the car to describe.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                for (String info : onlyRoute.keySet()) {
                    if (info.equals(marker.getTitle())) {
                        LinearLayout mLinearLayout = new LinearLayout(getActivity());
                        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams context = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        TextView title = new TextView(getActivity());
                        title.setTextColor(getResources().getColor(R.color.textColorNormal));
                        title.setTextSize(17f);
                        title.setPadding(10, 10, 0, 8);
                        title.setText(onlyRoute.get(info).getRegCarDesc() + " " + onlyRoute.get(info).getPlateNum());
                        mLinearLayout.addView(title, context);
                        TextView unloading = new TextView(getActivity());
                        unloading.setTextColor(getResources().getColor(R.color.gray3));
                        unloading.setTextSize(14f);
                        unloading.setPadding(10, 0, 0, 0);
                        unloading.setText("卸  货    箱  数： " + onlyRoute.get(info).getUnloadingNum());
                        mLinearLayout.addView(unloading, context);
                        TextView planInTime = new TextView(getActivity());
                        planInTime.setTextColor(getResources().getColor(R.color.gray3));
                        planInTime.setTextSize(14f);
                        planInTime.setPadding(10, 0, 0, 0);
                        planInTime.setText("计划到站时间： " + onlyRoute.get(info).getPlanedInTime());
                        mLinearLayout.addView(planInTime, context);
                        TextView contacts = new TextView(getActivity());
                        contacts.setTextColor(getResources().getColor(R.color.gray3));
                        contacts.setTextSize(14f);
                        contacts.setPadding(10, 0, 0, 10);
                        contacts.setText("联      系      人： " + onlyRoute.get(info).getUserName() + " " + onlyRoute.get(info).getUserId());
                        mLinearLayout.addView(contacts, context);
                        LatLng pt = marker.getPosition();
                        // The window is anchored off the marker by 0.005 degrees in both latitude
                        // and longitude. For example, a car at (31.2000, 121.4000) gets its window
                        // at (31.2050, 121.4050).
                        LatLng showLoc = new LatLng(pt.latitude + 0.005, pt.longitude + 0.005);
                        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mLinearLayout), showLoc, -47,
                                new InfoWindow.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick() {
                                        // Tapping the info window closes it.
                                        mBaiduMap.hideInfoWindow();
                                    }
                                });
                        //显示InfoWindow
                        mBaiduMap.showInfoWindow(mInfoWindow);
                        break;
                    }
                }
                return false;
            }
        });

        display_on_map_search_btn = (TextView) content.findViewById(R.id.display_on_map_search_btn);
        display_on_map_search_btn.setOnClickListener(this);
        display_on_map_edit_box = (EditText) content.findViewById(R.id.display_on_map_edit_box);

        dialogConnectionNew = new DialogConnectionNew(getActivity());
        // 搜索车辆
        search_car = (TextView) content.findViewById(R.id.search_car);
        search_car.setOnClickListener(this);
        // These lookups exist only after init, which is why getData and the drawing methods check
        // them for null.
        onlyRoute = new HashMap<>();
        mCarRoute = new HashMap<>();
        myRoute = new ArrayList<>();

        //监听我的位置广播
        IntentFilter filter = new IntentFilter("myLoc");
        // Registered once per fragment instance because init runs only on the first onCreateView;
        // onDestroy removes it.
        getActivity().registerReceiver(myLocReceiver, filter);
    }


    private BroadcastReceiver myLocReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("myLoc".equals(intent.getAction())) {
                // The broadcast carries no coordinates; the handler reads the latest fix from the
                // application object.
                myHandler.sendEmptyMessage(REFRESH_MY_LOC);
            }
        }
    };

    /**
     * Created with no Looper argument, so messages are handled on the thread that constructed the
     * fragment.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_MY_LOC) {
                updateMyLoc();  //及时更新定位
            }
        }
    };

    /**
     * 定位，并将视野中心点移动到定位位置，只在页面开启时生效
     */
    private void updateMyLoc() {

        // Removing the previous marker keeps a single location marker on the map.
        if (myLocMarker != null)
            myLocMarker.remove();
        // The fix held by the application object is converted before it is drawn, whereas car
        // coordinates elsewhere in this class are drawn as received.
        GpsEntity gpsEntity = GPSConverterUtils.gcj02_To_Bd09(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude());
        LatLng myLoc = new LatLng(gpsEntity.getLat(), gpsEntity.getLon());
        BitmapDescriptor myLocBit = BitmapDescriptorFactory.fromResource(R.drawable.ic_wdwz);
        OverlayOptions myLocOpt = new MarkerOptions().position(myLoc).icon(myLocBit);
        myLocMarker = (Marker) mBaiduMap.addOverlay(myLocOpt);

        if (moveToMyLoc) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(myLoc));
            moveToMyLoc = false;
        }

    }


    // 请求获取车辆信息列表
    public void getData() {
        // The lookup tables are emptied before the request. mCars is replaced on a successful
        // reply and emptied on a failure.
        if (myRoute != null) {
            myRoute.clear();
        }
        if (mCarRoute != null) {
            mCarRoute.clear();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        // getData must run while the fragment is attached, because the activity is dereferenced
        // here without a null check. The callbacks below check for null since they can arrive
        // after detaching.
        if (!getActivity().isFinishing()) {
            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "正在获取车辆信息");
        }
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_CAR_ROUTE), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                JsonCarRoute jsonCarRoute = gson.fromJson(result, JsonCarRoute.class);
                // Only return code "S" counts as success. Any other code shows the server's
                // message and leaves mCars as it was, while the route lookups stay empty from the
                // clearing above.
                if (jsonCarRoute.getReturnCode().equals("S")) {
                    mCars = jsonCarRoute.getCarList();
                    if (mCars != null && mCars.size() > 0) {
                        for (CarRoute car : mCars) {
                            // Cars are grouped by route description. For example, replies A(R1),
                            // B(R2), C(R1) give mCarRoute {R1: [A, C], R2: [B]} and myRoute [R1,
                            // R2].
                            if (!mCarRoute.containsKey(car.getRegCarDesc())) {
                                List<CarRoute> cars = new ArrayList<>();
                                cars.add(car);
                                mCarRoute.put(car.getRegCarDesc(), cars);
                            } else {
                                mCarRoute.get(car.getRegCarDesc()).add(car);
                            }
                            Log.d("Testaaaaaaa",
                                    car.getRegCarDesc() + "  " + car.getLatitude() + "  " + car.getLongitude());
                            if (!myRoute.contains(car.getRegCarDesc())) {
                                myRoute.add(car.getRegCarDesc());
                            }
                        }
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "获取的车辆信息为空");
                        }
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, jsonCarRoute.getReturnMessage());
                    }
                }
            }

            @Override
            public void onFailed(String result) {
                // A failed request empties the car list, so both buttons fall back to calling
                // getData.
                mCars = new ArrayList<>();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "获取车辆信息失败");
                }
            }
        });
    }


    // 搜索对应车辆信息并在地图上标记
    public void addCarNumberMarker(String keyString) {
        List<CarRoute> selCarRoute = new ArrayList<CarRoute>();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // Clearing the map removes every overlay, including the location marker, which is redrawn
        // on the next "myLoc" broadcast.
        if (mBaiduMap != null)
            mBaiduMap.clear();
        if (onlyRoute != null) {
            onlyRoute.clear();
        }

        for (CarRoute carRoute : mCars) {
            // The key must equal a car's plate, shipping code or user id exactly. Matching is
            // case-sensitive, and partial text finds nothing.
            if (carRoute.getPlateNum().equals(keyString) || carRoute.getShippingCode().equals(keyString) || carRoute.getUserId().equals(keyString)) {
                selCarRoute.add(carRoute);
            }
        }
        for (CarRoute carRoute : selCarRoute) {
            double latitude = Double.parseDouble(carRoute.getLatitude());
            double longitude = Double.parseDouble(carRoute.getLongitude());
            LatLng latLng = new LatLng(latitude, longitude);
            MarkerOptions locMarker = new MarkerOptions().position(latLng)
                    .icon(carIcon).zIndex(9).draggable(false);
            locMarker.animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker mMarker = (Marker) mBaiduMap.addOverlay(locMarker);
            mMarker.setTitle(carRoute.getPlateNum());
            //做唯一化处理，通过ID获取信息
            onlyRoute.put(carRoute.getPlateNum(), carRoute);
            // 计算找到点与点的中心点，移动到中心点来显示地图
            boundsBuilder.include(latLng);
        }
        // Recenters only when something matched, and leaves the zoom level unchanged. For example,
        // two cars at (30.0, 120.0) and (30.2, 120.4) center the map at (30.1, 120.2).
        if (!selCarRoute.isEmpty()) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(boundsBuilder.build().getCenter());
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.display_on_map_search_btn:   // 选择车线
                if (mCars != null && mCars.size() > 0) {
                    Intent chooseLine = new Intent(getActivity(), ChooseLineActivity.class);
                    // The cast holds because init creates myRoute as an ArrayList.
                    chooseLine.putStringArrayListExtra("mCars", (ArrayList<String>) myRoute);
                    startActivityForResult(chooseLine, CHOOSE_ROUTE_LINES);
                } else {
                    getData();
                }
                break;
            case R.id.search_car:  //搜索按钮
                if (mCars != null && mCars.size() > 0) {
                    // Length is tested before trimming, so input made only of spaces passes this
                    // check and is then searched as an empty key.
                    if (display_on_map_edit_box.getText().toString().length() > 0) {
                        addCarNumberMarker(display_on_map_edit_box.getText().toString().trim());
                    } else {
                        if (!getActivity().isFinishing()) {
                            CenterToast.showToast(getActivity(), Toast.LENGTH_SHORT, "录入信息不能为空");
                        }
                    }
                } else {
                    getData();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, whatever the request code. The chosen route descriptions
        // are read from the "selRouteLine" extra.
        if (resultCode == 1) {
            if (data != null) {
                showSelLines(data.getStringArrayListExtra("selRouteLine"));
            }
        }
    }

    private void showSelLines(List<String> selLines) {
        if (mBaiduMap != null)
            mBaiduMap.clear();
        if (onlyRoute != null) {
            onlyRoute.clear();
        }
        List<CarRoute> allCarRoute = new ArrayList<>();
        if (mCarRoute != null) {
            // Cars are collected route by route in the order of selLines. The inner scan over keys
            // is an exact-equality lookup, so an unknown route adds nothing.
            for (String str : selLines) {
                for (String route : mCarRoute.keySet()) {
                    if (str.equals(route)) {
                        allCarRoute.addAll(mCarRoute.get(route));
                    }
                }
            }
        }
        // Unlike the search, this path does not recenter the map and sets each marker title
        // through MarkerOptions. onlyRoute still receives every plate, so taps on these markers
        // show info windows.
        for (CarRoute carRoute : allCarRoute) {
            LatLng carPoint = new LatLng(Double.parseDouble(carRoute.getLatitude()), Double.parseDouble(carRoute.getLongitude()));
            BitmapDescriptor startBitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_point);
            OverlayOptions carMarker = new MarkerOptions().position(carPoint).title(carRoute.getPlateNum()).icon(startBitmap);
            mBaiduMap.addOverlay(carMarker);
            onlyRoute.put(carRoute.getPlateNum(), carRoute);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must receive the fragment's lifecycle calls; this and the two overrides
        // below forward them.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Pairs with the registration in init; after this, location broadcasts no longer reach
        // myHandler.
        getActivity().unregisterReceiver(myLocReceiver);
    }


}
