/*
 * Base activity that hosts a Baidu MapView. onCreate inflates the layout and finds the map, then
 * runs the initViews, initEvents and initData hooks in that order, so subclass overrides can use
 * the map. Pause, resume and destroy are forwarded to the MapView.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

public class NavigationBBaseActivity extends BaseActivity {

    protected MapView aMapNaviView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_navigationb);
        aMapNaviView = (MapView) findViewById(R.id.task_navi_view);
        initViews();
        initEvents();
        initData();


    }

    protected void initData() {

    }

    protected void initEvents() {
        // Tapping a marker toggles its visibility, so a visible marker disappears when tapped;
        // returning true consumes the click.
        aMapNaviView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.isVisible()) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }
                return true;
            }
        });
    }

    protected void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        aMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        aMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        aMapNaviView.onDestroy();
    }

}
