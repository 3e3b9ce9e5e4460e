package com.mivaro.mobile.ebuy.snsdk.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 连接构造器：可替换 HttpURLConnection 和 okhttp 客户端/调用的创建。默认实现用系统的方式。
 */
public class SuningHurlConnector {

    /** Null means the stack opens the url itself. */
    public HttpURLConnection createConnection(URL url) throws IOException {
        return null;
    }

    /** Null means the stack uses a plain builder. */
    public OkHttpClient.Builder createOk3Builder() {
        return null;
    }

    public Call createOkCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
