/*
 * On creation the application saves itself as the process-wide instance, initializes SuningSP and
 * gives the DownloadManager its database helper. Services sit in a map keyed by name and are
 * filled lazily. getService asks createService for a new instance the first time a name is
 * requested, stores it and calls onApplicationCreate; putService puts an instance in directly.
 * exit and onTerminate walk the map and send exit or destroy callbacks to every service stored so
 * far. Map access in these methods is synchronized on the application, so each name gets one
 * instance.
 */
package com.mivaro.service.ebuy;

import android.app.Application;

import com.mivaro.mobile.download.DownloadManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.transaction.TransactionService;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * 框架的应用：按名称提供应用级服务（用户、设备信息、网络、定位、来源、购物车），
 * 服务在第一次取得时创建并收到 onApplicationCreate；应用退出时通知所有已创建的服务。
 */
public class SNApplication extends Application {

    public static final String SERVICE_USER = "user";
    public static final String SERVICE_DEVICE_INFO = "device_info";
    public static final String SERVICE_NET_CONNECT = "net_connect";
    public static final String SERVICE_LOCATION = "location";
    /**
     * "shop_cart" creates a TransactionService and has no typed getter; callers reach it through
     * getService with this name.
     */
    public static final String SERVICE_SALE = "SALE";
    public static final String SERVICE_SHOP_CART = "shop_cart";

    /**
     * Passed to SuningDBHelper.getInstance each time getSuningDBHelper is called.
     */
    private static final int DB_VERSION = 1;

    private static SNApplication sInstance;

    private final Map<String, SuningService> mServices = new HashMap<String, SuningService>();

    public static SNApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until the platform has called onCreate.
        sInstance = this;
        SuningSP.init(this);
        DownloadManager.getInstance().setSuningDBHelper(getSuningDBHelper());
    }

    public Application getApplication() {
        return this;
    }

    public SuningDBHelper getSuningDBHelper() {
        return SuningDBHelper.getInstance(this, DB_VERSION);
    }

    /** The service of that name, created on first use; null for an unknown name. */
    public synchronized SuningService getService(String name) {
        // An unknown name returns null and stores nothing, so every later call asks createService
        // again.
        SuningService service = mServices.get(name);
        if (service == null) {
            service = createService(name);
            if (service != null) {
                mServices.put(name, service);
                // The service is in the map before onApplicationCreate runs, and the lock is
                // reentrant. A getService call for the same name from inside that callback
                // therefore returns this instance and does not create a second one.
                service.onApplicationCreate(this);
            }
        }
        return service;
    }

    /** Puts a service under a name in place of the built-in one. */
    public synchronized void putService(String name, SuningService service) {
        // Any previous entry is overwritten without exit or destroy callbacks, and it drops out of
        // later exit and onTerminate loops. service must be non-null because onApplicationCreate
        // is called on it.
        mServices.put(name, service);
        service.onApplicationCreate(this);
    }

    /**
     * A subclass can override this to add names or swap implementations. Each call returns a fresh
     * object, and getService keeps only the first one per name.
     */
    protected SuningService createService(String name) {
        if (SERVICE_USER.equals(name)) {
            return new UserService();
        } else if (SERVICE_DEVICE_INFO.equals(name)) {
            return new DeviceInfoService();
        } else if (SERVICE_NET_CONNECT.equals(name)) {
            return new NetConnectService();
        } else if (SERVICE_LOCATION.equals(name)) {
            return new LocationService();
        } else if (SERVICE_SALE.equals(name)) {
            return new SaleService();
        } else if (SERVICE_SHOP_CART.equals(name)) {
            return new TransactionService();
        }
        return null;
    }

    public UserService getUserService() {
        // The cast assumes createService returns a UserService for this name; an override that
        // returns another type makes it throw ClassCastException.
        return (UserService) getService(SERVICE_USER);
    }

    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService(SERVICE_DEVICE_INFO);
    }

    public NetConnectService getNetConnectService() {
        return (NetConnectService) getService(SERVICE_NET_CONNECT);
    }

    public LocationService getLocationService() {
        return (LocationService) getService(SERVICE_LOCATION);
    }

    public SaleService getSaleService() {
        return (SaleService) getService(SERVICE_SALE);
    }

    /** Tells every created service that the user left the app. */
    public synchronized void exit() {
        // The loop runs over the live map, so a callback must not add services. The services stay
        // stored, and getService keeps returning the same instances after exit.
        for (SuningService service : mServices.values()) {
            service.onApplicationExit(this);
        }
    }

    @Override
    public void onTerminate() {
        // The lock is held while every destroy callback runs, so getService and putService calls
        // from other threads wait until all of them finish.
        synchronized (this) {
            for (SuningService service : mServices.values()) {
                service.onApplicationDestroy(this);
            }
        }
        super.onTerminate();
    }
}
