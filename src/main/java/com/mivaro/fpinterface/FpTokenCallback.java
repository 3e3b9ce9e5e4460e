package com.mivaro.fpinterface;

/**
 * Receives the fingerprint server's token for this device, or why there is none.
 */
public interface FpTokenCallback {

    void onSuccess(String token);

    void onFail(String message);
}
