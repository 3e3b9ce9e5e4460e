/*
 * Sets up the liveness screen over its lifecycle. onCreate copies the license and model into
 * FILES_PATH, binds the views, hands the camera to the preview view, and registers with
 * STLiveProxy and for the close broadcast. onResume shows the loading view and starts the camera
 * with this activity as frame callback. onPause clears mInputData and stops the camera, and
 * onDestroy drops the receiver. Subclasses supply onPreviewFrame.
 */
package com.sensetime.liveness.silent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensetime.liveness.silent.common.STLiveStrConfig;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The liveness screen's frame: camera preview, notice text and image, countdown and loading view.
 * It copies the license and model from the assets into FILES_PATH, registers itself with
 * STLiveProxy, feeds preview frames to onPreviewFrame and closes on the proxy's close broadcast.
 */
public abstract class STLiveAbstractSilentLivenessActivity extends Activity implements Camera.PreviewCallback {

    /**
     * Each asset is copied under its own name, so its path on disk is FILES_PATH followed by that
     * name.
     */
    private static final String[] ASSET_FILES = {"SenseID_Liveness_Silent.lic", "SenseID_Silent_Liveness.model"};

    protected String FILES_PATH;
    /** True while the SDK accepts frames (set by its listener). */
    protected volatile boolean mInputData = false;
    protected STLiveCameraPreviewView mCameraPreviewView;
    protected STLiveSenseCamera mSenseCamera;
    protected TextView mNoteTextView;
    protected ImageView mNoticeImage;
    protected TextView mTimeCountDown;
    protected View mLoadingView;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_live_activity_silent_liveness);
        // Ends with a separator so an asset name can be appended directly, and must be set before
        // copyAssetFiles runs.
        FILES_PATH = getFilesDir().getAbsolutePath() + File.separator;
        copyAssetFiles();
        mCameraPreviewView = (STLiveCameraPreviewView) findViewById(R.id.st_live_camera_preview);
        mNoteTextView = (TextView) findViewById(R.id.st_live_note);
        mNoticeImage = (ImageView) findViewById(R.id.st_live_notice_image);
        mTimeCountDown = (TextView) findViewById(R.id.st_live_time_count_down);
        mLoadingView = findViewById(R.id.st_live_loading);
        findViewById(R.id.st_live_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSenseCamera = new STLiveSenseCamera();
        // The preview view reads this camera's preview size to map screen rectangles into picture
        // coordinates.
        mCameraPreviewView.setCamera(mSenseCamera);
        STLiveProxy.getInstance().setSTSilentActivity(this);
        // Registered here and unregistered only in onDestroy, so the close broadcast finishes the
        // screen even while it is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter(STLiveStrConfig.RESULT_CLOSING));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again on every resume, before the camera starts.
        mLoadingView.setVisibility(View.VISIBLE);
        mSenseCamera.start(this);
    }

    @Override
    protected void onPause() {
        // Cleared before the camera stops, so the screen no longer counts as accepting frames once
        // it is paused.
        mInputData = false;
        mSenseCamera.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /** Copies each bundled file that is not yet in FILES_PATH; a file the APK lacks is skipped. */
    private void copyAssetFiles() {
        for (String name : ASSET_FILES) {
            File target = new File(FILES_PATH + name);
            // A file already present is kept as is and never copied again.
            if (target.isFile()) {
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = getAssets().open(name);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // The output is closed first and then nulled, so the finally block does not close
                // it a second time; a failing close lands in the catch below.
                out.close();
                out = null;
                in.close();
                in = null;
            } catch (Exception e) {
                // not bundled or not fully written: the SDK reports the missing file
                closeQuietly(out);
                out = null;
                // Removes a partly written file; otherwise the isFile check above would keep the
                // truncated copy on later launches.
                target.delete();
            } finally {
                closeQuietly(out);
                closeQuietly(in);
            }
        }
    }

    /**
     * Ignores any close failure, and accepts null so the finally block can pass streams that were
     * never opened or were already closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
