/*
 * Camera screen built on the Baidu map and location SDKs that saves a photo to the intent's path,
 * optionally with a snapshot of the live map drawn over it. onCreate reads the extras, wires the
 * controls, then configures the map and starts a LocationClient inside one try block, so a failure
 * there is only logged and onCreate still completes. Location fixes from the client recentre the
 * map; a shutter press flows through the camera listener into either a plain save or an
 * asynchronous map snapshot that is composited and saved. After saving, the screen either returns
 * RESULT_OK or opens WaterMarkPreviewActivity with request code 0 and relays its OK result.
 */
package com.mivaro.sntransports.acticity.driverMain.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SizeSelector;
import com.otaliastudios.cameraview.SizeSelectors;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.utils.FileUtil;

/**
 * @desc 水印相机
 */
public class WaterMarkCameraBLbsActivity extends BaseActivity {

    protected CameraView mCameraView;
    /**
     * Baidu MapView; no saved state is forwarded to it, and the lifecycle methods below forward
     * resume, pause and destroy.
     */
    protected MapView snapMap;
    protected CheckBox cbMap;
    protected CheckBox cbLight;
    protected ImageButton btnTakePhoto;
    protected ImageView ivClose;
    /**
     * From the KEEP_MAP extra, default true; false unchecks and hides the map toggle in onCreate.
     */
    private boolean keepMap = true;
    private boolean needShare = true;
    /**
     * From the IS_FROM_REPORT extra; true means finish with RESULT_OK right after saving, with no
     * preview.
     */
    private boolean isFromReport;
    /**
     * From the PATH extra and null when absent; target of both save branches and passed on to the
     * preview.
     */
    private String savePath;
    /**
     * Created in initMap and started in onCreate; stays null if initMap throws before creating it,
     * which onDestroy checks.
     */
    private LocationClient locationClient;
    /**
     * Holds high-accuracy mode plus the address and location-description requests applied to the
     * client in initMap.
     */
    private LocationClientOption mLocationClientOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_water_mark_camera_lbs);

        // Only shows a dialog when a permission is missing; onCreate continues, and the dialog's
        // button is what finishes the activity.
        checkPermission();
        // Must run before the keepMap check below, which reads the value set here.
        handleIntent();
        initView();
        // initView has already registered the toggle listener, so a change of checked state here
        // also sets the map's visibility.
        if (!keepMap) {
            cbMap.setChecked(false);
            cbMap.setVisibility(View.GONE);
        } else {
            cbMap.setChecked(true);
            cbMap.setVisibility(View.VISIBLE);
        }
        // initMap and start share the try block: if initMap throws, start is skipped and the
        // exception is only printed.
        try {
            initMap();
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        savePath = intent.getStringExtra("PATH");
        needShare = getIntent().getBooleanExtra("SHARE", true);
        isFromReport = getIntent().getBooleanExtra("IS_FROM_REPORT", false);
        keepMap = getIntent().getBooleanExtra("KEEP_MAP", true);
    }

    private void initView() {
        mCameraView = findViewById(R.id.camera_view);
        snapMap = findViewById(R.id.snap_map);
        cbMap = findViewById(R.id.cb_map);
        cbLight = findViewById(R.id.cb_light);
        btnTakePhoto = findViewById(R.id.btn_take_photo);
        ivClose = findViewById(R.id.iv_close);

        cbMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // INVISIBLE keeps the map's layout slot; the picture callback reads this
                // visibility to pick plain or composite saving.
                if (isChecked) {
                    snapMap.setVisibility(View.VISIBLE);
                } else {
                    snapMap.setVisibility(View.INVISIBLE);
                }
            }
        });

        cbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCameraView.setFlash(isChecked ? Flash.TORCH : Flash.OFF);
            }
        });

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failing full capture falls back to a preview snapshot, whose result is
                // delivered to the same listener.
                try {
                    mCameraView.capturePicture();
                } catch (Exception e) {
                    e.printStackTrace();
                    mCameraView.captureSnapshot();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Biggest picture size within 1080 wide and 1920 high; e.g. of 720x1280, 1080x1920 and
        // 1440x2560 the last exceeds both limits, so 1080x1920 wins.
        SizeSelector width = SizeSelectors.maxWidth(1080);
        SizeSelector height = SizeSelectors.maxHeight(1920);
        SizeSelector dimensions = SizeSelectors.and(width, height, SizeSelectors.biggest());
        mCameraView.setPictureSize(dimensions);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                // A null JPEG saves nothing and leaves the screen open for another try.
                if (jpeg == null) {
                    return;
                }
                // Final so the snapshot callback can draw it; each branch recycles it only after
                // its last use.
                final Bitmap photoBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);

                // Map hidden: the photo is saved at its captured size with no overlay.
                if (snapMap.getVisibility() != View.VISIBLE) {
                    FileUtil.saveBitmapToPath(photoBitmap, savePath);
                    photoBitmap.recycle();

                    if (isFromReport) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Intent intentPreviewer = new Intent(WaterMarkCameraBLbsActivity.this, WaterMarkPreviewActivity.class);
                        intentPreviewer.putExtra("PATH", savePath);
                        intentPreviewer.putExtra("SHARE", needShare);
                        // Request code 0 is the one onActivityResult checks.
                        startActivityForResult(intentPreviewer, 0);
                    }
                    return;
                }

                // Both rectangles are in screen coordinates, so their difference is the map's
                // offset inside the output image.
                final Rect rectMap = new Rect();
                snapMap.getGlobalVisibleRect(rectMap);
                final Rect rectCamera = new Rect();
                mCameraView.getGlobalVisibleRect(rectCamera);

                // The snapshot is delivered later, so saving and navigation for the overlay case
                // happen only in this callback.
                snapMap.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        // The output has the size of the camera view's visible area, not of the
                        // photo. The photo is scaled to fill that area, so the whole picture is
                        // kept and matches the on-screen layout. RGB_565 keeps no alpha.
                        Bitmap bitmapResult = Bitmap.createBitmap(rectCamera.width(), rectCamera.height(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmapResult);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        canvas.drawBitmap(photoBitmap, null, new Rect(0, 0, rectCamera.width(), rectCamera.height()), paint);
                        // The map is drawn unscaled at the offset; e.g. camera at (0, 100) and map
                        // at (30, 1400) put the map at (30, 1300) in the output.
                        canvas.drawBitmap(bitmap, rectMap.left - rectCamera.left, rectMap.top - rectCamera.top, paint);
                        FileUtil.saveBitmapToPath(bitmapResult, savePath);
                        // None of the three bitmaps is used after saving.
                        bitmapResult.recycle();
                        photoBitmap.recycle();
                        bitmap.recycle();

                        if (isFromReport) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Intent intent = new Intent(WaterMarkCameraBLbsActivity.this, WaterMarkPreviewActivity.class);
                            intent.putExtra("PATH", savePath);
                            intent.putExtra("SHARE", needShare);
                            // Only this path suppresses the transition animation into the preview.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(intent, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Configures the map layer first, then builds the location client and its listener; the caller
     * starts the client, and any exception here propagates to onCreate's try block.
     */
    private void initMap() throws Exception {
        snapMap.getMap().setMyLocationEnabled(true);// 开启图层定位

        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        MyLocationConfiguration config = new MyLocationConfiguration(locationMode, false, null);// 定位方向
        snapMap.getMap().setMyLocationConfigeration(config);// 设置配置属性
        // Zoom gestures are off and the zoom buttons hidden, so the user cannot change the zoom
        // level set next.
        snapMap.getMap().getUiSettings().setZoomGesturesEnabled(false);
        snapMap.showZoomControls(false);
        // Location fixes below change only the centre, so the map keeps this zoom level of 16.
        snapMap.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        locationClient = new LocationClient(getApplicationContext());
        mLocationClientOption = new LocationClientOption();
        mLocationClientOption.setLocationMode(
                LocationClientOption.LocationMode.Hight_Accuracy);
        mLocationClientOption.setIsNeedAddress(true);// 可选，设置是否需要地址信息
        mLocationClientOption.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
        locationClient.setLocOption(mLocationClientOption);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Only GPS and network fixes recentre the map; any other location type is ignored.
                // The jump is immediate, unlike the animated move on a click of the location icon.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                        || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    snapMap.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                }
            }
        });
        // Tapping the my-location icon animates the map to the layer's current location data.
        snapMap.getMap().setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
            /**
             * 地图我的位置图标点击事件回调函数
             * */
            @Override
            public boolean onMyLocationClick() {
                // 获取我的位置信息
                MyLocationData data = snapMap.getMap().getLocationData();
                // 以动画移动到我的位置
                snapMap.getMap().animateMapStatus(
                        MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
                return false;
            }
        });
        snapMap.getMap().setTrafficEnabled(true);//开启实时路况
    }

    private void checkPermission() {
        // Runtime permissions apply from API 23; below that nothing is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogCommon dialogCommon = new DialogCommon(this);
            // Both checks share one dialog object whose positive button finishes the activity.
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                dialogCommon.setMessage("请到设置中开启相机权限，否则无法使用此功能");
                dialogCommon.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialogCommon.show();
            }
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                dialogCommon.setMessage("请到设置中开启存储权限，否则无法使用此功能");
                dialogCommon.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialogCommon.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preview returned OK: pass RESULT_OK to this screen's caller and close, skipping the
        // camera on the way back.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Camera and map run only in the foreground, paired with the stop calls in onPause.
        mCameraView.start();
        snapMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraView.stop();
        snapMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera before the location client and the map are shut down.
        mCameraView.destroy();

        // Null when initMap failed before creating the client.
        if (locationClient != null) {
            locationClient.stop();
        }
        snapMap.onDestroy();
    }
}
