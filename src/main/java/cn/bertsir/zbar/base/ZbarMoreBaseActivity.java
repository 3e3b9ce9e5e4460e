/*
 * Abstract base for continuous scanning. Each decoded, non-empty result that passes a 400 ms
 * throttle goes to the subclass's scanResult, and the preview is restarted half a second later so
 * scanning goes on without leaving the screen. Subclasses supply the layout through getLayoutId.
 * onCreate sets that layout, and initViews then binds the title bar; when the "extra_this_config"
 * extra is present, it also reads the QrConfig, fills Symbol's static scan settings and wires up
 * the camera, ScanView and sound. mHandler carries the delayed restarts and is cleared on pause
 * and destroy, so none fire once the activity is off screen.
 */
package cn.bertsir.zbar.base;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.ScanCallback;
import cn.bertsir.zbar.view.ScanView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.utils.AppConstant;

import java.util.Calendar;

public abstract class ZbarMoreBaseActivity extends BaseActivity implements View.OnClickListener {
    private QrConfig options;
    private CameraPreview cp;
    private SoundPool soundPool;

    private ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            if (options.isPlay_sound()) {
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
            // Empty results and results inside the throttle window never reach scanResult, but the
            // sound above still plays for them.
            if (!TextUtils.isEmpty(result)&&checkCanDo()){
                scanResult(result);
            }
            // The restart is scheduled even when the result was throttled. isAutoRestart is read
            // on every result, so setAutoRestart can switch it at any time.
            if (isAutoRestart && mHandler!=null&&!isFinishing()){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(AppConstant.getInstance().getTAG(), "重启扫码");
                        reStartScan();
                    }
                },500);
            }
        }
    };
    private ScanView sv;
    private TextView moreIvLightIcon;
    private RelativeLayout moreIvLight;
    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected TextView subTitleManual;
    /**
     * Time of the last result accepted by checkCanDo. Starting at 0 lets the first result pass.
     */
    private long LAST_RUN_TIME = 0;
    private final int MIN_RUN_DELAY = 400;

    private boolean isShowManual=false;
    private boolean isAutoRestart=true;
    private Handler mHandler=new Handler();

    public QrConfig getOptions() {
        return options;
    }

    /**
     * This flag is only read in initScanTitle during onCreate, so a subclass must call this before
     * super.onCreate for the manual button to appear.
     */
    public void setShowManual(boolean showManual) {
        isShowManual = showManual;
    }

    public void setAutoRestart(boolean autoRestart) {
        isAutoRestart = autoRestart;
    }


    protected abstract int getLayoutId();

    public abstract void scanResult(String scanResult);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        reStartScan();
    }

    // Ignores results that arrive within MIN_RUN_DELAY of the last accepted one
    private boolean checkCanDo(){
        long currentTime= Calendar.getInstance().getTimeInMillis();
        // Example with MIN_RUN_DELAY 400: after a result is accepted at 1000, one at 1300 gives
        // 300 and is dropped without moving LAST_RUN_TIME. One at 1401 gives 401, is accepted, and
        // becomes the new reference.
        if (currentTime-LAST_RUN_TIME>MIN_RUN_DELAY){
            LAST_RUN_TIME=currentTime;
            return true;
        }else{
            return false;
        }
    }

    protected void initViews() {
        initScanTitle();
        initMoreViews();
    }

    private void initScanTitle() {
        subTitle = (TextView) findViewById(R.id.sub_title_tv_name);
        // The title text comes from a string resource, not from the QrConfig.
        subTitle.setText(getString(R.string.unload_scan));
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subBackTitle.setOnClickListener(this);
        moreIvLight = (RelativeLayout) findViewById(R.id.more_iv_light);
        moreIvLight.setOnClickListener(this);
        moreIvLightIcon = (TextView) findViewById(R.id.more_iv_light_icon);
        if(isShowManual){
            subTitleManual=(TextView)findViewById(R.id.sub_title_manual);
            subTitleManual.setVisibility(View.VISIBLE);
            subTitleManual.setOnClickListener(this);
        }
    }

    protected void initMoreViews(){
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (getIntent().hasExtra("extra_this_config")) {
                options = (QrConfig) getIntent().getExtras().get("extra_this_config");
                Symbol.scanType = options.getScan_type();
                Symbol.scanFormat = options.getCustombarcodeformat();
                Symbol.is_only_scan_center = options.isOnly_center();
                initScan();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initScan() {
        cp = (CameraPreview) findViewById(R.id.cp);
        cp.setScanCallback(resultCallback);
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, QrConfig.getDing_path(), 1);
        sv = (ScanView) findViewById(R.id.sv);
        sv.setType(options.getScan_view_type());
        sv.startScan();
        sv.setCornerColor(options.getCORNER_COLOR());
        sv.setLineSpeed(options.getLine_speed());
        sv.setLineColor(options.getLINE_COLOR());
    }

    /**
     * Public so subclasses can restart scanning themselves; onResume and the delayed auto-restart
     * use this same path.
     */
    public void reStartScan() {
        if (cp != null) {
            cp.start();
        }
        sv.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending auto-restart so that reStartScan does not run after teardown.
        mHandler.removeCallbacksAndMessages(null);
        if (cp != null) {
            cp.setFlash(false);
            cp.stop();
        }
        soundPool.release();
        lightIconDefault();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
        if (cp != null) {
            cp.stop();
        }
        sv.onPause();
        lightIconDefault();
    }
    private void lightIconDefault() {
        if (moreIvLightIcon != null) {
            moreIvLightIcon.setBackground(getResources().getDrawable(R.drawable.topbar_light01));
        }
    }

    /**
     * Used by the back button. Subclasses can override it to change how the screen closes.
     */
    public void closeView(){
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more_iv_light) {
            if (cp != null) {
                if (cp.setFlash()) {
                    moreIvLightIcon.setBackground(getResources().getDrawable(R.drawable.topbar_light02));
                } else {
                    moreIvLightIcon.setBackground(getResources().getDrawable(R.drawable.topbar_light01));
                }
            }
        } else if (view.getId() == R.id.sub_back_title) {
            closeView();
        }
    }


}
