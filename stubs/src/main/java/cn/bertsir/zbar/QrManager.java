// Stand-in for zBarLibary's cn.bertsir.zbar.QrManager (jitpack only, not served): builds the scan
// settings and starts the app's scan screens (cn.bertsir.zbar.base.*) with them; keeps the
// callback that the single-scan screens hand their result to.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

public class QrManager {
    public static final String EXTRA_CONFIG = "extra_this_config";
    private static final String SINGLE_SCAN_SCREEN = "cn.bertsir.zbar.base.ZbarBaseActivity";
    private static final String QR_SCAN_SCREEN = "cn.bertsir.zbar.base.ZbarQrBaseActivity";

    private static final QrManager INSTANCE = new QrManager();
    private QrConfig options;
    private OnScanResultCallback resultCallback;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    /** Settings for a screen that scans once. */
    public QrManager init() {
        return init("扫描");
    }

    public QrManager init(String title) {
        options = new QrConfig.Builder()
                .setTitleText(title)
                .setShowLight(true)
                .setShowDes(false)
                .setPlaySound(true)
                .setScanType(QrConfig.TYPE_ALL)
                .setScanViewType(1)
                .setTitleTextColor(Color.WHITE)
                .create();
        return this;
    }

    /** Settings for a screen that scans continuously. */
    public QrManager initMore() {
        options = new QrConfig.Builder()
                .setShowLight(true)
                .setShowDes(false)
                .setPlaySound(true)
                .setScanType(QrConfig.TYPE_ALL)
                .setScanViewType(1)
                .create();
        return this;
    }

    public OnScanResultCallback getResultCallback() {
        return resultCallback;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        resultCallback = callback;
        start(activity, new Intent().setClassName(activity, SINGLE_SCAN_SCREEN), null);
    }

    /** The QR screen builds its own settings. */
    public void startQrScan(Activity activity, OnScanResultCallback callback) {
        resultCallback = callback;
        start(activity, new Intent().setClassName(activity, QR_SCAN_SCREEN), null);
    }

    public void startMoreScan(Activity activity, Class<? extends Activity> screen) {
        start(activity, new Intent(activity, screen), null);
    }

    public void startMoreScanWithBundle(Activity activity, Class<? extends Activity> screen, Bundle bundle) {
        start(activity, new Intent(activity, screen), bundle);
    }

    private void start(Activity activity, Intent intent, Bundle bundle) {
        if (QrConfig.getDing_path() == 0) {
            // the library's own "ding": the raw sound "qrcode" of the host app
            new QrConfig.Builder().setDingPath(activity.getResources()
                    .getIdentifier("qrcode", "raw", activity.getPackageName()));
        }
        if (options == null) {
            init();
        }
        intent.putExtra(EXTRA_CONFIG, options);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }
}
