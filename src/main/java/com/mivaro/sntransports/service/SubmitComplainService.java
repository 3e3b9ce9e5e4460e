/*
 * Submits a fine appeal in the background: it reads the user, fine id, reason and picture paths
 * from the intent and hands them to ComplainPresenter. When a plate number is given, each picture
 * is redrawn with the plate and current time as a caption and saved to a new file, and only those
 * generated files are deleted once the presenter replies. Success or failure is shown as a toast
 * and broadcast with a result code for screens waiting on the submission.
 */
package com.mivaro.sntransports.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.mivaro.sntransports.acticity.driverMain.complain.data.ComplainPresenter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.IComplainBridge;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 提交申诉
 */
public class SubmitComplainService extends IntentService {


    /**
     * The name passed to IntentService is used for its worker thread.
     */
    public SubmitComplainService() {
        super("upload_photo");
    }

    public SubmitComplainService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String userId = intent.getStringExtra("userId");
        String reason = intent.getStringExtra("appealReason");
        String fineId = intent.getStringExtra("fineID");

        ArrayList<String> list = intent.getStringArrayListExtra("picList");
        List<File> picsList = new ArrayList<File>();
        final List<File> captionedFiles = new ArrayList<File>();

        StringBuilder stringBuilder = new StringBuilder();
        // The caption is the plate, a space, then the current time; for plate "A123" it starts
        // "A123 ". The space keeps the length above zero even for an empty plate, so captioning
        // runs whenever this extra exists.
        if(intent.hasExtra("plateNum")) {
            stringBuilder.append(intent.getStringExtra("plateNum"));
            stringBuilder.append(" ");

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            stringBuilder.append(df.format(new Date()).toString());
        }
        // Without a picList extra the appeal is submitted with an empty picture list.
        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                if(stringBuilder.length() > 0) {
                    Bitmap bitmap = FileUtil.createPicWithText(list.get(i), stringBuilder.toString());
                    String mCurrentPath = FileUtil.getPhotopath();
                    FileUtil.saveBitmapToPath(bitmap, mCurrentPath);
                    if (bitmap != null) {
                        // The bitmap is not needed once saved, so recycling frees its pixel memory
                        // right away.
                        bitmap.recycle();
                    }
                    File captioned = new File(mCurrentPath);
                    // Tracked apart from picsList so cleanup deletes only the generated copies and
                    // never the caller's original files.
                    captionedFiles.add(captioned);
                    picsList.add(captioned);
                } else
                    picsList.add(new File(list.get(i)));
            }
        }
        ComplainPresenter.getInstance().submitComplain(fineId, userId, reason, picsList, new IComplainBridge.IViewCallBack() {
            @Override
            public void onSuccess(String value, String data) {
                // Only "S" counts as success; any other code shows the server's data text as the
                // toast message.
                if(value!=null && "S".equals(value)){
                    CenterToast.showToast(getApplicationContext(), 0,"申诉提交成功");
                }else {
                    CenterToast.showToast(getApplicationContext(), 0,data);
                }

                deleteFiles(captionedFiles);

                //发送广播
                sendBroadCast(value);
            }

            @Override
            public void onFail(String message) {
                CenterToast.showToast(getApplicationContext(), 0,message);
                // Generated copies are removed on failure as well, so no captioned file outlives
                // the request.
                deleteFiles(captionedFiles);

                //发送广播
                sendBroadCast("E");
            }
        });

    }

    private void deleteFiles(List<File> files) {
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Broadcasts the result code under resultKey: the server's code after a reply, or "E" when the
     * request failed.
     */
    private void sendBroadCast(String value) {
        Intent intent = new Intent("com.mivaro.sntransport.complain.submit");
        intent.putExtra("resultKey",value);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
