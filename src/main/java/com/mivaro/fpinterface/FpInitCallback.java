package com.mivaro.fpinterface;

/**
 * Told when the device fingerprint is ready.
 */
public interface FpInitCallback {

    void onSuccess(DeviceFpInter deviceFp);
}
