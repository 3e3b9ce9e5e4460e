/*
 * Decides whether the application's stored longitude and latitude can be used and reports the
 * answer synchronously to the gpsBack listener given at construction. One method answers for
 * normal in/out operations and the other for skips. Both pass the station and status through
 * unchanged.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList;

import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.Station;

@Deprecated
public class CurrentTaskPresenter implements ICurrentTaskBridge.gps {
    private ICurrentTaskBridge.gpsBack myGpsBack;
    public CurrentTaskPresenter(ICurrentTaskBridge.gpsBack gpsBack) {
        myGpsBack=gpsBack;
    }

    @Override
    public void checkGps(String inOrOut,Station station) {
        if (SNTransportApplication.getInstance().getmLongitude()!=null&&SNTransportApplication.getInstance().getmLatitude()!=null){
            if (SNTransportApplication.getInstance().getmLongitude()>0&&SNTransportApplication.getInstance().getmLatitude()>0){
                myGpsBack.checkGpsBack(true,station,inOrOut);
            }else{
                myGpsBack.checkGpsBack(false,station,inOrOut);
            }
        }else{
            myGpsBack.checkGpsBack(false,station,inOrOut);
        }
    }

    @Override
    public void checkGpsSkipStation(String inOrOut, Station station) {
        if (SNTransportApplication.getInstance().getmLongitude()!=null&&SNTransportApplication.getInstance().getmLatitude()!=null){
            if (SNTransportApplication.getInstance().getmLongitude()>0&&SNTransportApplication.getInstance().getmLatitude()>0){
                myGpsBack.checkGpsSkipStationBack(true,station,inOrOut);
            }else{
                myGpsBack.checkGpsSkipStationBack(false,station,inOrOut);
            }
        }else{
            myGpsBack.checkGpsSkipStationBack(false,station,inOrOut);
        }
    }
}
