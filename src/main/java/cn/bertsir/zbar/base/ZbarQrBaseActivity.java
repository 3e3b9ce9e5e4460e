/*
 * Runs a single QR scan with a fixed configuration built in code rather than taken from the
 * intent, then passes the result to the QrManager singleton's callback and finishes. onCreate sets
 * the layout, recolors the status bar and calls initViews. initViews builds the QrConfig, copies
 * its scan type, format and center-only flag into Symbol's static fields, and then wires up the
 * CameraPreview, ScanView, title bar and a one-sample SoundPool. The flash is controlled through
 * the ScanView's own light button. The flash icon and ScanView light state are reset to off
 * whenever a result arrives or the activity pauses or is destroyed.
 */
package cn.bertsir.zbar.base;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import cn.bertsir.zbar.ScanCallback;
import cn.bertsir.zbar.view.ScanView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

public class ZbarQrBaseActivity extends BaseActivity implements View.OnClickListener {
    private QrConfig options;
    private CameraPreview cp;
    private SoundPool soundPool;
    private ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            // options is set before this runs, because initQrConfig builds it before initScan
            // registers this callback.
            if (options.isPlay_sound()) {
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
            if (cp != null) {
                cp.setFlash(false);
                // Resets the title-bar icon and the ScanView light state so the UI does not show
                // the flash as on after it has been switched off.
                ivLight.setBackground(getResources().getDrawable(R.drawable.topbar_light01));
                sv.setLightState(false);
            }
            // Unlike ZbarBaseActivity there is no null check here, so a QrManager result callback
            // must be registered before this activity is started.
            QrManager.getInstance().getResultCallback().onScanSuccess(result);
            finish();
        }
    };
    private ScanView sv;
    private LinearLayout subBackTitle;
    private RelativeLayout subFrame;
    private TextView ivLight;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar_base);
        setStatusBarColor(getResources().getColor(R.color.textColorNormal));
        initViews();
    }
    private void setStatusBarColor(int statusColor){
        // Window.setStatusBarColor exists from API 21. It only takes effect while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is cleared, which
        // is why the two flag calls come before it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window=getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            // Clearing all system UI flags drops any fullscreen or light-status-bar mode set
            // earlier, so the bar shows in the chosen color.
            window.getDecorView().setSystemUiVisibility(0);
            ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            // The first child of the content frame is the inflated layout. Turning off
            // fitsSystemWindows stops it padding itself for system window insets, and
            // requestApplyInsets makes that change take effect.
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
                ViewCompat.requestApplyInsets(mChildView);
            }
        }
    }

    protected void initViews() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            initQrConfig();
            // Runs after initQrConfig, so options is set here. An exception anywhere in this block
            // is only printed, and the rest of the setup is skipped.
            Symbol.scanType = options.getScan_type();
            Symbol.scanFormat = options.getCustombarcodeformat();
            Symbol.is_only_scan_center = options.isOnly_center();
            initScan();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initQrConfig() {
        // Each setter fixes one part of the scan: hint text, title, colors, scan line speed, scan
        // and view types, barcode format, sound, and center-only scanning.
        options = new QrConfig.Builder()
                .setDesText(getString(R.string.scan_tips_qrcode))
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(false)
                .setCornerColor(Color.parseColor("#50E3C2"))
                .setLineColor(Color.parseColor("#50E3C2"))
                .setLineSpeed(3000)
                .setScanType(1)
                .setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true)
                .setDingPath(R.raw.qrcode)
                .setIsOnlyCenter(true)
                .setTitleText("扫描")
                .setTitleBackgroudColor(Color.parseColor("#262020"))
                .setTitleTextColor(Color.WHITE)
                .create();
    }

    private void lightClick() {
        if (cp != null) {
            if (cp.setFlash()) {
                ivLight.setBackground(getResources().getDrawable(R.drawable.topbar_light02));
                sv.setLightState(true);
            } else {
                ivLight.setBackground(getResources().getDrawable(R.drawable.topbar_light01));
                sv.setLightState(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sub_title_iv_light) {
            lightClick();
        } else if (view.getId() == R.id.sub_back_title) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reStart();
    }

    private void reStart() {
        if (cp != null) {
            cp.start();
        }
        sv.onResume();
    }

    private void lightIconDefault() {
        if (ivLight != null) {
            ivLight.setBackground(getResources().getDrawable(R.drawable.topbar_light01));
        }
    }

    private void initScan() {
        cp = (CameraPreview) findViewById(R.id.cp);
        cp.setScanCallback(resultCallback);
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // The sound resource comes from QrConfig's static getter rather than from options. Sound
        // ID 1 in the result callback refers to this single load.
        soundPool.load(this, QrConfig.getDing_path(), 1);
        sv = (ScanView) findViewById(R.id.sv);
        sv.setType(options.getScan_view_type());
        sv.setShowScanNotice(options.isShow_des());
        sv.setScanNoticeText(options.getDes_text());
        // Here the ScanView's own light button carries the flash control, while the title-bar
        // ivLight below is hidden. Both still lead to lightClick.
        sv.setShowLight(options.isShow_light());
        sv.setOnFlashClickLisenter(new ScanView.FlashClickListener() {
            @Override
            public void onFlashClick() {
                lightClick();
            }
        });
        sv.startScan();
        subFrame = (RelativeLayout) findViewById(R.id.sub_title_frame);
        subFrame.setBackground(getResources().getDrawable(R.drawable.shape_light_black));
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subBackTitle.setOnClickListener(this);
        ivLight = (TextView) findViewById(R.id.sub_title_iv_light);
        ivLight.setVisibility(View.GONE);
        ivLight.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.sub_title_tv_name);
        tvTitle.setText(options.getTitle_text());
        tvTitle.setTextColor(options.getTITLE_TEXT_COLOR());
        sv.setCornerColor(options.getCORNER_COLOR());
        sv.setLineSpeed(options.getLine_speed());
        sv.setLineColor(options.getLINE_COLOR());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cp != null) {
            cp.setFlash(false);
            cp.stop();
            ivLight.setBackground(getResources().getDrawable(R.drawable.topbar_light01));
            sv.setLightState(false);
        }
        soundPool.release();
        lightIconDefault();

    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the camera stops, and the icon and ScanView light state are reset to off,
        // matching what the result callback does.
        if (cp != null) {
            cp.stop();
            ivLight.setBackground(getResources().getDrawable(R.drawable.topbar_light01));
            sv.setLightState(false);

        }
        sv.onPause();
        lightIconDefault();
    }
}
