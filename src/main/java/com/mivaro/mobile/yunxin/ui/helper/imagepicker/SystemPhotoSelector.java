package com.mivaro.mobile.yunxin.ui.helper.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the system camera into a file of the picture cache directory and hands that
 * file back when the camera returns under {@link #REQUEST_CODE_CAMERA}.
 */
public class SystemPhotoSelector {
    private static final String TAG = "SystemPhotoSelector";
    public static final int REQUEST_CODE_CAMERA = 3023;
    private static final String FILE_PROVIDER_AUTHORITY = "com.mivaro.sntransports.fileprovider";
    private static SystemPhotoSelector instance;

    private File cameraFile;

    public interface PhotoSelectCallback {
        /** Gets the photo taken, or null when no photo came back. */
        void handleResult(File file);
    }

    private SystemPhotoSelector() {
    }

    public static synchronized SystemPhotoSelector getInstance() {
        if (instance == null) {
            instance = new SystemPhotoSelector();
        }
        return instance;
    }

    /** A new file name from the current time with the given extension, e.g. IMG_20240101_120000.jpg. */
    public static String getTempJPGName(String extension) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return "IMG_" + time + "." + extension;
    }

    /** Opens the system camera, which writes its photo into the named file. */
    public void selectFromCamera(String fileName, Activity activity) {
        if (activity == null) {
            return;
        }
        cameraFile = new File(FilesUtils.cacheDirectory(), fileName);
        File dir = cameraFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, cameraFile);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#selectFromCamera:" + e);
            Toast.makeText(activity, "启动照相机失败，请检查设备并开放权限", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the camera's result: the callback gets the photo file when the camera returned one,
     * and null otherwise. Results of other requests are left alone.
     */
    public void handlePhotoSelect(Activity activity, int requestCode, int resultCode, Intent data,
                                  PhotoSelectCallback callback) {
        if (requestCode != REQUEST_CODE_CAMERA || callback == null) {
            return;
        }
        File file = cameraFile;
        cameraFile = null;
        if (resultCode == Activity.RESULT_OK && file != null && file.exists() && file.length() > 0) {
            callback.handleResult(file);
        } else {
            callback.handleResult(null);
        }
    }
}
