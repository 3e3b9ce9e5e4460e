package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.service.ebuy.SNApplication;

import java.util.ArrayList;

/**
 * Entry of the locating: a one-off fix (locate) or the enter-app fix that reuses a recent one
 * (locateOnEnterApp), whose result also goes to the location service.
 */
public class Localizer {

    public interface OnInterceptedCallback {
        void onDataDelivered(boolean isDataUpdate, EBuyLocation location);
    }

    public interface OnGetStoreDistanceListCallback {
        void onDataDelivered(boolean isDataUpdate, ArrayList<StoreAndDistance> storeDistanceList);
    }

    private final SNApplication application;

    public Localizer(SNApplication application) {
        this.application = application;
    }

    /** Locates now and reports the fix with the city codes the region list has for it. */
    public void locate(OnInterceptedCallback callback) {
        new RealTimeLocalizer(application).locate(callback);
    }

    /**
     * Locates unless the last fix is recent enough (strategy mode), then hands the fix to the
     * location service and the callback, and the nearby stores to the store callback.
     */
    public void locateOnEnterApp(boolean isStrategyMode, final OnInterceptedCallback callback,
                                 OnGetStoreDistanceListCallback storeCallback) {
        LocationExecutor executor = new LocationExecutor(application.getApplication());
        LocationDataDelivery delivery = new LocationDataDelivery(application.getApplication());
        new LocationStrategyInterceptor(application, executor, delivery).intercepte(isStrategyMode,
                new OnInterceptedCallback() {
                    @Override
                    public void onDataDelivered(boolean isDataUpdate, EBuyLocation location) {
                        if (location != null) {
                            application.getLocationService().updateLocation(location);
                        }
                        application.getLocationService().onEnterAppLocationCompleted(isDataUpdate, location);
                        if (callback != null) {
                            callback.onDataDelivered(isDataUpdate, location);
                        }
                    }
                }, storeCallback);
    }
}
