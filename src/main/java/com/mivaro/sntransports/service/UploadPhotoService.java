/*
 * Uploads exception photos in the background: each intent's exception id, type and up to six
 * picture paths become form parameters, posted with the current user id to the picture upload URL.
 * Intents are handled one at a time on the IntentService worker thread, while the start toast is
 * posted to the main looper. On a reply with returnCode S the uploaded picture files are deleted
 * and any stored bitmaps recycled; other codes and request failures only show a toast and leave
 * the files in place.
 */
package com.mivaro.sntransports.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

/**
 * 上传图片service
 */
public class UploadPhotoService extends IntentService {
    /**
     * Rebuilt for each intent; the upload callback reads its own final reference to it.
     */
    List<Map<String, Object>> mPhotoList = new ArrayList<>();
    private FinalHttp mFinalHttp = new FinalHttp();
    /**
     * Bound to the main looper so work on the worker thread can post toasts to the UI thread.
     */
    private Handler mHandler;

    public UploadPhotoService() {
        super("upload_photo");
        mHandler = new Handler(Looper.getMainLooper());
    }

    public UploadPhotoService(String name) {
        super(name);
        mHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Keys are the form field names sent to the server: exceptionId, exceptionType, pic0 to
        // pic5 and userId.
        Map<String, Object> params = new HashMap<>();
        String exceptionId = intent.getStringExtra("exceptionId");
        String exceptionType = intent.getStringExtra("exceptionType");
        params.put("exceptionId", exceptionId);
        params.put("exceptionType", exceptionType);

        StringBuilder stringBuilder = new StringBuilder();

        try{
            // A new list per intent, so each upload's reply only deletes its own pictures.
            mPhotoList = new ArrayList<>();
            // Checks keys pic0 through pic5, six in all; missing keys are skipped, so gaps such as
            // only pic0 and pic3 are allowed.
            for (int i = 0; i <= 5; i++) {
                if (intent.hasExtra("pic" + i)) {
                    // Each entry records the path for deletion after a successful upload and,
                    // where one was made, the bitmap to recycle.
                    Map<String, Object> photoMap = new HashMap<>();
                    if(stringBuilder.length() > 0) {
                        String mCurrentPath = intent.getStringExtra("pic" + i);
                        Bitmap bitmap = FileUtil.createPicWithText(mCurrentPath, stringBuilder.toString());
                        FileUtil.saveBitmapToPath(bitmap, mCurrentPath);
                        params.put("pic" + i, new File(mCurrentPath));

                        photoMap.put("path", mCurrentPath);
                        photoMap.put("bitmap", bitmap);
                        mPhotoList.add(photoMap);
                    } else {
                        // The file is sent as given and its path recorded, so this original file
                        // is deleted after an S reply.
                        params.put("pic" + i, new File(intent.getStringExtra("pic" + i)));
                        photoMap.put("path",intent.getStringExtra("pic" + i));
                        mPhotoList.add(photoMap);
                    }

                }


            }
        } catch (Exception e) {
            // A failure here is only printed; the upload still goes ahead with whatever pictures
            // were added before it.
            e.printStackTrace();
        }




        // The user id comes from the shared AppConstant user info, not from the intent.
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        if (getApplicationContext() != null) {
            LogUtils.w("SPC", "1---" + Thread.currentThread().toString());
            // onHandleIntent runs on the worker thread, so the toast is posted to the main looper
            // instead of shown directly.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CenterToast.showToast(getApplicationContext(), 0, "上传图片中...");
                }
            });
        }
        // The anonymous callback needs a final reference, and taking it here ties the callback to
        // this intent's list even after the field is replaced.
        final List<Map<String, Object>> photoList = mPhotoList;
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_PIC), params, new IOKHttp() {
            @Override
            public void onSuccess(String data) {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(data);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // returnCode decides the outcome; for any code other than "S" the server's
                // returnMessage is shown instead.
                if (jsonObject.get("returnCode").getAsString().equals("S")) {
                    Log.d("上传图片", "上传图片成功");
                    if (getApplicationContext() != null) {
                        LogUtils.w("SPC", "2---" + Thread.currentThread().toString());
                        CenterToast.showToast(getApplicationContext(), 0, "上传图片成功");
                    }
                    for (int i = 0; i < photoList.size(); i++) {
                        String path = (String) photoList.get(i).get("path");
                        File file = new File(path);
                        // Deleting only after an S reply keeps the pictures on disk whenever the
                        // server rejects the upload.
                        FileUtil.recursionDeleteFile(file);
                        if(photoList.get(i).get("bitmap") != null) {
                            Bitmap bitmap = (Bitmap)photoList.get(i).get("bitmap");
                            bitmap.recycle();
                        }

                    }
                } else {
                    if (getApplicationContext() != null) {
                        CenterToast.showToast(getApplicationContext(), 0, jsonObject.get("returnMessage").getAsString());
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                if (getApplicationContext() != null) {
                    CenterToast.showToast(getApplicationContext(), 0, error);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
