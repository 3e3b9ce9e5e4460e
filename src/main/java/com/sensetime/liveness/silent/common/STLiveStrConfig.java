/*
 * Holds the action name of the local broadcast that STLiveProxy.close sends.
 */
package com.sensetime.liveness.silent.common;

public class STLiveStrConfig {

    public final static String RESULT_CLOSING = "RESULT_CLOSING_SilentLivenessActivity";
}
