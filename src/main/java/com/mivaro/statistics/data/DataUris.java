package com.mivaro.statistics.data;

import android.net.Uri;

/**
 * The store's view of the provider: ResponseCallback for key/value pairs, Records for queued
 * records. Both follow the provider's URIs.
 */
public class DataUris {

    public static class ResponseCallback {
        public static Uri URI = com.mivaro.statistics.database.DataUris.ResponseCallback.CONTENT_URI;
    }

    public static class Records {
        public static Uri URI = com.mivaro.statistics.database.DataUris.RemainData.CONTENT_URI;
    }

    public static void init() {
        com.mivaro.statistics.database.DataUris.init();
        ResponseCallback.URI = com.mivaro.statistics.database.DataUris.ResponseCallback.CONTENT_URI;
        Records.URI = com.mivaro.statistics.database.DataUris.RemainData.CONTENT_URI;
    }
}
