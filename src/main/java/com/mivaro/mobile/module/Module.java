package com.mivaro.mobile.module;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * 业务模块：注册自己的页面路由；页面跳转和应用服务的入口。
 */
public abstract class Module {

    /** Registers the module's page routers with the manager. */
    protected abstract void registerRouter(ModuleManager manager);

    /** The application service of that name, or null when the app provides none. */
    public static SuningService getService(String serviceName) {
        SNApplication application = SNApplication.getInstance();
        return application == null ? null : application.getService(serviceName);
    }

    public static UserService getUserService() {
        return (UserService) getService(SNApplication.SERVICE_USER);
    }

    /** Opens the page of pageCode through the registered routers; false when none took it. */
    public static boolean pageRouter(Context context, int source, int pageCode, Bundle bundle) {
        return ModuleManager.getInstance().pageRouter(context, source, String.valueOf(pageCode), bundle);
    }

    public static boolean pageRouter(Context context, int source, String pageCode, Bundle bundle) {
        return ModuleManager.getInstance().pageRouter(context, source, pageCode, bundle);
    }
}
