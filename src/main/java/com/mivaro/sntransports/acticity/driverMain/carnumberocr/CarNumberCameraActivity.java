/*
 * Camera screen that checks a vehicle plate for the transport number passed in the transportNo
 * extra, and finishes at once if that extra is empty. A captured JPEG is Base64-encoded and sent
 * with the user id and transport number to carNumScan. The reply decides the outcome: a pass
 * returns CHECK_SUCCESS to the caller, while a failure is counted. From the third consecutive
 * failure, a dialog offers a retake or a manual path. The manual path saves the photo and opens
 * CarNumberResultActivity, whose CHECK_SUCCESS is passed back up. checkTime forces the torch on at
 * night and runs when the camera opens, on resume and on retake.
 */
package com.mivaro.sntransports.acticity.driverMain.carnumberocr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SizeSelector;
import com.otaliastudios.cameraview.SizeSelectors;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarNum;
import com.mivaro.sntransports.bean.ResponseIdCarNoBean;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.utils.FileUtil;

import java.util.Calendar;

/**
 * 车牌识别界面
 */
public class CarNumberCameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for CarNumberResultActivity, matched in onActivityResult.
     */
    private static final int ACTIVITY_CAR_RES = 79;
    /**
     * Result code this screen returns on a passed check, and also the code it expects back from
     * CarNumberResultActivity.
     */
    public static final int CHECK_SUCCESS=123;
    private CameraView mCameraView;
    private CheckBox mCbLight;
    private ImageButton mBtnClose;
    private ImageButton mBtnTakePhoto;
    private IDataSource dataSource;
    /**
     * Counts consecutive failed recognitions and is reset only on a successful reply; once it
     * reaches 3, every later failure shows the dialog again, because it is not reset by the
     * dialog.
     */
    private int tryCount = 0;
    private ProgressDialog progressDialog;

    public static final String TRANSPORT_NO="transportNo";

    private int mOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.carnumber_camera_activity);
        dataSource = new DataSource();
        // Final so the camera and network callbacks below can capture it.
        final String stringExtra = getIntent().getStringExtra(TRANSPORT_NO);
        // An empty or missing transport number ends the screen; the return skips all camera setup,
        // leaving mCameraView and progressDialog null.
        if (TextUtils.isEmpty(stringExtra)){
            Toast.makeText(getApplication(), "数据错误", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Non-cancelable spinner shown while the upload runs; the reply branches or the dialog
        // buttons dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        mCameraView = (CameraView) findViewById(R.id.camera_view);
        mCbLight = (CheckBox) findViewById(R.id.cb_light);
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnTakePhoto = (ImageButton) findViewById(R.id.btn_take_photo);

        mCameraView.setOnClickListener(this);
        mCbLight.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mBtnTakePhoto.setOnClickListener(this);

        //选择拍照尺寸
        SizeSelector widthStrategy = SizeSelectors.maxWidth(1080);
        SizeSelector heightStrategy = SizeSelectors.maxHeight(1920);
        SizeSelector sizeSelector = SizeSelectors.and(//与条件
                widthStrategy, heightStrategy, SizeSelectors.biggest());
        mCameraView.setPictureSize(sizeSelector);

        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                // A null JPEG means the capture failed, so the screen finishes without contacting
                // the server.
                if (jpeg != null) {
                    progressDialog.show();
                    // Base64.DEFAULT inserts line breaks into the encoded text, which is what the
                    // server receives.
                    String base64 = Base64.encodeToString(jpeg, Base64.DEFAULT);
                    String userId = AppConstant.getInstance().getUserInfo().getUserId();
                    dataSource.carNumScan(userId, stringExtra, base64, new IOKHttpCallBack<ResponseIdCarNoBean<CarNum>>() {
                        @Override
                        public void onSuccess(ResponseIdCarNoBean<CarNum> data) {
                            // "S" means the plate was read; isAudit "0" means it passed, and any
                            // other value ends the screen showing the server message.
                            if (data != null && "S".equals(data.getReturnCode())) {
                                tryCount = 0;
                                    if ("0".equals(data.getIsAudit())){
                                        Toast.makeText(getApplication(), "车牌校验通过", Toast.LENGTH_LONG).show();
                                        CarNumberCameraActivity.this.setResult(CHECK_SUCCESS);
                                        CarNumberCameraActivity.this.finish();
                                    }else {
                                        Toast.makeText(getApplication(), data.getReturnMessage(), Toast.LENGTH_LONG).show();
                                        CarNumberCameraActivity.this.finish();
                                    }
                                    // finish does not stop this method, so the spinner is still
                                    // dismissed afterwards.
                                    progressDialog.dismiss();
                            } else if (data != null) {
                                tryCount++;
                                // First and second failures only ask for a retake; the third and
                                // later failures open the dialog, with the spinner left showing
                                // until a button is chosen.
                                if (tryCount < 3) {
                                    Toast.makeText(getApplication(), "请重新拍照识别", Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                } else {
                                    Toast.makeText(getApplication(), data.getReturnMessage(), Toast.LENGTH_LONG).show();

                                    DialogCommon dialog = new DialogCommon(CarNumberCameraActivity.this);
                                    String type = "";
                                    SpannableString msp;
                                    // newIsAudit "0" labels the manual button "手动修改"; otherwise it
                                    // is labeled "提交审核". The two messages differ only in one word.
                                    if ("0".equals(data.getNewIsAudit())) {
                                        type = "手动修改";
                                        msp = new SpannableString("修改结果将会被系统自动记录，由运输管理人员进行集中检查~\n注意：请保证车牌信息无误，否则您将面临考核和重额罚款!");

                                    } else {
                                        type = "提交审核";
                                        msp = new SpannableString("修改结果将会被系统自动记录，由运输管理人员进行集中审核~\n注意：请保证车牌信息无误，否则您将面临考核和重额罚款!");
                                    }


                                    // Spans use fixed indices for both messages: 0–28 is the first
                                    // sentence at 16sp, and 28–56 is the newline plus the warning
                                    // at 14sp in red. Editing the text requires new indices,
                                    // because setSpan throws when an end passes the text length.
                                    msp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(CarNumberCameraActivity.this, 16)), 0, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    msp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(CarNumberCameraActivity.this, 14)), 28, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 28, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    dialog.setMessage(msp);
                                    dialog.setPositiveButton("重拍", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retake re-applies the night torch and hides the
                                            // spinner; tryCount is kept, so the next failure opens
                                            // the dialog again.
                                            checkTime();
                                            progressDialog.dismiss();
                                        }
                                    });
                                    dialog.setNegativeButton(type, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Manual path: the photo and server data are handed on
                                            // through goResult.
                                            goResult(data, jpeg, progressDialog, stringExtra);
                                        }
                                    });
                                    dialog.show();
                                    if (dialog.getPositiveBtn() != null) {
                                        dialog.getPositiveBtn().setTextColor(Color.parseColor("#0076FF"));
                                        TextPaint tp = dialog.getPositiveBtn().getPaint();
                                        if (tp != null) tp.setFakeBoldText(true);
                                    }
                                    if (dialog.getNegativeBtn() != null) {
                                        dialog.getNegativeBtn().setTextColor(Color.parseColor("#0076FF"));
                                    }

                                }
                            } else {
                                // A null reply is treated as a recognition failure and closes the
                                // screen.
                                progressDialog.dismiss();

                                Toast.makeText(getApplication(), "识别失败", Toast.LENGTH_LONG).show();

                                finish();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            // Network failure closes the screen after a toast, without changing
                            // tryCount.
                            Toast.makeText(getApplication(), "服务器连接失败", Toast.LENGTH_LONG).show();


                            progressDialog.dismiss();
                            finish();

                        }
                    });


                } else {
                    Toast.makeText(getApplication(), "拍摄失败", Toast.LENGTH_LONG).show();
                    finish();

                }
            }

            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
                mOrientation = orientation;
                Log.i("onOrientationChanged", mOrientation + "");
            }

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);

                checkTime();
            }
        });
    }

    /**
     * Forces the torch on and hides the light checkbox when the hour is 17 or later, before 7, or
     * exactly 07:00:00. For example, 18:30 and 06:59 turn it on, and 07:00:01 does not. It never
     * turns the torch off.
     */
    private void checkTime() {

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        if (hour >= 17 || hour < 7 || (hour == 7 && minute == 0 && second == 0)) {
            mCbLight.setVisibility(View.INVISIBLE);//隐藏闪光灯按钮
            mCameraView.setFlash(Flash.TORCH);//开启闪光灯
        }
    }

    private void goResult(final ResponseIdCarNoBean<CarNum> data, byte[] jpeg, final ProgressDialog progressDialog, final String stringExtra) {

        // Decodes the JPEG asynchronously, saves it to a fresh path from FileUtil.getPhotopath,
        // then starts the result screen with that path, the parcelable return data, the transport
        // number and newIsAudit.
        CameraUtils.decodeBitmap(jpeg, new CameraUtils.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                String mOutputImgPath = FileUtil.getPhotopath();
                FileUtil.saveBitmapToPath(bitmap, mOutputImgPath);
                if (progressDialog.isShowing()) progressDialog.dismiss();
                Intent i = new Intent(CarNumberCameraActivity.this, CarNumberResultActivity.class);
                i.putExtra("file", mOutputImgPath);
                i.putExtra("serverRes", (Parcelable) data.getReturnData());
                i.putExtra(TRANSPORT_NO, stringExtra);
                i.putExtra("newIsAudit", data.getNewIsAudit());
                startActivityForResult(i, ACTIVITY_CAR_RES);
                // Recycling is possible because the result screen receives a file path, not this
                // bitmap.
                bitmap.recycle();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_CAR_RES) {
            // A pass on the result screen is forwarded to this screen's caller as CHECK_SUCCESS.
            if (resultCode == CHECK_SUCCESS) {
                setResult(CHECK_SUCCESS);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;

            case R.id.btn_take_photo:


                // If capturePicture throws, the preview snapshot is taken instead, and
                // onPictureTaken receives its bytes the same way.
                try{
                    mCameraView.capturePicture();
                }catch (Exception e ){
                    e.printStackTrace();
                    mCameraView.captureSnapshot();
                }

                break;

            case R.id.cb_light:

                // The checkbox state switches between torch and off, but checkTime hides this
                // checkbox at night.
                mCameraView.setFlash(mCbLight.isChecked() ? Flash.TORCH : Flash.OFF);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The camera is started on resume and stopped on pause, and checkTime re-applies the torch
        // after each start.
        mCameraView.start();
        checkTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the early return in onCreate, where neither the camera nor the
        // dialog was assigned.
        if (mCameraView != null) mCameraView.destroy();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
