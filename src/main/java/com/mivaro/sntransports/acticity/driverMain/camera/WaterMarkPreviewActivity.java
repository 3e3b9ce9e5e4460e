/*
 * Shows the photo whose path arrives in the "PATH" extra and stamps it with a watermark. The stamp
 * uses the server date and time, a reverse-geocoded address and the coordinates held by the
 * application object, and it overwrites the same file. initData decodes the image and starts two
 * asynchronous requests: one fills dateTime, and the reverse-geocode callback calls drawWaterMark.
 * Save or confirm also calls drawWaterMark, and the waterMarked flag makes the stamp happen only
 * once, using whatever date and address have arrived by then. Delete and back both remove the
 * file.
 */
package com.mivaro.sntransports.acticity.driverMain.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.AmapNavigationUtils;
import com.mivaro.sntransports.bean.ResponseBaseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class WaterMarkPreviewActivity extends BaseActivity implements View.OnClickListener {

    private AmapNavigationUtils amapNavigationUtils;
    protected ImageView ivImage;
    protected TextView tvDelete;
    protected ImageButton btnSave;
    protected TextView ivShare;
    protected TextView btnConfirm;
    private String savePath;
    private String currentAddress;
    protected RelativeLayout bottom;
    /**
     * Read from the "SHARE" extra, default true; when false, initView shows only the confirm
     * button and hides share and save.
     */
    private boolean needShare = true;
    // 逆地址编码
    private GeoCoder geoCoder;
    private ReverseGeoCodeOption option;
    private Bitmap mBitmap;
    private Bitmap waterMark;
    /**
     * Set by the first drawWaterMark call, so a later call from the geocode callback or a button
     * does not stamp the image twice.
     */
    private boolean waterMarked;
    /**
     * Starts empty, so a stamp drawn before the server replies uses "" for both text parts; a
     * reply "A B" is split on the space into index 0 "A" and index 1 "B".
     */
    private String[] dateTime = new String[]{};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_water_mark_preview);
        // Must run before initView, which reads needShare, and before initData, which decodes
        // savePath.
        handleIntent();
        initView();
        initData();
    }

    private void handleIntent() {
        savePath = getIntent().getStringExtra("PATH");
        needShare = this.getIntent().getBooleanExtra("SHARE", true);
    }

    @Override
    public void onClick(View v) {
        // Deleting finishes without setResult, so the caller gets the default RESULT_CANCELED.
        if (v.getId() == R.id.tvDelete) {
            File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
            finish();
        } else if (v.getId() == R.id.btnSave || v.getId() == R.id.iv_confirm) {
            // If the geocode callback already stamped and saved the file, this returns at once;
            // the bitmap is recycled only after it has been written to savePath.
            drawWaterMark();
            mBitmap.recycle();
            refreshAlbum();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (v.getId() == R.id.iv_share) {
            // The share intent gets a file or content URI from getFileUri depending on the SDK
            // level.
            Uri imgUri = getFileUri(new File(savePath));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, imgUri);
            intent.setType("image/*");
            intent = Intent.createChooser(intent, "分享");
            startActivity(intent);

        }else if (v.getId() == R.id.ivImage){
            // Tapping the image toggles the bottom button bar.
            if (bottom.getVisibility() == View.GONE) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back discards the captured file just like the delete button.
        super.onBackPressed();
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void initView() {
        ivImage = (ImageView) findViewById(R.id.ivImage);
        ivImage.setOnClickListener(this);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(this);
        btnSave = (ImageButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        ivShare = (TextView) findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        btnConfirm = (TextView) findViewById(R.id.iv_confirm);
        btnConfirm.setOnClickListener(this);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        if (!needShare) {
            btnConfirm.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
        }
        option = new ReverseGeoCodeOption();
        geoCoder = GeoCoder.newInstance();
    }

    private void refreshAlbum() {
        try {
            // Copies the file into the system image store; a missing file is only logged, and the
            // scanner broadcast below is still sent.
            MediaStore.Images.Media.insertImage(this.getContentResolver(), savePath, new File(savePath).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(savePath));
        intent.setData(uri);
        sendBroadcast(intent);
    }

    private void initData() {
        // BitmapFactory.decodeFile returns null when the path cannot be decoded, and that null is
        // what drawWaterMark later passes on.
        mBitmap = BitmapFactory.decodeFile(savePath);
        ivImage.setImageBitmap(mBitmap);
        waterMark = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_app_water_mark);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude())));

        new DataSource().getSystemCurrentDate(new IOKHttpCallBack<ResponseBaseBean<String>>() {
            @Override
            public void onSuccess(ResponseBaseBean<String> data) {
                // Only return code "S" is accepted; any other reply, or a failure, leaves dateTime
                // empty.
                if (null == data || !"S".equals(data.getReturnCode())) {

                    return;
                }
                dateTime = data.getData().split(" ");
            }

            @Override
            public void onFailed(String error) {

            }
        });
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                currentAddress = geoCodeResult.getAddress();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // When the result or its location or address is null, currentAddress keeps its old
                // value (null at first), and the stamp is still drawn below.
                if (null == reverseGeoCodeResult || null == reverseGeoCodeResult.getLocation() || null == reverseGeoCodeResult.getAddress()) {

                } else {
                    currentAddress = reverseGeoCodeResult.getAddress();
                }
                drawWaterMark();
            }
        });
    }

    private void drawWaterMark() {
        if (waterMarked) return;
        waterMarked = true;
        // Index 1 of dateTime goes first and index 0 second; with an empty array both become "",
        // and the coordinate text reads "坐标：lat,lng".
        mBitmap = FileUtil.addWaterMark(mBitmap, dateTime.length > 1 ? dateTime[1] : "", dateTime.length > 0 ? dateTime[0] : "",
                currentAddress, "坐标：" + SNTransportApplication.getInstance().getmLatitude() + "," + SNTransportApplication.getInstance().getmLongitude(), null, waterMark);
        ivImage.setImageBitmap(mBitmap);
        // Overwrites the original photo at savePath, which is the file that refreshAlbum and
        // sharing later use.
        FileUtil.saveBitmapToPath(mBitmap, savePath);
    }

    private Uri getFileUri(File file) {
        Uri imgUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imgUri = Uri.fromFile(file);
        } else {
            imgUri = FileProvider.getUriForFile(this, "com.mivaro.sntransports.fileprovider", file);
        }
        return imgUri;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder created in initView.
        if (null != geoCoder) geoCoder.destroy();
    }
}
