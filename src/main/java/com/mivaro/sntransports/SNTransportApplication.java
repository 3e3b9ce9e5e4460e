package com.mivaro.sntransports;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.mivaro.sntransports.bean.StationTask;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.utils.PushHelper;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.anr.AppInfoUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: holds the logged-in user, the last known location, the current station task and
 * the stack of open activities, and sets up push and statistics on start. As an SNApplication it
 * also gives the library screens and plug-ins the framework's services.
 */
public class SNTransportApplication extends SNApplication {
    private static SNTransportApplication instance;
    /**
     * Set by the login screens once a user has logged in; read by PushHelper to decide how a push
     * message is shown.
     */
    public static boolean isLogin = false;

    private final List<Activity> activityList = new LinkedList<Activity>();
    private UserInfo mUser = new UserInfo();
    private Double mLatitude = 0.0;
    private Double mLongitude = 0.0;
    private String mProvince;
    private String mCity;
    private String mArea;
    private StationTask mCurrentStationTask;
    /**
     * Whether the driver has paid the margin (the wallet screens show the refund panel then).
     */
    private boolean isPay;

    public static SNTransportApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PushHelper.getInstance().initPush(this);
        // The statistics SDK; the login screens then set its user.
        CloudytraceStatisticsProcessor.setAppKey("sntransports").setChannel(AppInfoUtils.getChannel(this)).start(this);
    }

    public UserInfo getmUser() {
        return mUser;
    }

    public void setmUser(UserInfo mUser) {
        this.mUser = mUser;
    }

    public Double getmLatitude() {
        return mLatitude;
    }

    public Double getmLongitude() {
        return mLongitude;
    }

    public void setLocation(Double longitude, Double latitude) {
        this.mLongitude = longitude;
        this.mLatitude = latitude;
    }

    public void setLocationInfo(String province, String city, String area) {
        this.mProvince = province;
        this.mCity = city;
        this.mArea = area;
    }

    public String getmProvince() {
        return mProvince;
    }

    public String getmCity() {
        return mCity;
    }

    public String getmArea() {
        return mArea;
    }

    public StationTask getmCurrentStationTask() {
        return mCurrentStationTask;
    }

    public void setmCurrentStationTask(StationTask mCurrentStationTask) {
        this.mCurrentStationTask = mCurrentStationTask;
    }

    /**
     * The app's version name, sent with requests.
     */
    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every activity that was added, e.g. on logout or when the app is left, and tells the
     * framework's services.
     */
    @Override
    public void exit() {
        super.exit();
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
