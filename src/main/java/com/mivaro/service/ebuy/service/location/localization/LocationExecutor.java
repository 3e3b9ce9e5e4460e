/*
 * Wraps the Baidu LocationClient so that one locate run happens at a time. start builds a fresh
 * client with shared options, registers the caller's listener, and schedules a
 * LOCATION_INTERRUPTED message on the caller's handler after the given delay. stop tears the
 * client down, and mIsLocating keeps a second start from running until stop has cleared it.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class LocationExecutor {

    /**
     * The message code sent to the caller's handler when the time limit passes; both listeners in
     * this package check msg.what against it.
     */
    protected static final int LOCATION_INTERRUPTED = 2;

    private Context mContext;
    private LocationClientOption mOption;
    private LocationClient mLocClient;
    /**
     * Set by start and cleared only in stop, so a start during a run returns false without
     * touching the client.
     */
    private boolean mIsLocating = false;

    protected LocationExecutor(Context context){

        mContext = context;

        initLocationOption();
    }

    /**
     * Built once and reused by every client that start creates: GPS on, bd09ll coordinates, and
     * the full address, so fixes carry province, city, district and street.
     */
    private void initLocationOption(){
        mOption = new LocationClientOption();
        mOption.setOpenGps(true);
        mOption.setCoorType("bd09ll");
        mOption.setAddrType("all");
    }

    /**
     * timeInterrupt is the postDelayed delay in milliseconds; for example, 5000 sends
     * LOCATION_INTERRUPTED five seconds after start whether or not a fix came in, so receivers
     * guard with their own interrupted flags.
     */
    protected boolean start(final BDLocationListener locationListener, final Handler handler, final int timeInterrupt){

        if(mIsLocating){
            return false;
        }

        mLocClient = new LocationClient(mContext);
        mLocClient.setLocOption(mOption);
        mLocClient.registerLocationListener(locationListener);
        mLocClient.start();

        mIsLocating = true;

        SuningLog.w(this, "开始定位。。。");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SuningLog.w(this, "定位中断。。。");
                handler.sendEmptyMessage(LOCATION_INTERRUPTED);
            }
        }, timeInterrupt);


        return true;
    }

    /**
     * Does nothing when there is no client or it is not started; otherwise it clears the busy flag
     * and drops the client, so the next start builds a new one.
     */
    protected void stop(){
        if(mLocClient == null || !mLocClient.isStarted()){
            return;
        }

        mIsLocating = false;

        mLocClient.stop();
        mLocClient = null;

        SuningLog.w(this, "定位停止。。。");
    }

}
