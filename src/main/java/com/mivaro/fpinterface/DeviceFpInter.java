package com.mivaro.fpinterface;

import android.content.Context;

/**
 * Device fingerprint: init once, then collect the device's features or fetch a token for them.
 */
public interface DeviceFpInter {

    void init(Context context, FpInitCallback callback, String appCode, DeviceFp.ENV env, String ext);

    String collect(String appCode, int type);

    void getToken(FpTokenCallback callback);
}
