/*
 * Downloads a URL with OkHttp through one client that is created lazily and then reused. connect
 * blocks until the response arrives and returns a NetResult with the body for a 2xx status. For
 * any other status it closes the body and returns a code-only NetResult. An IOException is logged
 * and gives null.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于okhttp3的实现的网络连接器
 */

class OkHttp3NetConnector implements NetConnector {
    private static final String TAG = "OkHttp3Connector";
    //构造网络请求Client(目前来说只需要创建一个)
    private OkHttpClient mOkHttpClient = null;

    @Override
    public NetResult connect(String netUrl) {
        //构造请求
        Request request = new Request.Builder().url(netUrl).build();
        try {
            long start = System.currentTimeMillis();
            // execute is synchronous, so the calling thread, such as a load task's executor
            // thread, waits for the whole response.
            Response response = newCall3(request).execute();
            int responseCode = response.code();
            if (responseCode >= 200 && responseCode <= 299) {
                //请求成功, 读取数据并返回
                MediaType mediaType = response.body().contentType();
                // Content type is null when the response declares none.
                String contentType = mediaType == null ? null : mediaType.toString();
                // bytes reads the whole body into memory and closes it.
                byte[] data = response.body().bytes();
                long duration = System.currentTimeMillis() - start;
                return new NetResult(responseCode, contentType, duration, data);
            } else {
                SuningLog.e(TAG, "connect error, responseCode : " + responseCode);
                // The body is closed so the connection is released even though it is not read.
                response.body().close();
                return new NetResult(responseCode);
            }
        } catch (IOException e) {
            SuningLog.w(TAG, e);
        }
        return null;
    }

    protected OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder().build();
        }
        return mOkHttpClient;
    }

    /**
     * Subclasses can override this to supply a different Call for the request.
     */
    protected Call newCall3(Request request) {
        return getOkHttpClient().newCall(request);
    }

}
