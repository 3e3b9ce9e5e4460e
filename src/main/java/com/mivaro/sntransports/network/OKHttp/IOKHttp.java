/*
 * Receives a request's raw reply text, or a failure message.
 */
package com.mivaro.sntransports.network.OKHttp;

public interface IOKHttp {

    void onSuccess(String result);

    void onFailed(String msg);

}
