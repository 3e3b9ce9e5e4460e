package com.mivaro.mobile.ebuy.snsdk.cache;

import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class SuningByteArrayCache extends LruCache<String, byte[]> {

    private static final String TAG = "SuningByteArrayCache";


    public SuningByteArrayCache(int maxSize) {
        super(maxSize);
    }


    @Override
    protected void entryRemoved(boolean evicted, String key, byte[] oldValue, byte[] newValue) {
        SuningLog.d(TAG, "entryRemoved : " + key);
    }

    @Override
    protected int sizeOf(String key, byte[] value) {

        // 以KB为单位计算条目大小
        if (value != null) {
            // Sizes are whole KB, at least 1, so maxSize is in KB too. For example, 3000 bytes counts
            // as 2 and 1000 bytes counts as 1.
            return Math.max(1, value.length / 1024);
        }
        return 0;
    }

    protected void destory() {
        evictAll();
    }

}
