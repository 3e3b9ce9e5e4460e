package com.mivaro.mobile.yunxin.ui.utils;

import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;

/**
 * The current city of the location service, as the queue services want it.
 */
public class LocationUtils {

    /**
     * The city's PD code, or "" when no location service is running.
     */
    public static String getCityCode(SuningBaseActivity activity) {
        SNApplication application = SNApplication.getInstance();
        LocationService locationService = application == null ? null : application.getLocationService();
        if (locationService == null || locationService.getCityPDCode() == null) {
            return "";
        }
        return locationService.getCityPDCode();
    }
}
