// Stand-in for the iFlytek speech SDK (com.iflytek.speech.SpeechUtility), a vendor SDK not on Maven Central.
// The iFlytek engine is a separate app on the device; this stand-in reports the engines that answer the
// iFlytek speech service intent, which on a device without it (or under a test host) is none.
package com.iflytek.speech;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class SpeechUtility {
    private static final String ENGINE_ACTION = "com.iflytek.speech.action.SpeechService";
    private static SpeechUtility utility;
    private final Context context;

    private SpeechUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SpeechUtility getUtility(Context context) {
        if (utility == null) {
            utility = new SpeechUtility(context);
        }
        return utility;
    }

    public String[] queryAvailableEngines() {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(ENGINE_ACTION), 0);
        String[] engines = new String[services.size()];
        for (int i = 0; i < engines.length; i++) {
            engines[i] = services.get(i).serviceInfo.packageName;
        }
        return engines;
    }
}
