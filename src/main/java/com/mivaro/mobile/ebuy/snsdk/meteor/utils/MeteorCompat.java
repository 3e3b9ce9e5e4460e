/*
 * Loads an image through Meteor and writes it as a PNG into a given directory, then reports the
 * result to a SaveImageListener. The directory is created before the load starts. The load
 * callback takes the decoded bitmap, and an AsyncTask compresses it on a background thread and
 * hands back the absolute path, or an empty string on failure. onPostExecute then delivers that
 * result on the main thread.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 为了兼容，新增的一些封装
 */
public class MeteorCompat {
    public static void saveImage(Context context, final String imgUrl, final String saveDir, final SaveImageListener listener) {
        final File saveFileDir = new File(saveDir);
        // mkdirs is tried only when the directory is missing. If it fails, the listener gets false
        // with an empty path and no load is started.
        if (!saveFileDir.exists() && !saveFileDir.mkdirs()) {
            if (listener != null) {
                listener.onSaveImageResult(false, imgUrl, "");
            }
            SuningLog.e("MeteorCompat:saveImage", "save image, make dirs fail : " + saveDir);
            return;
        }

        Meteor.with(context).loadImage(imgUrl, new LoadListener() {
            @Override
            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                // Only bitmap-backed results can be saved; a failed load or a drawable that is not
                // a BitmapDrawable both give null here and report false.
                final Bitmap bitmap = imageInfo.getBitmap();
                if (bitmap == null) {
                    if (listener != null) {
                        listener.onSaveImageResult(false, imgUrl, "");
                    }
                    return;
                }

                // Without a listener the method stops here, so nothing is written to disk.
                if (listener == null) {
                    return;
                }

                new AsyncTask<Bitmap, Void, String>() {
                    @Override
                    protected String doInBackground(Bitmap... params) {
                        String savePath = "";
                        final Bitmap bitmap = params[0];
                        FileOutputStream fos = null;
                        try {
                            // 以url最后一段作为文件名
                            int index = imgUrl.lastIndexOf("/");
                            // Example: a URL ending in "/img/a.jpg" is saved as "a.jpg", and a
                            // string with no slash is used whole. The name keeps any query string,
                            // and PNG bytes are written under it whatever its extension.
                            String fileName = index == -1 ? imgUrl : imgUrl.substring(index + 1);
                            final File imageFile = new File(saveFileDir, fileName);
                            fos = new FileOutputStream(imageFile);
                            // The quality value is ignored for PNG, because PNG is lossless.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            savePath = imageFile.getAbsolutePath();
                        } catch (Exception e) {
                            // An empty path is what onPostExecute turns into status false.
                            savePath = "";
                            SuningLog.e("MeteorCompat:saveImage", e);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    SuningLog.e("MeteorCompat:saveImage", e);
                                }
                            }
                        }

                        return savePath;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (listener != null) {
                            listener.onSaveImageResult(!TextUtils.isEmpty(s), imgUrl, s);
                        }
                    }
                }.execute(bitmap);
            }
        });
    }

    /**
     * status is true exactly when savePath is non-empty, and imgUrl echoes the requested URL.
     */
    public interface SaveImageListener {
        void onSaveImageResult(boolean status, String imgUrl, String savePath);
    }
}
