/*
 * Lazily builds one FinalHttp client on the first getInstance call and returns that same client on
 * every later call.
 */
package com.mivaro.sntransports.network;

import net.tsz.afinal.FinalHttp;

/**
 * @properties 网络请求
 */
public class FinalHttpUtils {
    private static FinalHttp mFinalHttp;

    public static FinalHttp getInstance() {
        if (mFinalHttp == null) {
            mFinalHttp = new FinalHttp();
        }
        return mFinalHttp;
    }
}
