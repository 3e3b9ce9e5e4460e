/*
 * Queries external images grouped by folder: one row per bucket name with an id, a path, the name
 * and an image count, newest modified first.
 */
package com.mivaro.mobile.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

public final class BitmapUtils {
    public static Cursor queryImageFolderList(Activity context) {

        ContentResolver cr = context.getContentResolver();

        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        // Closes the WHERE clause so that a GROUP BY on the folder name can be appended
        String selection = "0==0" + ") GROUP BY (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                "count(" + MediaStore.Images.Media._ID + ") as count"};

        // The caller owns the cursor and must close it.
        return cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, orderBy);

    }
}
