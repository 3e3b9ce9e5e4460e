/*
 * Lets an activity get a square picture from the camera or the gallery, crop it with the system
 * crop activity and hand the bitmap and file path to a listener. camera and openSystemPhotoAlbum
 * start an activity with a request code. The host activity must forward its onActivityResult to
 * onPitureResultForActivityResult, which sends camera and album results into crop and the crop
 * result to setPitureResult. When the crop activity can't be started, the source image is decoded
 * directly instead. Results with request code 3023 are handed to SystemPhotoSelector and then
 * cropped the same way.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.IPitureResultContract;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.SystemPhotoSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OpenCameraUtils implements IPitureResultContract.OpenCameraOrAlbumResultListener {

    private static final String TAG = "OpenCameraUtils : ";

    /**
     * The request codes must differ from each other and from 3023, because
     * onPitureResultForActivityResult routes on them.
     */
    private static final int PHOTO_REQUEST_CAMERA = 10010;
    /**
     * 从相册中选取照片的请求码
     */
    private static final int PHOTO_REQUEST_ALBUM = 10012;
    /**
     * 剪切照片的请求码
     */
    private static final int PHOTO_REQUEST_CUT = 10013;

    private final Activity that;

    /**
     * These are static, so every instance shares them: the latest camera() or crop() call on any
     * instance decides which file is read back.
     */
    private static File mCmeraTemporaryFile;
    private static File mCropImageTemporaryFile;
    private IPitureResultContract.PitureResultListener mPitureResultListener;

    public void setPitureResultListener(IPitureResultContract.PitureResultListener pitureResultListener) {
        // Only the first listener is kept, and later calls are ignored.
        if (mPitureResultListener == null) {
            this.mPitureResultListener = pitureResultListener;
        }
    }

    public OpenCameraUtils(Activity context) {
        this.that = context;
    }

    private String getPitureAbsolutePath() {
        // Names are based on the current millisecond, so two calls in the same millisecond get the
        // same path.
        return FilesUtils.getSavePath() + "img/" + System.currentTimeMillis() + ".jpg";

    }

    /**
     * 相机拍照
     */
    public void camera() {
        if (!hasSdcard()) {
            Toast.makeText(that, "SD卡不存在!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Opens the highest-index camera and releases it at once. A busy or refused camera
            // therefore throws here and shows the failure toast before any intent is sent.
            Camera mCamera = Camera.open(Camera.getNumberOfCameras() - 1);
            mCamera.release();
            // 拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 保存拍照图片的路径
            mCmeraTemporaryFile = new File(getPitureAbsolutePath());
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android7.0以上需要通过FileProvider共享数据 这是共享的地址fileProvider的Url
                contentUri = FileProvider.getUriForFile(that, "com.camera.fileprovider", mCmeraTemporaryFile);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            } else
                contentUri = Uri.fromFile(mCmeraTemporaryFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            that.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(that, "启动照相机失败，请检查设备并开放权限", Toast.LENGTH_LONG).show();
            SuningLog.e(TAG, "_fun#selectFromCamera:" + e);
        }
    }


    public void doCamera() {
        SystemPhotoSelector.getInstance().selectFromCamera(SystemPhotoSelector.getTempJPGName("jpg"), that);
    }

    private boolean hasSdcard() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 相机拍照后照片存储路径
     */
    private Uri getCameraImageTtemporaryFileUri() {
        if (mCmeraTemporaryFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0以上需要通过FileProvider共享数据 这是共享的地址fileProvider的Url
                // This must use the same authority as camera(), so it yields the Uri the camera
                // wrote to.
                return FileProvider.getUriForFile(that, "com.camera.fileprovider", mCmeraTemporaryFile);
            } else
                return Uri.fromFile(mCmeraTemporaryFile);
        }
        return null;
    }


    /**
     * 裁剪图片方法实现
     */
    private void crop(Uri uri) {
        // No Uri, for example because no camera file was created, is reported as a failure.
        if (uri == null) {
            fail();
            return;
        }
        // The output file is created before launching, so both the crop result and the fallback
        // below use the same file.
        mCropImageTemporaryFile = new File(getPitureAbsolutePath());
        try {
            // 调用系统的裁剪
            // 裁剪图片意图
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // 裁剪框的比例，1：1
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 裁剪后输出图片的尺寸大小
            intent.putExtra("outputX", 250);
            // The output is 250 by 250, matching the 1:1 aspect ratio.
            intent.putExtra("outputY", 250);
            intent.putExtra("outputFormat", "JPEG");
            intent.putExtra("noFaceDetection", true); // 取消人脸识别
            // With return-data false, the crop result is written to EXTRA_OUTPUT instead of coming
            // back as a bitmap in the intent.
            intent.putExtra("return-data", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropImageTemporaryFile));
            that.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception e) {
            //无法打开系统裁剪时直接使用原图
            SuningLog.d("@@打开系统裁剪工具异常@@" + e);
            // Content Uris are copied into the crop file so they can be decoded by path, while
            // file Uris use their own path. If the copy fails, the path is null, no bitmap is
            // produced and fail is called.
            String imgFilePath = "content".equals(uri.getScheme())
                    ? copyToFile(uri, mCropImageTemporaryFile) : uri.getPath();
            Bitmap bitmap = getImageBitmap(imgFilePath);
            if (bitmap != null) {
               setPitureResult(bitmap,imgFilePath);
            } else {
                fail();
            }
        }
    }


    /**
     * 将content Uri的内容复制到文件，返回文件路径，失败返回null
     */
    private String copyToFile(Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = that.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Creates the img directory if needed. The mkdirs result is not checked, so a failure
            // shows up when the stream is opened.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, and only the n bytes actually read are written
            // each time.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#copyToFile:" + e);
            return null;
        } finally {
            // Each stream is closed in its own try, so an error closing one still lets the other
            // close.
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void fail() {
        if (mPitureResultListener != null) {
            mPitureResultListener.onPitureFail();
        }
    }

    /**
     * 裁剪后的图片bitmap
     */
    private Bitmap getImageBitmap() {
        // Requires crop to have set mCropImageTemporaryFile first.
        return getImageBitmap(mCropImageTemporaryFile.getAbsolutePath());
    }

    /**
     * 按路径读取图片bitmap
     */
    private Bitmap getImageBitmap(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves width and height. For example, a 250x250 crop decodes to
        // 125x125, which is a quarter of the pixels.
        options.inSampleSize = 2;
        // Returns null when the file is missing or is not a decodable image.
        return BitmapFactory.decodeFile(filepath, options);
    }

    /**
     * 裁剪后的图片路径
     */
    private String getImageFilePath() {
        return mCropImageTemporaryFile.getAbsolutePath();
    }

    /**
     * 相册
     */
    public void openSystemPhotoAlbum() {
        if (!FilesUtils.isSDCardMounted()) {
            Toast.makeText(that, "SD卡不存在!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            that.startActivityForResult(intent, PHOTO_REQUEST_ALBUM);
        } catch (Exception e) {
            Toast.makeText(that, "启动相册失败，请检查设备并开放读取内存卡权限", Toast.LENGTH_LONG).show();
            SuningLog.e(TAG, "_fun#selectFromCamera:" + e);
        }
    }

    @Override
    public void onPitureResultForActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results for the three codes fall through without calling fail, so
        // the listener hears nothing.
        if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            Uri imageUri = getCameraImageTtemporaryFileUri();
            crop(imageUri);
        } else if (requestCode == PHOTO_REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            // Album data with no Intent is ignored silently.
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == Activity.RESULT_OK) {
            // The decoded bitmap may be null, and it is passed to showPiture as it is.
            setPitureResult(getImageBitmap(), getImageFilePath());
        } else if (requestCode == 3023) {
            // Code 3023 is forwarded whatever the result code, and SystemPhotoSelector receives
            // the resultCode to act on.
            onActivityResultForCamera(data, requestCode, resultCode);
        }
    }

    private void onActivityResultForCamera(Intent data, int requestCode, int resultCode) {
        SystemPhotoSelector.getInstance().handlePhotoSelect(that, requestCode, resultCode, data, new SystemPhotoSelector.PhotoSelectCallback() {
            @Override
            public void handleResult(File file) {
                // A null file from the selector is reported as a failure. Otherwise the file goes
                // through the same crop step.
                if (file != null) {
                    Uri imageUri = Uri.fromFile(file);
                    crop(imageUri);
                } else {
                    fail();
                }
            }
        });
    }

    private void setPitureResult(Bitmap bitmap, String path) {
        if (mPitureResultListener != null) {
            mPitureResultListener.showPiture(bitmap, path);
        }
    }

}
