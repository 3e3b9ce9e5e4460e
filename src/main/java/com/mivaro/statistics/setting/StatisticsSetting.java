/*
 * Holds the collection settings as mutable fields with working defaults, and update lays over them
 * whatever keys a server JSON object carries. Each scalar key is read with its current value as
 * fallback, so a partial object changes only the keys it names and repeated updates build on one
 * another. The URL white list is the one field replaced as a whole rather than merged, and its
 * getter hands out the live concurrent map itself.
 */
package com.mivaro.statistics.setting;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the statistics server's settings say to collect: the collect mode (1 collects), collect-all,
 * the URL white list with its sample rates, the sample rates per data kind and the feature
 * switches. Until the server answers, collection is on with full sampling.
 */
public class StatisticsSetting {
    /**
     * Values are stored as the server sends them with no range check, so a rate of 150 or -1
     * reaches callers unchanged; every sample-rate, threshold and percent field here starts at
     * 100.
     */
    private int collectMode = 1;
    private boolean collectAll = false;
    /**
     * The concurrent map lets other threads read the list while update rewrites it; keys are taken
     * verbatim from the server's urlWhiteList object and each maps to a sample rate.
     */
    private final Map<String, Integer> urlWhiteList = new ConcurrentHashMap<>();
    private int sampleThreshold = 100;
    private int socketSampleRate = 100;
    private int codePerfSampleRate = 100;
    private int slowPerfSampleRate = 100;
    private int webViewLatency = 0;
    private int perfPercent = 100;
    private boolean webviewFullCollect = false;
    private boolean webviewEnabled = true;
    private boolean httpEnabled = true;
    private boolean pagePerfEnabled = true;
    private boolean networkCheckEnabled = true;
    private boolean webViewErrorCollectEnabled = true;
    private boolean ajaxErrorCollectEnabled = true;
    private int resourceSampleRate = 100;
    private int httpSampleRate = 100;

    public int getCollectMode() { return collectMode; }
    public void setCollectMode(int collectMode) { this.collectMode = collectMode; }
    public boolean isCollectAll() { return collectAll; }
    public void setCollectAll(boolean collectAll) { this.collectAll = collectAll; }
    /**
     * Returns the live map, so a caller's put or remove changes what later reads see until the
     * next update that carries a white list.
     */
    public Map<String, Integer> getUrlWhiteList() { return urlWhiteList; }
    public int getSampleThreshold() { return sampleThreshold; }
    public void setSampleThreshold(int sampleThreshold) { this.sampleThreshold = sampleThreshold; }
    public int getSocketSampleRate() { return socketSampleRate; }
    public int getCodePerfSampleRate() { return codePerfSampleRate; }
    public int getSlowPerfSampleRate() { return slowPerfSampleRate; }
    public int getWebViewLatency() { return webViewLatency; }
    public int getPerfPercent() { return perfPercent; }
    public boolean isWebviewFullCollect() { return webviewFullCollect; }
    public boolean isWebviewEnabled() { return webviewEnabled; }
    public boolean isHttpEnabled() { return httpEnabled; }
    public boolean isPagePerfEnabled() { return pagePerfEnabled; }
    public boolean isNetworkCheckEnabled() { return networkCheckEnabled; }
    public void setNetworkCheckEnabled(boolean enabled) { networkCheckEnabled = enabled; }
    public boolean isWebViewErrorCollectEnabled() { return webViewErrorCollectEnabled; }
    public boolean isAjaxErrorCollectEnabled() { return ajaxErrorCollectEnabled; }
    public int getResourceSampleRate() { return resourceSampleRate; }
    public int getHttpSampleRate() { return httpSampleRate; }

    /**
     * Takes the values present in the server's settings JSON; absent ones keep their value.
     */
    public void update(JSONObject json) {
        // A null argument leaves every field as it is, keeping the defaults or the last applied
        // values.
        if (json == null) {
            return;
        }
        // optInt and optBoolean fall back to the current value when the key is missing or its
        // value cannot be read as that type; for example {"httpSampleRate": 20} sets only
        // httpSampleRate to 20 and leaves all else unchanged.
        collectMode = json.optInt("collectMode", collectMode);
        collectAll = json.optBoolean("collectAll", collectAll);
        sampleThreshold = json.optInt("sampleThreshold", sampleThreshold);
        socketSampleRate = json.optInt("socketSampleRate", socketSampleRate);
        codePerfSampleRate = json.optInt("codePerfSampleRate", codePerfSampleRate);
        slowPerfSampleRate = json.optInt("slowPerfSampleRate", slowPerfSampleRate);
        webViewLatency = json.optInt("webViewLatency", webViewLatency);
        perfPercent = json.optInt("perfPercent", perfPercent);
        webviewFullCollect = json.optBoolean("webviewFullCollect", webviewFullCollect);
        webviewEnabled = json.optBoolean("webviewEnabled", webviewEnabled);
        httpEnabled = json.optBoolean("httpEnabled", httpEnabled);
        pagePerfEnabled = json.optBoolean("pagePerfEnabled", pagePerfEnabled);
        networkCheckEnabled = json.optBoolean("networkCheckEnabled", networkCheckEnabled);
        webViewErrorCollectEnabled = json.optBoolean("webViewErrorCollectEnabled", webViewErrorCollectEnabled);
        ajaxErrorCollectEnabled = json.optBoolean("ajaxErrorCollectEnabled", ajaxErrorCollectEnabled);
        resourceSampleRate = json.optInt("resourceSampleRate", resourceSampleRate);
        httpSampleRate = json.optInt("httpSampleRate", httpSampleRate);
        // optJSONObject yields null when the key is missing or holds a non-object such as an
        // array, and the old white list is then kept.
        JSONObject whiteList = json.optJSONObject("urlWhiteList");
        if (whiteList != null) {
            // Clearing first makes the list exactly the server's: an empty object {} empties it,
            // and URLs the server dropped disappear.
            urlWhiteList.clear();
            Iterator<String> keys = whiteList.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // An entry whose value is not a number gets 100, so {"a": "x"} stores a with rate
                // 100.
                urlWhiteList.put(key, whiteList.optInt(key, 100));
            }
        }
    }
}
