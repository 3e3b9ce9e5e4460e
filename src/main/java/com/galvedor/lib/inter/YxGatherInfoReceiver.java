/*
 * Told the outcome of sending device or user info to the push server.
 */
package com.galvedor.lib.inter;

public interface YxGatherInfoReceiver {
    void onGatherInfoSuccess(String suningToken);

    void onGatherInfoFailure(String errorMessage);
}
