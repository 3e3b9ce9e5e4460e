package com.sensetime.liveness.silent.util;

/**
 * The caller's callback: confirm is called once a live face has been captured.
 */
public interface ISTLive {
    void confirm();
}
