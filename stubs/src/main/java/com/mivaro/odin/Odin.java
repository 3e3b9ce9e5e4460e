/*
 * Stand-in for the "Odin" device-risk SDK (own SDK with no files, not served). It makes a device
 * id once per install (random, kept in the SDK's preferences) and clears it on request.
 */
package com.mivaro.odin;

import android.content.Context;

import com.mivaro.odin.utils.DataUtil;

import java.util.UUID;

public class Odin {

    private static String sEnv = "prd";

    public static void setEnv(String env) {
        sEnv = env;
    }

    public static String getEnv() {
        return sEnv;
    }

    public static void init(Context context) {
        if (DataUtil.getLocalOdin(context).length() == 0) {
            DataUtil.saveLocalOdin(context, UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static void clearOdin(Context context) {
        DataUtil.saveLocalOdin(context, "");
    }
}
