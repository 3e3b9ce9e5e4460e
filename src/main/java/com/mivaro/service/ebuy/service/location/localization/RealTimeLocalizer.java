/*
 * Runs a single locate with no caching or time and distance thresholds. locate starts the executor
 * with a five-second timeout, and onReceiveLocation copies the fix into a new EBuyLocation. City
 * codes are then resolved through LocationService, and the result goes to the callback once. A
 * timeout delivers false with null and blocks any later delivery for that run.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

public class RealTimeLocalizer implements BDLocationListener {

    private LocationExecutor mExecutor;
    private LocationService mLocationService;
    private EBuyLocation mEBuyLocation;

    private Localizer.OnInterceptedCallback mOnInterceptedCallback;

    private boolean mIsInterrupted = false;
    /**
     * On timeout it reports false with null and sets the interrupted flag, so a late fix or lookup
     * result is dropped.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == LocationExecutor.LOCATION_INTERRUPTED){

                if(mOnInterceptedCallback != null){
                    mOnInterceptedCallback.onDataDelivered(false, null);
                    mOnInterceptedCallback = null;
                }

                mIsInterrupted = true;
            }
        }
    };

    protected RealTimeLocalizer(SNApplication application){
        mExecutor = new LocationExecutor(application.getApplication());
        mLocationService = application.getLocationService();
    }

    /**
     * The interrupted flag is reset here, unlike in LocationStrategyInterceptor, so each call
     * begins a new run with its own callback.
     */
    public void locate(Localizer.OnInterceptedCallback interceptedCallback){

        mIsInterrupted = false;
        mOnInterceptedCallback = interceptedCallback;

        mExecutor.start(RealTimeLocalizer.this, mHandler, 5000);
    }

    /**
     * The address lookup runs only when both province and city are non-empty; a null fix or a
     * missing name delivers false with null.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        mExecutor.stop();

        if(mOnInterceptedCallback == null || mIsInterrupted){
            return;
        }

        mEBuyLocation = new EBuyLocation();

        if(location != null){
            mEBuyLocation.longitude = location.getLongitude();
            mEBuyLocation.latitude = location.getLatitude();
            mEBuyLocation.province = location.getProvince();
            mEBuyLocation.cityName = location.getCity();
            mEBuyLocation.district = location.getDistrict();
            mEBuyLocation.street = location.getStreet();

            if(!TextUtils.isEmpty(mEBuyLocation.province) && !TextUtils.isEmpty(mEBuyLocation.cityName)){
                queryLocationCityId(location);
                return;
            }
        }

        mOnInterceptedCallback.onDataDelivered(false, null);
        mOnInterceptedCallback = null;
    }

    private void queryLocationCityId(BDLocation location){
        mLocationService.queryAddressByCityName(location.getCity(), new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress address) {
                doOnGetCityId(address);
            }
        });
    }

    /**
     * A failed lookup still reports true with the EBuyLocation from the fix, just without cityId,
     * cityCodePd or snCityName.
     */
    private void doOnGetCityId(SNAddress address){
        if(address == null || TextUtils.isEmpty(address.getCityB2CCode()) || TextUtils.isEmpty(address.getCityPDCode())){
            doOnInterceptedCallback(true);
            return;
        }

        mEBuyLocation.cityId = address.getCityB2CCode();
        mEBuyLocation.cityCodePd = address.getCityPDCode();
        mEBuyLocation.snCityName = address.getCityName();

        doOnInterceptedCallback(true);
    }

    /**
     * Nulling the callback limits delivery to once per locate.
     */
    private void doOnInterceptedCallback(boolean isDataUpdate){
        if(mOnInterceptedCallback != null && !mIsInterrupted){
            mOnInterceptedCallback.onDataDelivered(isDataUpdate, mEBuyLocation);
            mOnInterceptedCallback = null;
        }
    }

}
