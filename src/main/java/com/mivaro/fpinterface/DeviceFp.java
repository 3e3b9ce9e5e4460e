package com.mivaro.fpinterface;

/**
 * Device fingerprint settings.
 */
public final class DeviceFp {

    private DeviceFp() {
    }

    /**
     * The fingerprint server's environment.
     */
    public enum ENV {
        SIT,
        PRE,
        PRD
    }
}
