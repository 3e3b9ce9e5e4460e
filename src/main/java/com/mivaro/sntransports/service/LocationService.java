package com.mivaro.sntransports.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mivaro.sntransports.service.amap.AmapLocService;

/**
 * Started every 60 s by PollingUtils after login: keeps the AMap location client running and
 * sends the last known position to the server.
 */
public class LocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AmapLocService.getInstance().startLocation();
        AmapLocService.getInstance().sendLocation();
        return START_NOT_STICKY;
    }
}
