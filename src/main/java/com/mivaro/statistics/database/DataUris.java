package com.mivaro.statistics.database;

import android.net.Uri;

import com.mivaro.statistics.contentprovider.StatisticContentProvider;

/**
 * The provider's two tables as content URIs: key_value (settings and pending payloads) and
 * remain_data (queued records by data type).
 */
public class DataUris {

    private static Uri base() {
        return Uri.parse("content://" + StatisticContentProvider.getAuthority());
    }

    public static class ResponseCallback {
        public static final String PATH = "key_value";
        public static Uri CONTENT_URI = Uri.parse("content://cloudytrace/" + PATH);

        static void refresh() {
            CONTENT_URI = Uri.withAppendedPath(base(), PATH);
        }
    }

    public static class RemainData {
        public static final String PATH = "remain_data";
        public static Uri CONTENT_URI = Uri.parse("content://cloudytrace/" + PATH);

        static void refresh() {
            CONTENT_URI = Uri.withAppendedPath(base(), PATH);
        }
    }

    /**
     * Points the URIs at the provider of the running package (after its authority is known).
     */
    public static void init() {
        ResponseCallback.refresh();
        RemainData.refresh();
    }
}
