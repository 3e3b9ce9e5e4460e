/*
 * Told the push server's answer to a switch update, or the error message.
 */
package com.galvedor.lib.inter;

public interface GalveDorSwitchResult {
    void onSwitchSuccess(String result);

    void onSwitchFailure(String errorMessage);
}
