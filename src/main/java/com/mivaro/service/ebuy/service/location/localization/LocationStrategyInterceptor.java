/*
 * Decides whether a new fix is worth taking and, if it is, runs a chain: locate, validate, compare
 * with the cached fix, save, resolve city codes through LocationService, then request the store
 * distance list. LocationDataDelivery holds the shared cached state that every step reads and
 * writes. Each of the two callbacks fires at most once and is nulled afterwards, and neither fires
 * after the timeout has been handled. If no locate is needed, the executor is busy, the fix is
 * rejected or the timeout wins, doCacheCallback sends the cached data with isDataUpdate false.
 * intercepte must set the mode and callbacks before start runs.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.ArrayList;

public class LocationStrategyInterceptor implements BDLocationListener {

    private LocationExecutor mExecutor;
    private SNApplication mSNApplication;
    private LocationDataDelivery mDataDelivery;
    private Localizer.OnInterceptedCallback mOnInterceptedCallback;
    private Localizer.OnGetStoreDistanceListCallback mOnGetStoreDistanceListCallback;

    private int mTimeThreshold;
    private int mDistanceThreshold;
    private int mTimeInterruptThreshold;
    /**
     * When true, a fresh locate is tried only after mTimeThreshold has passed since the last
     * stored locate time.
     */
    private boolean mIsStrategyMode;

    /**
     * Set when the timeout message is handled and never reset in this class, so any later fix or
     * network result delivers nothing.
     */
    private boolean mIsInterrupted = false;
    /**
     * Runs on the main looper. doCacheCallback must run before mIsInterrupted is set, because both
     * callback methods skip delivery once the flag is true.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == LocationExecutor.LOCATION_INTERRUPTED){

                if(mExecutor != null){
                    mExecutor.stop();
                }

                doCacheCallback();

                mIsInterrupted = true;
            }
        }
    };

    /**
     * The thresholds are read before updateThreshold() is called, so this instance keeps the
     * values returned at that moment.
     */
    protected LocationStrategyInterceptor(SNApplication application, LocationExecutor executor, LocationDataDelivery dataDelivery){
        mSNApplication = application;
        mExecutor = executor;
        mDataDelivery = dataDelivery;

        mTimeThreshold = mDataDelivery.getTimeThreshold();
        mDistanceThreshold = mDataDelivery.getDistanceThreshold();
        mTimeInterruptThreshold = mDataDelivery.getTimeInterruptThreshold();

        mDataDelivery.updateThreshold();
    }

    protected void intercepte(boolean isStrategyMode, Localizer.OnInterceptedCallback interceptedCallback, Localizer.OnGetStoreDistanceListCallback storeDistanceListCallback){

        mIsStrategyMode = isStrategyMode;
        mOnInterceptedCallback = interceptedCallback;
        mOnGetStoreDistanceListCallback = storeDistanceListCallback;

        start();
    }

    /**
     * Falls back to the cache when the last locate is recent enough, or when the executor refuses
     * to start because a run is already in progress.
     */
    private void start(){
        if(!isOutOfTime() || !mExecutor.start(LocationStrategyInterceptor.this, mHandler, mTimeInterruptThreshold)){
            doCacheCallback();
        }
    }

    /**
     * Example: in strategy mode with a threshold of 600000 and a last locate 120000 ms ago, 120000
     * < 600000 gives false and the cache is used. Outside strategy mode the comparison is against
     * 0, so any non-negative span counts as out of time.
     */
    private boolean isOutOfTime(){

        long spanTime = System.currentTimeMillis() - mDataDelivery.getLastLocateTimeMillis();
        return spanTime >= (mIsStrategyMode ? mTimeThreshold : 0);
    }

    /**
     * The executor is stopped first so that only one fix is handled. A valid fix is saved only if
     * it moved at least mDistanceThreshold or names a different city; otherwise the cached data is
     * delivered.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {

        mExecutor.stop();

        if(!hasLocationData(location) || !isCorrectLocationData(location) || (!isOutOfDistance(location) && !isCityChanged(location))){
            doCacheCallback();
            return;
        }

        saveLocationData(location);
        queryLocationCityId(location);
    }

    /**
     * A null fix stores a locate time of 0, which isOutOfTime later reads, and records a
     * statistics event.
     */
    private boolean hasLocationData(BDLocation location){
        if(location == null){
            StatisticsTools.customEvent("TestLocation", "success", "0");
            mDataDelivery.putLocateTimeMillis(0);
            return false;
        }
        return true;
    }

    /**
     * An accepted fix stamps the current time as the locate time, which the next isOutOfTime check
     * measures from; a rejected one stores 0.
     */
    private boolean isCorrectLocationData(BDLocation location){
        // A fix with both coordinates within 0.001 of zero, or with no city, is rejected.
        if((Math.abs(location.getLatitude() - 0d) < 0.001 && Math.abs(location.getLongitude() - 0d) < 0.001)
                || TextUtils.isEmpty(location.getCity())){
            mDataDelivery.putLocateTimeMillis(0);
            return false;
        }

        mDataDelivery.putLocateTimeMillis(System.currentTimeMillis());
        return true;
    }

    /**
     * Measured from the coordinates last stored in mDataDelivery. The comparison is inclusive, so
     * with a threshold of 1000 a distance of exactly 1000 counts as moved.
     */
    private boolean isOutOfDistance(BDLocation location){
        double distance = DistanceUtil.getDistanceWith2Point(location.getLatitude(), location.getLongitude(), mDataDelivery.getLastLatitude(), mDataDelivery.getLastLongitude());
        return distance >= mDistanceThreshold;
    }

    /**
     * The city name is non-empty here because isCorrectLocationData already rejected empty ones.
     */
    private boolean isCityChanged(BDLocation location){
        return !location.getCity().equals(mDataDelivery.getLastLocationData().cityName);
    }

    private void saveLocationData(BDLocation location){
        SuningLog.w(this, "" + location.getLocType());
        SuningLog.w(this, "********刷新的定位省份为：" + location.getProvince());
        SuningLog.w(this, "********刷新的定位城市为：" + location.getCity());
        SuningLog.w(this, "********刷新的定位区域为：" + location.getDistrict());
        SuningLog.w(this, "********刷新的定位街道为：" + location.getStreet());
        SuningLog.w(this, "********刷新的定位城市纬度为：" + location.getLatitude());
        SuningLog.w(this, "********刷新的定位城市经度为：" + location.getLongitude());

        mDataDelivery.putLocationData(location);
    }

    private void queryLocationCityId(BDLocation location){
        mSNApplication.getLocationService().queryAddressByCityName(location.getCity(), new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress address) {
                doOnGetCityId(address);
            }
        });
    }

    /**
     * If the lookup fails or lacks either code, the stored city fields are set to empty and the
     * location is still reported as updated, without a store request. On success the store request
     * starts, and the location callback fires at once without waiting for it.
     */
    private void doOnGetCityId(SNAddress address){
        if(address == null || TextUtils.isEmpty(address.getCityB2CCode()) || TextUtils.isEmpty(address.getCityPDCode())){
            mDataDelivery.putLocateCityId("");
            mDataDelivery.putLocateSnCityName("");
            mDataDelivery.putLocateCityCodePd("");
            doOnInterceptedCallback(true);
            return;
        }

        mDataDelivery.putLocateCityId(address.getCityB2CCode());
        mDataDelivery.putLocateSnCityName(address.getCityName());
        mDataDelivery.putLocateCityCodePd(address.getCityPDCode());

        postStoreDistanceList();
        doOnInterceptedCallback(true);
    }

    /**
     * Uses the city id stored just before this call and the coordinates currently held in
     * mDataDelivery.
     */
    private void postStoreDistanceList(){

        String cityId = mDataDelivery.getLocateCityId();
        double latitude = mDataDelivery.getLastLatitude();
        double longitude = mDataDelivery.getLastLongitude();

        GetStoreDistanceListTask getStoreDistanceTask = new GetStoreDistanceListTask(cityId, latitude, longitude);
        getStoreDistanceTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                doOnGetStoreDistanceList(result);
            }
        });
        getStoreDistanceTask.execute();
    }

    /**
     * On success the list is saved before the callback reads it back from mDataDelivery; on
     * failure the callback gets the previously stored list with false.
     */
    private void doOnGetStoreDistanceList(SuningNetResult result){
        if(result.isSuccess()){
            saveStoreDistanceList(result);
            doOnGetStoreDistanceListCallback(true);
        }else{
            doOnGetStoreDistanceListCallback(false);
        }
    }

    /**
     * Saves only when the data is an ArrayList; its elements are cast to StoreAndDistance without
     * a check.
     */
    private void saveStoreDistanceList(SuningNetResult result){
        if(result == null || result.getData() == null || !(result.getData() instanceof ArrayList)){
            return;
        }

        ArrayList<StoreAndDistance> storeDistanceList = (ArrayList<StoreAndDistance>)result.getData();
        mDataDelivery.putStoreDistanceList(storeDistanceList);
    }

    private void doCacheCallback(){
        doOnInterceptedCallback(false);
        doOnGetStoreDistanceListCallback(false);
    }

    /**
     * Nulling the callback after the first call stops a second delivery, for example from a later
     * network result.
     */
    private void doOnInterceptedCallback(boolean isDataUpdate){
        if(mOnInterceptedCallback != null && !mIsInterrupted){
            mOnInterceptedCallback.onDataDelivered(isDataUpdate, mDataDelivery.getLastLocationData());
            mOnInterceptedCallback = null;
        }
    }

    private void doOnGetStoreDistanceListCallback(boolean isDataUpdate){
        if(mOnGetStoreDistanceListCallback != null && !mIsInterrupted){
            mOnGetStoreDistanceListCallback.onDataDelivered(isDataUpdate, mDataDelivery.getStoreDistanceList());
            mOnGetStoreDistanceListCallback = null;
        }
    }
}
