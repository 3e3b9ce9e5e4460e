/*
 * Delivers a result of type T on success, or a failure message.
 */
package com.mivaro.sntransports.network.OKHttp;

public interface IOKHttpCallBack<T> {

    void onSuccess(T t);

    void onFailed(String msg);

}
