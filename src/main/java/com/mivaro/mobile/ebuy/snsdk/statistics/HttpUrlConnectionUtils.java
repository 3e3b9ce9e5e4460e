/*
 * Opens an HttpURLConnection for a url after passing it through the task url filter held by
 * SuningCaller, so these connections get the same url rewriting as network tasks.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 打开 HttpURLConnection：先经过网络任务的 url 过滤器（与网络任务用同一过滤）。
 */
public class HttpUrlConnectionUtils {

    public static HttpURLConnection openConnection(URL url) throws IOException {
        SuningHurlStack.UrlFilter filter = SuningCaller.getInstance().getTaskUrlFilter();
        URL target = filter == null ? url : filter.performFiltering(url);
        // If the filter returns null, the connection uses the url as given.
        return (HttpURLConnection) (target == null ? url : target).openConnection();
    }
}
