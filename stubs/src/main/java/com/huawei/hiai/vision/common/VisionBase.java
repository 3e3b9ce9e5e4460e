/*
 * Stand-in for Huawei HiAI's VisionBase (device engine, not served). This device has no HiAI
 * service, so the connection never comes up: init reports a disconnect.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;

public class VisionBase {
    public static void init(Context context, ConnectionCallback callback) {
        if (callback != null) {
            callback.onServiceDisconnect();
        }
    }
}
