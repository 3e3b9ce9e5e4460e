/*
 * Shows the driver's current position on a Baidu map together with the stores for a shipment, each
 * drawn as a marker with a circular fence around it. The base onCreate calls initView, initEvent
 * and initData in turn. This class's initData first lets the base set shipmentNo and call
 * refreshUI, whose override here adds the car icon. It then registers accelerometer and
 * magnetic-field listeners and fetches the store list. storeList is shared state: the network
 * callback replaces it, and drawFence and reLocate read it, while every sensor event recomputes a
 * compass heading.
 */
package com.mivaro.sntransports.acticity.driverMain.location;

import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.location.data.StoreLocationInfo;
import com.mivaro.sntransports.acticity.driverMain.location.data.StoreLocationInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class CurrentPositionActivity extends CurrentPositionInit {
    private SensorManager mSM;
    private Sensor aSensor;
    private Sensor mSensor;
    /**
     * Latest accelerometer and magnetic-field readings; both start as zeros and each event
     * overwrites only the array for its own sensor type, so a heading combines the newest sample
     * of each.
     */
    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];
    /**
     * Starts empty so reLocate knows to fetch, and is replaced as a whole by a successful fetch.
     */
    private List<StoreLocationInfoBean> storeList = new ArrayList<>();
    private IDataSource dataSource;
    @Override
    protected void initData() {
        // The base initData sets shipmentNo and calls refreshUI, so it must run before getStores,
        // which sends shipmentNo.
        super.initData();
        initSensor();
        dataSource=new DataSource();
        getStores();
    }

    private void getStores() {
        // Asynchronous request: only a response whose return code is "S" counts as success and
        // replaces storeList before the fences are drawn. A null result, another code or a
        // transport failure shows a short toast and leaves the list as it was.
        dataSource.getTruckOperationSiteList(shipmentNo, new IOKHttpCallBack<ResponseBean<StoreLocationInfo>>() {
            @Override
            public void onSuccess(ResponseBean<StoreLocationInfo> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        storeList = result.getReturnData().getList();
                        drawFence();
                    } else {
                        showToast(CurrentPositionActivity.this, Toast.LENGTH_SHORT, result.getReturnMessage());
                    }
                } else {
                    showToast(CurrentPositionActivity.this, Toast.LENGTH_SHORT, getString(R.string.common_message_get_fail));
                }
            }

            @Override
            public void onFailed(String result) {
                showToast(CurrentPositionActivity.this, Toast.LENGTH_SHORT, result);
            }
        });

    }

    private void initSensor() {
        //获取传感器管理器的实例
        mSM = (SensorManager) getSystemService(SENSOR_SERVICE);
        //获取加速度传感器
        aSensor = mSM.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //获取磁场传感器
        mSensor = mSM.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        //注册
        mSM.registerListener(mSensorEventListener, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSM.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both sensors with one call, before the base class tears down the map
        // view.
        mSM.unregisterListener(mSensorEventListener);
        super.onDestroy();
    }

    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //磁场传感器
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                magneticFieldValues = event.values.clone();
            //加速度传感器
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                accelerometerValues = event.values.clone();
            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void calculateOrientation() {
        float[] values = new float[3];
        // Inside this method R names the 3x3 rotation matrix, hiding the resource class R.
        float[] R = new float[9];
        // No inclination matrix is requested, so null is passed; getOrientation then writes
        // azimuth, pitch and roll in radians into values.
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(R, values);
        //values[0]:z轴，垂直于地面,value[0]中数值为0到正北的角度
        values[0] = (float) Math.toDegrees(values[0]);
        // Azimuth in degrees, from -180 to 180: for example 1.5708 rad gives about 90, the device
        // top pointing east.
        rotateMark(values[0]);
    }

    private void rotateMark(float toDegrees) {
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        // The base handles the back title and the locate button; only the relocate row is added
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.location_ll_relocate:
                reLocate();
                break;
            default:
                break;
        }
    }

    /**
     * Car icon from the latest refreshUI; each call adds a new overlay and keeps it here.
     */
    Marker locationMarker;

    /**
     * 在地图中添加图标
     *
     * @param latLng  经纬度的值
     */
    private void drawLocationIcon(LatLng latLng, String title, String snippet) {
        //定义Maker坐标点
        //构建Marker图标
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        // The title is optional; refreshUI passes null, so the car marker gets none.
        if (!TextUtils.isEmpty(title)) {
            markerOption.title(title);
        }
        markerOption.draggable(false);//不可以拖动
        // Anchor 0.5,0.5 centres the car bitmap on the coordinate.
        markerOption.anchor(0.5f, 0.5f); // 设置锚点
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ic_gps_car)));
        markerOption.flat(false);//不贴地
        // 将marker添加到地图上
        locationMarker = (Marker) (locationMapview.getMap().addOverlay(markerOption));
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // The base refreshUI has just cleared the map and set naviLatLng to the application's
        // stored position, so the car is drawn fresh there.
        drawLocationIcon(naviLatLng, null, null);
    }

    private void reLocate() {
        // refreshUI clears every overlay, store markers and circles included, so they must be
        // redrawn afterwards; an empty list triggers a fetch instead, which draws them on success.
        refreshUI();
        if (storeList.isEmpty()) {
            getStores();
        } else {
            drawFence();
        }
    }

    private void drawFence() {
        for (int i = 0; i < storeList.size(); i++) {
            // Y is used as latitude and X as longitude; each store gets an icon marker labelled
            // with its vtext and site values, plus a circle of its scope size around the same
            // point.
            navigationUtils.addBMarker(storeList.get(i).getVtext(), storeList.get(i).getSite(), new LatLng(storeList.get(i).getY(), storeList.get(i).getX()), locationMapview, R.drawable.ic_xiaodian, false);
            navigationUtils.addBCircle(locationMapview, new LatLng(storeList.get(i).getY(), storeList.get(i).getX()), storeList.get(i).getScope());
        }
    }
}
