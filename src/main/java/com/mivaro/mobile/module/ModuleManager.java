/*
 * Keeps the one shared registry of modules and page routers. Registering a module makes the module
 * register its routers here. pageRouter offers a page code to the routers in registration order,
 * and the first router that accepts it opens the page. Registration methods and the routing
 * snapshot lock the same instance.
 */
package com.mivaro.mobile.module;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.pageroute.PRer;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块管理：登记模块和页面路由，按页面编码把跳转交给第一个接受它的路由。
 */
public class ModuleManager {

    private static final String TAG = "ModuleManager";
    /**
     * Created lazily under the class lock, so concurrent first calls still share a single
     * instance.
     */
    private static ModuleManager sInstance;

    private final List<Module> mModules = new ArrayList<Module>();
    private final List<PRer> mRouters = new ArrayList<PRer>();

    public static synchronized ModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleManager();
        }
        return sInstance;
    }

    /** Adds a module; it registers its routers at once. */
    public synchronized void registerModule(Module module) {
        // Null and already-registered modules (by equals) are ignored, so a module's routers are
        // registered at most once.
        if (module != null && !mModules.contains(module)) {
            mModules.add(module);
            // The module calls back into registerRouter while this lock is held; Java locks are
            // reentrant, so that call does not block.
            module.registerRouter(this);
        }
    }

    public synchronized void registerRouter(PRer router) {
        if (router != null && !mRouters.contains(router)) {
            mRouters.add(router);
        }
    }

    public synchronized void unregisterRouter(PRer router) {
        mRouters.remove(router);
    }

    public boolean pageRouter(Context context, int source, String pageCode, Bundle bundle) {
        List<PRer> routers;
        synchronized (this) {
            // Copying the list under the lock lets routers register or unregister during routing
            // without concurrent-modification errors, and route runs outside the lock.
            routers = new ArrayList<PRer>(mRouters);
        }
        for (PRer router : routers) {
            if (router.route(context, source, pageCode, bundle)) {
                return true;
            }
        }
        // Reached when the list is empty or every router returned false.
        SuningLog.w(TAG, "no router for page " + pageCode);
        return false;
    }
}
