/*
 * Runs a single camera scan and hands the first decoded result to the callback held by the
 * QrManager singleton, then closes. The configuration arrives as a QrConfig in the
 * "extra_this_config" intent extra. initViews copies its scan type, format and center-only flag
 * into Symbol's static fields before initScan wires up the CameraPreview, the ScanView, the title
 * bar and a one-sample SoundPool. onResume and onPause start and stop the preview and the
 * ScanView, and lightClick keeps the title-bar icon and the ScanView light state in step with the
 * flash.
 */
package cn.bertsir.zbar.base;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import cn.bertsir.zbar.ScanCallback;
import cn.bertsir.zbar.view.ScanView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

public class ZbarBaseActivity extends BaseActivity implements View.OnClickListener {
    private QrConfig options;
    private CameraPreview cp;
    private SoundPool soundPool;
    /**
     * Runs when CameraPreview decodes a code. options is non-null here because this callback is
     * only registered inside initScan, which runs after options has been read.
     */
    private ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            if (options.isPlay_sound()){
                // Sound ID 1 is the single sample loaded in initScan. The arguments are full left
                // and right volume, priority 0, no loop and normal playback rate.
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
            if(cp!=null){
                cp.setFlash(false);
            }
            // Without a registered QrManager callback the result is dropped and only a toast is
            // shown. The activity finishes either way.
            if(QrManager.getInstance().getResultCallback()!=null){
                QrManager.getInstance().getResultCallback().onScanSuccess(result);
            }else{
                showToast(ZbarBaseActivity.this,0,"请重试扫码",false);
            }
            finish();
        }
    };

    private ScanView sv;
    private LinearLayout subBackTitle;
    private TextView ivLight;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar_base);
        initViews();
    }

    protected void initViews(){
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Without this extra nothing is set up and cp stays null, so every camera call guarded
            // by cp != null is skipped.
            if (getIntent().hasExtra("extra_this_config")) {
                options = (QrConfig) getIntent().getExtras().get("extra_this_config");
                // Symbol's fields are static, so these values apply process-wide until another
                // scanner activity assigns them again.
                Symbol.scanType = options.getScan_type();
                Symbol.scanFormat = options.getCustombarcodeformat();
                Symbol.is_only_scan_center = options.isOnly_center();
                initScan();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void lightClick() {
        if (cp != null) {
            // The boolean returned by the no-argument setFlash picks the state. True shows
            // topbar_light02 and marks the ScanView light on; false restores topbar_light01 and
            // marks it off.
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
    private void reStart(){
        if (cp != null) {
            cp.start();
        }
        sv.onResume();
    }

    private void lightIconDefault() {
        if (ivLight!=null){
            ivLight.setBackground(getResources().getDrawable(R.drawable.topbar_light01));
        }
    }
    private void initScan() {
        cp = (CameraPreview) findViewById(R.id.cp);
        cp.setScanCallback(resultCallback);
        // Allows up to 10 simultaneous streams on the system audio stream; the last argument is
        // the source quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, QrConfig.getDing_path(), 1);
        sv = (ScanView) findViewById(R.id.sv);
        sv.setType(options.getScan_view_type());
        sv.setShowScanNotice(options.isShow_des());
        sv.setScanNoticeText(options.getDes_text());
        // The ScanView's own light button is hidden, and the title-bar ivLight, shown only when
        // the config asks for it, is the visible flash control. Both routes end in lightClick.
        sv.setShowLight(false);
        sv.setOnFlashClickLisenter(new ScanView.FlashClickListener() {
            @Override
            public void onFlashClick() {
                lightClick();
            }
        });
        sv.startScan();
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subBackTitle.setOnClickListener(this);
        ivLight = (TextView) findViewById(R.id.sub_title_iv_light);
        ivLight.setVisibility(options.isShow_light()?View.VISIBLE:View.GONE);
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
        if(cp!=null){
            cp.setFlash(false);
            cp.stop();
        }
        soundPool.release();
        lightIconDefault();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cp != null) {
            cp.stop();
        }
        sv.onPause();
        lightIconDefault();
    }
}
