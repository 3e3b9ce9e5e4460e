package com.sensetime.liveness.silent.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.sensetime.liveness.silent.STLiveSilentLivenessActivity;
import com.sensetime.liveness.silent.util.STLivePermissionUtil;
import com.sensetime.sample.common.R;

import java.util.Map;

public class STLivePreCehckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissionCheck();
    }

    private void initPermissionCheck() {
        Map<String, Boolean> results = STLivePermissionUtil.checkAppPermissions(this, Manifest.permission.CAMERA);
        // Only CAMERA is checked, so the map has exactly one entry and index 0 is its grant state.
        if (results != null && (Boolean) results.values().toArray()[0]) {
            toSilentLive();
        } else {
            // The camera is requested unless the system says a rationale should be shown (it was
            // refused before). Then the tip is shown and the screen closes.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                STLivePermissionUtil.applyAppPermissions(this, 0, Manifest.permission.CAMERA);
            } else {
                Toast.makeText(this, getResources().getString(R.string.st_live_tip), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers an empty result array
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toSilentLive();
        } else {
            // Refused now or before for good: the tip points to the settings.
            Toast.makeText(this, getResources().getString(R.string.st_live_tip), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void toSilentLive() {
        Intent intent = new Intent();
        // Passes the caller's extras on to the liveness screen.
        intent.putExtras(getIntent());
        intent.setClass(this, STLiveSilentLivenessActivity.class);
        startActivity(intent);
        // Finishing here keeps Back from returning to this check screen.
        finish();
    }
}
