/*
 * Handles taking a photo with the camera, picking one from the gallery and reworking image files
 * on disk. takePhoto and openPhotoAlbum start system activities with the caller's request code, so
 * their results come back to the Activity passed to the constructor. getPhoto loads a path through
 * FileUtil and re-encodes it as JPEG until it is near 500 KB. getPhotoAsFile writes a bitmap the
 * same way into the transportImage/temp folder under external storage, and deleTempFiles removes
 * that folder. refreshAlbum adds a saved file to the media store.
 */
package com.mivaro.sntransports.acticity.register;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.view.View;

import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.TimeUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * description 图片操作类
 */

public class PicOperator {

    /**
     * Stays null when the constructor gets a Context that is not an Activity; takePhoto then
     * returns at once and openPhotoAlbum starts nothing.
     */
    private Activity mContext;

    /**
     * Only an Activity is kept because the camera and gallery results must come back through its
     * startActivityForResult.
     */
    public PicOperator(Context context) {
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    //相机取照片
    public void takePhoto(String picUrl, int requestCode) {
        // The camera app writes the full-size image to picUrl through EXTRA_OUTPUT, so the caller
        // reads the result from that same path rather than from the result Intent.
        if (mContext == null) {
            return;
        }
        // android6.0之上权限判断
        checkPermission();

        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhoto.putExtra("android.intent.extra.videoQuality", 1);
        File out = new File(picUrl);
        // getFileUri gives a file Uri below API 24 and a FileProvider content Uri from API 24 on,
        // where file Uris handed to another app are rejected.
        Uri uri = getFileUri(out);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);   //生成的图片保存至picUrl
        intentPhoto.putExtra("orientation", 180);
        if (mContext != null) {
            mContext.startActivityForResult(intentPhoto, requestCode);
        }
    }

    /**
     * Shows a notice for each missing permission but does not request it and does not block. Each
     * check shows its own dialog. Below API 23 nothing is checked.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogCommon dialogCommon = new DialogCommon(mContext);
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    != PermissionChecker.PERMISSION_GRANTED) {
                dialogCommon.setMessage("请到设置中开启相机权限，否则无法使用此功能");
                dialogCommon.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialogCommon.show();
            }

            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PermissionChecker.PERMISSION_GRANTED) {
                dialogCommon = new DialogCommon(mContext);
                dialogCommon.setMessage("请到设置中开启存储权限，否则无法使用此功能");
                dialogCommon.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialogCommon.show();
            }
        }
    }

    //打开相册
    public void openPhotoAlbum(int requestCode) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image that can be opened as a
        // stream; the chosen item's Uri comes back as the result Intent's data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= 19) {
            //4.4及以上系统使用这个方法处理图片
            if (mContext != null) {
                mContext.startActivityForResult(intent, requestCode);
            }
        } else {
            //4.4以下系统使用这个方法处理图片
            if (mContext != null) {
                mContext.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * The two lengths are passed on to FileUtil, which uses them to load the file. A null bitmap
     * from FileUtil is returned as null; any other bitmap goes through compressImage.
     */
    public Bitmap getPhoto(String photoUrl) {
        final double DEFAULT_MAX_LENGTH = 1536D;
        final double THUMBNAIL_MAX_LENGTH = 1152D;

        Bitmap originalBitmap = FileUtil.getBitmapFromUrl(photoUrl, DEFAULT_MAX_LENGTH, THUMBNAIL_MAX_LENGTH);
        if (originalBitmap == null) {
            return originalBitmap;
        }

        return compressImage(originalBitmap);
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores the quality of 100 and returns the full PNG
     * bytes.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Encodes at quality 100, then re-encodes at options and lowers it by 10 while length/1024 is
     * over 500, that is while the output is 513024 bytes or more. For example, a first pass of 900
     * KB is redone at 100, 90, 80 and so on, until one fits. The returned Bitmap is decoded from
     * those JPEG bytes, so it carries the JPEG loss but keeps its pixel size.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 100;
        while (baos.toByteArray().length / 1024 > 500) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);

        return bitmap;
    }

    /**
     * Uses the same size loop as compressImage but lowers quality in steps of 5. The file name
     * comes from TimeUtil.getTimeForFile. An IOException is printed and the File is still
     * returned, so it may be empty or may not exist.
     */
    public File getPhotoAsFile(Bitmap bitmap) {
        String pathUrl = Environment.getExternalStorageDirectory() + "/transportImage/temp/";
        String imageName = TimeUtil.getTimeForFile() + ".jpg";
        File file = new File(pathUrl);
        if (!file.exists()) {
            // mkdirs also creates transportImage if it is missing.
            file.mkdirs();
        }
        File imageFile = new File(pathUrl + imageName);

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            while (baos.toByteArray().length / 1024 > 500) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 5;
            }
            bos.write(baos.toByteArray());
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return imageFile;
    }

    /**
     * Files returned earlier by getPhotoAsFile live in this folder and stop existing once it is
     * deleted.
     */
    public void deleTempFiles() {
        String pathUrl = Environment.getExternalStorageDirectory() + "/transportImage/temp/";
        File file = new File(pathUrl);

        FileUtil.recursionDeleteFile(file);
    }

    //刷新相册
    public void refreshAlbum(String picUrl) {
        // insertImage adds the image to the media store under its file name. The scan broadcast
        // that follows is still sent when this throws FileNotFoundException.
        try {
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), picUrl, new File(picUrl).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(picUrl));
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }

    private Uri getFileUri(File picFile) {
        Uri imageUri;
        // N is API 24; the authority must match a FileProvider declared for the app, or
        // getUriForFile fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(picFile);
        } else {
            imageUri = FileProvider.getUriForFile(mContext, "com.mivaro.sntransports.fileprovider", picFile);
        }
        return imageUri;
    }
}
