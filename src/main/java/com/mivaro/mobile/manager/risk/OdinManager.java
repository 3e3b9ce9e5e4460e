/*
 * Wraps the Odin library: it sets the library's environment and initialises it, reads or clears
 * its locally stored value, and copies that value into the public cookie "_device_session_id".
 * When no value is stored, ifOdinNull starts a background thread that runs addOdin2Cookie. The
 * static flag stops a second thread from starting while one is still running.
 */
package com.mivaro.mobile.manager.risk;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.odin.Odin;
import com.mivaro.odin.utils.DataUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

public class OdinManager {

    /**
     * Set before the reload thread starts and cleared when that thread finishes.
     */
    private static boolean flag = false;

    /**
     * Odin初始化
     */
    public static void initOdin(Context context) {
        Odin.setEnv(SuningUrl.ENVIRONMENT);
        Odin.init(context);
    }

    /**
     * clear odin
     */
    public static void clearOdin(Context context) {
        Odin.clearOdin(context);
    }

    /**
     * get odin
     */
    public static String getOdin(Context context) {
        return DataUtil.getLocalOdin(context);
    }

    /**
     * add odin to cookie
     */
    public static void addOdin2Cookie(Context context) {
        initOdin(context);
        String odin = getOdin(context);
        // A null or empty value leaves the cookies unchanged.
        if (!TextUtils.isEmpty(odin)) {
            SuningCaller.getInstance().addPublicCookie("_device_session_id", odin);
        }
    }

    /**
     * 判断空才重新加载
     */
    public static void ifOdinNull(final Context context) {
        if(TextUtils.isEmpty(getOdin(context))){
            if(!flag){
                flag = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OdinManager.addOdin2Cookie(context);
                        flag = false;
                    }
                }).start();
            }
        }
    }
}
