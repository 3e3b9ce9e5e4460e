/*
 * Camera screen that saves a photo to the path given in its intent, optionally with a screenshot
 * of a live AMap view drawn onto it as a watermark. onCreate reads the intent extras before
 * binding views, because the keepMap flag decides how the map toggle starts, then wires the
 * controls and the map. A shutter press ends in the camera listener, which either saves the
 * decoded photo directly or waits for the asynchronous map screenshot and saves the composite.
 * After saving, the activity either returns RESULT_OK itself or opens WaterMarkPreviewActivity
 * with request code 0 and relays that screen's OK result to its own caller.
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
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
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
@Deprecated
public class WaterMarkCameraActivity extends BaseActivity {

    protected CameraView mCameraView;
    protected MapView snapMap;
    protected CheckBox cbMap;
    protected CheckBox cbLight;
    protected ImageButton btnTakePhoto;
    protected ImageView ivClose;
    /**
     * Map controller obtained from snapMap in initMap; the picture callback later asks it for the
     * screenshot, so it must be set before any capture.
     */
    protected AMap mAmap;
    /**
     * From the KEEP_MAP extra, default true; false unchecks and hides the map toggle in onCreate.
     */
    private boolean keepMap = true;
    private boolean needShare = true;
    /**
     * From the IS_FROM_REPORT extra; when true the activity finishes with RESULT_OK right after
     * saving instead of opening the preview.
     */
    private boolean isFromReport;
    /**
     * From the PATH extra and null when absent; both save branches write here and pass the same
     * path on to the preview.
     */
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_water_mark_camera);

        // Only shows a dialog when a permission is missing, so the rest of onCreate still runs;
        // the dialog's button is what finishes the activity.
        checkPermission();
        // Must run before the keepMap check below, which reads the value set here.
        handleIntent();
        initView();
        // initView has already registered the toggle's listener, so a change of checked state here
        // also sets the map's visibility.
        if (!keepMap) {
            cbMap.setChecked(false);
            cbMap.setVisibility(View.GONE);
        } else {
            cbMap.setChecked(true);
            cbMap.setVisibility(View.VISIBLE);
        }
        // MapView needs the saved state forwarded here; the later lifecycle methods forward
        // onResume, onPause and onDestroy in the same way.
        initMap(savedInstanceState);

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
                // INVISIBLE keeps the map's place in the layout; the picture callback reads this
                // visibility to choose between plain and composite saving.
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
                // If the full capture throws, a snapshot of the preview is taken instead, and its
                // result comes back through the same listener.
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

        // Picks the biggest size within 1080 wide and 1920 high; e.g. of 720x1280, 1080x1920 and
        // 1440x2560, the last exceeds both limits, so 1080x1920 is chosen.
        SizeSelector width = SizeSelectors.maxWidth(1080);
        SizeSelector height = SizeSelectors.maxHeight(1920);
        SizeSelector dimensions = SizeSelectors.and(width, height, SizeSelectors.biggest());
        mCameraView.setPictureSize(dimensions);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                // A null JPEG leaves nothing saved and the screen open for another try.
                if (jpeg == null) {
                    return;
                }
                // Final so the screenshot callback can draw it; in both branches it is recycled
                // only after its last use.
                final Bitmap photoBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);

                // Map hidden: the photo is saved unscaled at its captured size, with no overlay.
                if (snapMap.getVisibility() != View.VISIBLE) {
                    FileUtil.saveBitmapToPath(photoBitmap, savePath);
                    photoBitmap.recycle();
                    if (isFromReport) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Intent intentPreviewer = new Intent(WaterMarkCameraActivity.this, WaterMarkPreviewActivity.class);
                        intentPreviewer.putExtra("PATH", savePath);
                        intentPreviewer.putExtra("SHARE", needShare);
                        // Request code 0 is the one onActivityResult checks.
                        startActivityForResult(intentPreviewer, 0);
                    }
                    return;
                }

                // Both rectangles are in screen coordinates, so subtracting the camera's origin
                // gives the map's position inside the output image.
                final Rect rectMap = new Rect();
                snapMap.getGlobalVisibleRect(rectMap);
                final Rect rectCamera = new Rect();
                mCameraView.getGlobalVisibleRect(rectCamera);

                // The screenshot arrives later on a callback, so saving and navigation for the
                // overlay case happen only inside it.
                mAmap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                        // The output has the size of the camera view's visible area, not of the
                        // photo. The photo is scaled to fill that area, so the whole picture is
                        // kept and matches the on-screen layout. RGB_565 keeps no alpha.
                        Bitmap bitmapResult = Bitmap.createBitmap(rectCamera.width(), rectCamera.height(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmapResult);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        canvas.drawBitmap(photoBitmap, null, new Rect(0, 0, rectCamera.width(), rectCamera.height()), paint);
                        // The map is drawn at its own size at the offset; e.g. camera at (0, 100)
                        // and map at (30, 1400) put the map at (30, 1300) in the output.
                        canvas.drawBitmap(bitmap, rectMap.left - rectCamera.left, rectMap.top - rectCamera.top, paint);
                        FileUtil.saveBitmapToPath(bitmapResult, savePath);
                        // None of the three bitmaps is used again after saving.
                        bitmapResult.recycle();
                        photoBitmap.recycle();
                        bitmap.recycle();

                        if (isFromReport) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Intent intent = new Intent(WaterMarkCameraActivity.this, WaterMarkPreviewActivity.class);
                            intent.putExtra("PATH", savePath);
                            intent.putExtra("SHARE", needShare);
                            // Only this path suppresses the transition animation into the preview.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(intent, 0);
                        }
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int i) {
                    }
                });
            }
        });
    }

    private void initMap(Bundle savedInstanceState) {
        snapMap.onCreate(savedInstanceState);

        mAmap = snapMap.getMap();
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        // Starts at zoom level 16; later location updates only move the centre, keeping this zoom.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
        mAmap.setMyLocationEnabled(true);
        mAmap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Only a fix whose extras carry errorCode 0 recentres the map; Bundle.getInt
                // returns 0 for a missing key, so extras without errorCode also pass.
                if (location != null) {
                    Bundle bundle = location.getExtras();
                    if (bundle != null) {
                        int errorCode = bundle.getInt("errorCode");
                        if (errorCode == 0) {
                            mAmap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                        }
                    }
                }
            }
        });
        mAmap.setTrafficEnabled(true);
    }

    private void checkPermission() {
        // Runtime permissions apply from API 23; below that this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogCommon dialogCommon = new DialogCommon(this);
            // Both checks use one dialog object, and its positive button finishes the activity.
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
        // Preview finished with OK: pass RESULT_OK to this screen's caller and close, so the user
        // is not returned to the camera.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Camera and map run only while the screen is in the foreground, paired with the stop
        // calls in onPause.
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
        // destroy releases the camera; the map is destroyed after it.
        mCameraView.destroy();
        snapMap.onDestroy();
    }
}
