/*
 * Stand-in for Huawei HiAI (device engine, Huawei's own repository only): the vision service connection callback.
 */
package com.huawei.hiai.vision.common;

public interface ConnectionCallback {
    void onServiceConnect();

    void onServiceDisconnect();
}
