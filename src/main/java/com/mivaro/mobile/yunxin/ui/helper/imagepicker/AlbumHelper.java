/*
 * Keeps one process-wide cache of the device's photos, filled from the media store and kept both
 * as folders and as one flat list. The cache is refilled when it is marked stale. init marks it
 * stale and takes the content resolver, and getImagesBucketList can force a refresh. Both getters
 * fill the cache lazily and hand out new lists, but the buckets and items inside those lists are
 * the cached objects themselves.
 */
package com.mivaro.mobile.yunxin.ui.helper.imagepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos from the media store, newest first, and groups them by folder.
 */
public class AlbumHelper {
    private static final String TAG = "AlbumHelper";
    /**
     * The single shared instance, so the cache outlives any one album screen.
     */
    private static AlbumHelper instance;

    private ContentResolver contentResolver;
    /**
     * Insertion order keeps folders in first-seen order, so the folder holding the newest photo
     * comes first.
     */
    private final Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
    private final ArrayList<ImageItem> allImages = new ArrayList<ImageItem>();
    private boolean hasBuilt = false;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /** Called each time the album opens: the photos are read again on the next request. */
    public void init(Context context) {
        if (context != null) {
            contentResolver = context.getContentResolver();
        }
        // Only marks the cache stale; a null context keeps whatever resolver an earlier call set.
        hasBuilt = false;
    }

    /**
     * The folders with their photos, read once per album visit; refresh re-reads the media store.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuilt) {
            buildImagesBucketList();
        }
        // A new list, but the buckets are the cached ones, so changing their image lists changes
        // the cache too.
        return new ArrayList<ImageBucket>(bucketMap.values());
    }

    /** Every photo of every folder, in media store order. */
    public ArrayList<ImageItem> getAllImageList() {
        // Unlike the folder getter, this one cannot force a re-read; it rebuilds only when the
        // cache is stale.
        if (!hasBuilt) {
            buildImagesBucketList();
        }
        return new ArrayList<ImageItem>(allImages);
    }

    private void buildImagesBucketList() {
        bucketMap.clear();
        allImages.clear();
        // Set before the query, so a missing resolver, a null cursor or a failed query leaves an
        // empty cache that is not retried until init or a refresh.
        hasBuilt = true;
        if (contentResolver == null) {
            return;
        }
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                String bucketName = cursor.getString(2);
                // Rows without a file path are skipped entirely and appear in neither structure.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.setImageId(id);
                item.setImagePath(path);
                // No separate thumbnail is looked up; the thumbnail path is the full image path.
                item.setThumbnailPath(path);
                // A null folder name is a valid map key here, so photos without a folder name
                // share one bucket named null.
                ImageBucket bucket = bucketMap.get(bucketName);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = bucketName;
                    bucketMap.put(bucketName, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
                allImages.add(item);
            }
        } catch (Exception e) {
            // The error is only logged; rows read before the failure stay in the cache.
            SuningLog.e(TAG, "query images " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
