/*
 * Rewrites request URLs through an optional filter registered on the shared network caller, and
 * checks whether a URL belongs to a known short-link host. Filtering parses the string into a
 * java.net.URL, passes it to the filter, and returns the filtered URL's text. Any missing filter,
 * null result or exception falls back to the input unchanged. The short-link check picks a host
 * list from the global environment flag ("sit", "pre" or "prd") and substring-matches the URL
 * against it.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.net.URL;

public class UrlHttpsUtils {
    private static final String TAG = "UrlUtils";

    /**
     * Returns the input unchanged when it is empty, when no filter is registered, when the filter
     * returns null, or when parsing or filtering throws (for example a MalformedURLException for
     * text without a scheme). Only a non-null filter result replaces it.
     */
    public static String getSuningFilterUrl(String url) {
        SuningLog.i(TAG, "_fun#getSuningFilterUrl source:" + url);
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // The filter is read on every call, so a filter registered later takes effect on the
            // next call.
            SuningHurlStack.UrlFilter filter = SuningCaller.getInstance().getTaskUrlFilter();
            if (null != filter) {
                URL sourceUrl = new URL(url);
                URL result = filter.performFiltering(sourceUrl);
                if (null != result) {
                    SuningLog.i(TAG, "_fun#getSuningFilterUrl filter:" + result.toString());
                    return result.toString();
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getSuningFilterUrl:" + e);
        }
        return url;
    }

    /**
     * Matching is a plain substring test on "//host/" fragments, so a path prefix such as "/dl/"
     * must be present for the entries that carry one. The scheme and query are not checked.
     */
    public static boolean isShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The environment comparison ignores case. Any value other than the three listed ones
        // matches no host, so the method returns false.
        if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("sit")) {
            if (url.contains("//tsit.shoptest.example/") || url.contains("//t.cn/")
                    || url.contains("//dwz.cn/") || url.contains("//msit.shoptest.example/dl/")
                    || url.contains("//msit.shoptest.example/t/") || url.contains("//masit.shoptest.example/")
                    || url.contains("//codesit.shoptest-cn.example/") || url.contains("//codesit.shoptest.example/")) {
                return true;
            }
        } else if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("pre")) {
            if (url.contains("//tpre.shoptest.example/") || url.contains("//t.cn/")
                    || url.contains("//dwz.cn/") || url.contains("//mpre.shoptest.example/dl/")
                    || url.contains("//mpre.shoptest.example/t/") || url.contains("//mapre.shoptest.example/")
                    || url.contains("//codepre.shoptest-cn.example/") || url.contains("//codepre.shoptest.example/")) {
                return true;
            }
        } else if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("prd")) {
            if (url.contains("//t.shop-cn.example/") || url.contains("//t.cn/")
                    || url.contains("//dwz.cn/") || url.contains("//m.shop.example/dl/")
                    || url.contains("//m.shop.example/t/") || url.contains("//ma.shop.example/")
                    || url.contains("//code.shop.example/") || url.contains("//code.shop-cn.example/")) {
                return true;
            }
        }
        return false;
    }
}
