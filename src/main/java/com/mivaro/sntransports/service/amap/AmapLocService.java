/*
 * Keeps one AMap location client whose listener stores each successful fix, copies the processed
 * coordinates and the province, city and district into the application object, and broadcasts a
 * "myLoc" intent. Separately, a single-thread timer started in the constructor calls sendLocation
 * every 30 seconds, first after 1 second, while the network is up, and posts the latest stored fix
 * with the user's ids to the server. In this code the client only starts producing fixes after
 * startLocation, while the timer runs from construction, so uploads do nothing until the first fix
 * arrives. destroyLocation releases the client and stops the timer.
 */
package com.mivaro.sntransports.service.amap;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.NetUtils;
import com.mivaro.sntransports.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Deprecated
public class AmapLocService {

    private static AmapLocService mAmapLocService = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Latest successful fix. The listener callback writes it and the timer thread reads it in
     * sendLocation. It stays null until the first success, so earlier ticks send nothing.
     */
    private AMapLocation mLocationInfo;
    private ScheduledExecutorService scheduled;

    private AMapLocationListener locationListener = new AMapLocationListener() {
        //异步获取定位结果
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null result and a nonzero error code both only log, and mLocationInfo keeps the
            // previous fix, so uploads go on repeating the older position.
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    mLocationInfo = location;
                    Log.d(AppConstant.getInstance().getTAG(), "定位成功\n");
                    Log.d(AppConstant.getInstance().getTAG(), "定位类型: " + mLocationInfo.getLocationType() + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), "经    度: " + mLocationInfo.getLongitude() + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), "纬    度: " + mLocationInfo.getLatitude() + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), "精    度: " + mLocationInfo.getAccuracy() + "米\n");
                    // Longitude goes in first, then latitude, each passed through
                    // StringUtil.doubleToDoubleSix before the application stores it.
                    SNTransportApplication.getInstance().setLocation(StringUtil.doubleToDoubleSix(mLocationInfo.getLongitude()), StringUtil.doubleToDoubleSix(mLocationInfo.getLatitude()));
                    SNTransportApplication.getInstance().setLocationInfo(mLocationInfo.getProvince(), mLocationInfo.getCity(), mLocationInfo.getDistrict());
                    Log.d(AppConstant.getInstance().getTAG(), mLocationInfo.getProvince() + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), mLocationInfo.getCity() + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), mLocationInfo.getDistrict() + "\n");
                    // The broadcast comes after the application state is updated, so "myLoc"
                    // receivers can read the new values from it. The null check covers a callback
                    // that arrives before the constructor has set these fields.
                    if (mContext != null && mIntent != null) {
                        mContext.sendBroadcast(mIntent);
                    }
                } else {//定位失败
                    Log.d(AppConstant.getInstance().getTAG(), "定位失败");
                }
            } else {
                Log.d(AppConstant.getInstance().getTAG(), "定位失败");
            }
        }
    };
    private Context mContext;
    private Intent mIntent;

    /**
     * Order matters here. Context and intent come first so the listener can broadcast, then the
     * client, then the timer, whose first tick comes one second later.
     */
    private AmapLocService() {
        mContext = SNTransportApplication.getInstance().getApplicationContext();
        mIntent = new Intent("myLoc");
        initLocation();
        initTimer();
    }

    /**
     * Double-checked locking, so only one instance is built even if the first calls race. Once
     * built it is never replaced, not even after destroyLocation.
     */
    public static AmapLocService getInstance() {
        if (mAmapLocService == null) {
            synchronized (AmapLocService.class) {
                if (mAmapLocService == null) {
                    mAmapLocService = new AmapLocService();
                }
            }
        }
        return mAmapLocService;
    }

    private void initTimer() {
        // A single thread means uploads from this timer never overlap. A periodic task that throws
        // is not run again, and sendLocation catches its own exceptions, which keeps the schedule
        // alive.
        scheduled = Executors.newSingleThreadScheduledExecutor();
        scheduled.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (NetUtils.hasNetwork()) {
                    sendLocation();
                }
            }
        }, 1, 30, TimeUnit.SECONDS);
    }

    /**
     * Public, so it can also be called outside the timer. It sends nothing unless a fix exists and
     * the user id is neither null nor empty.
     */
    public void sendLocation() {
        //上传数据
        try {
            if (null != mLocationInfo) {
                Map<String, Object> params = new HashMap<>();
                if (SNTransportApplication.getInstance().getmUser().getUserId() != null) {
                    Log.d(AppConstant.getInstance().getTAG(), "发送高德经纬度\n");
                    Log.d(AppConstant.getInstance().getTAG(), "mobile " + SNTransportApplication.getInstance().getmUser().getUserId() + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), "latitude " + StringUtil.doubleToStringSix(mLocationInfo.getLatitude()) + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), "longitude " + StringUtil.doubleToStringSix(mLocationInfo.getLongitude()) + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), "velocity " + StringUtil.doubleToStringSix(mLocationInfo.getSpeed()) + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), "way " + StringUtil.doubleToStringSix(mLocationInfo.getBearing()) + "\n");
                    Log.d(AppConstant.getInstance().getTAG(), "tag " + AppConstant.getInstance().getGPS_TAG() + "\n");
                    params.put("mobile", SNTransportApplication.getInstance().getmUser().getUserId());
                    // An empty id returns only after the logging above has already run and
                    // "mobile" is already in the map. The map is then discarded.
                    if (TextUtils.isEmpty(SNTransportApplication.getInstance().getmUser().getUserId())) {
                        return;
                    }
                    params.put("from", "android");
                    params.put("latitude", StringUtil.doubleToStringSix(mLocationInfo.getLatitude()));
                    params.put("longitude", StringUtil.doubleToStringSix(mLocationInfo.getLongitude()));
                    // Speed and bearing go in as raw floats, while latitude and longitude go in as
                    // strings from doubleToStringSix.
                    params.put("velocity", mLocationInfo.getSpeed());
                    params.put("way", mLocationInfo.getBearing());
                    params.put("tag", AppConstant.getInstance().getGPS_TAG());
                    params.put("appType", "YS");
                    // The time uses the device's default time zone and has 14 digits. For example,
                    // 5 March 2024 at 08:07:09 becomes "20240305080709".
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String date = sDateFormat.format(new Date());
                    params.put("time", date);
                    // "userId" comes from AppConstant's user info, not from the application user
                    // that supplies "mobile".
                    params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
                    // The post is asynchronous. Success and failure bodies are only logged, and
                    // nothing is retried.
                    OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.UP_LAT_LON), params, new IOKHttp() {
                        @Override
                        public void onSuccess(String result) {
                            Log.d("location", result);
                        }

                        @Override
                        public void onFailed(String result) {
                            Log.d("location", result);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while building or posting the request is logged and swallowed, so the
            // timer keeps firing.
            Log.d(AppConstant.getInstance().getTAG(), "send location failed");
        }
    }

    /**
     * If construction fails here the client can stay null. startLocation and stopLocation check
     * for that and then do nothing.
     */
    private void initLocation() {
        try {
            //初始化client
            locationClient = new AMapLocationClient(SNTransportApplication.getInstance().getApplicationContext());
            locationOption = getOption();
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AMapLocationClientOption getOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(true);
        mOption.setHttpTimeOut(30000);
        // A 30000 ms interval matches the 30 s upload period, so each upload usually carries a fix
        // at most one interval old.
        mOption.setInterval(30000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // This setter is static, so the HTTP protocol choice applies process-wide, not just to
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return mOption;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // The options are set again before each start, so a restart uses this object's current
        // settings.
        if (null != locationClient && null != locationOption) {
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (null != locationClient) {
            // 停止定位
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        // After this the singleton survives with a null client, so startLocation does nothing and
        // getInstance does not rebuild it.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        if (scheduled != null) {
            scheduled.shutdown();
            scheduled = null;
        }
    }
}
