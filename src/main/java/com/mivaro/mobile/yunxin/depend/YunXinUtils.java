/*
 * Starts and stops the chat background service on behalf of the host. login first records the
 * application context in YunXinDepend, then starts the service with a plain Intent. logout goes
 * through the plugin manager instead and passes the user id along. Both calls set a "source" extra
 * so the service can tell login from logout.
 */
package com.mivaro.mobile.yunxin.depend;

import android.content.Context;
import android.content.Intent;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;

public class YunXinUtils {
    private static final String DB_NAME = "YUNXIN_PLUGIN";
    private static final String TAG = "YunXinUtils";

    private static String YunXinPluginName() {
        return "";
    }

    public static void login(Context context) {
        YunXinDepend.getInstance().init(context);
        Intent intent = new Intent();
        intent.putExtra("source", "login");
        intent.setPackage("com.mivaro.mobile.yunxin");
        // setClassName(Context, String) takes the package name from the given context, so the
        // component names the service inside the host's own package. That explicit component
        // decides which service starts.
        intent.setClassName(context, "com.mivaro.mobile.yunxin.service.ChatService");
        context.startService(intent);
    }

    public static void logout(Context context, String userID) {
        DLPluginManager dlPluginManager = DLPluginManager.getInstance(context.getApplicationContext());
        DLIntent intent = new DLIntent();
        intent.putExtra("source", "logout");
        intent.putExtra("userId", userID);
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.service.ChatService");

        // Uses the application context both for the manager lookup and for the start call.
        dlPluginManager.startPluginService(context.getApplicationContext(), intent);
    }

    public static void launchChatActivityByProduct(Context paramContext) {

    }

    public static void launchNewsListActivity(Context paramContext) {

    }

    public static void launchChatActivityByChannelId(Context context) {

    }
}
