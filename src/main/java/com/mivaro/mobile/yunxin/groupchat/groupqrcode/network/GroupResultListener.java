package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

/**
 * Result of a group web service call: the parsed data, or the message to show.
 */
public interface GroupResultListener<T> {
    void onSuccess(T data);

    void onFail(String errorMsg);
}
