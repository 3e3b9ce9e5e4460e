package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * 图片内存缓存：位图和 GIF 原始数据，按 KB 计算容量，最久未用的先移除。
 */
public class SuningLruCache {

    private LruCache<String, Bitmap> mBitmapCache;
    private LruCache<String, byte[]> mByteArrayCache;

    /** @param maxSize capacity in kilobytes */
    public SuningLruCache(int maxSize) {
        mBitmapCache = new LruCache<String, Bitmap>(Math.max(1, maxSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
            }
        };
        mByteArrayCache = new LruCache<String, byte[]>(Math.max(1, maxSize / 4)) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return Math.max(1, value.length / 1024);
            }
        };
    }

    /** The cached bitmap, recycled or not. */
    public Bitmap get(String url) {
        if (TextUtils.isEmpty(url) || mBitmapCache == null) {
            return null;
        }
        return mBitmapCache.get(url);
    }

    /** A usable cached bitmap; a recycled one is dropped and null returned. */
    public Bitmap getImage(String url) {
        Bitmap bitmap = get(url);
        if (bitmap != null && bitmap.isRecycled()) {
            mBitmapCache.remove(url);
            return null;
        }
        return bitmap;
    }

    /** The image for url when a view that showed lastUrl asks again. */
    public Bitmap reGetImage(String lastUrl, String url) {
        return getImage(url);
    }

    public void putImage(String url, Bitmap bitmap) {
        if (TextUtils.isEmpty(url) || bitmap == null || mBitmapCache == null) {
            return;
        }
        mBitmapCache.put(url, bitmap);
    }

    public byte[] getByteArray(String url) {
        if (TextUtils.isEmpty(url) || mByteArrayCache == null) {
            return null;
        }
        return mByteArrayCache.get(url);
    }

    public void putByteArray(String url, byte[] data) {
        if (TextUtils.isEmpty(url) || data == null || mByteArrayCache == null) {
            return;
        }
        mByteArrayCache.put(url, data);
    }

    /** Drops the image of url from the cache. */
    public void recycle(String url) {
        if (!TextUtils.isEmpty(url) && mBitmapCache != null) {
            mBitmapCache.remove(url);
            mByteArrayCache.remove(url);
        }
    }

    public void clearAll() {
        if (mBitmapCache != null) {
            mBitmapCache.evictAll();
            mByteArrayCache.evictAll();
        }
    }

    /** Clears the cache; it holds nothing afterwards. */
    public void destory() {
        clearAll();
        mBitmapCache = null;
        mByteArrayCache = null;
    }
}
