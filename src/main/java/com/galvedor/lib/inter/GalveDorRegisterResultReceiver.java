/*
 * Told the token when a channel registers, or the failure code and message.
 */
package com.galvedor.lib.inter;

public interface GalveDorRegisterResultReceiver {
    void onPushRegisterSuccess(String token);

    void onPushRegisterFailure(String code, String message);
}
