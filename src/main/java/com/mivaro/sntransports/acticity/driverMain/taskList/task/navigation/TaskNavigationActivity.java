/*
 * Turn-by-turn navigation screen that overrides route-calculation and guidance callbacks declared
 * by NavigationBaseActivity. On creation it reads the route lists and store infos from the
 * launching intent. It shows a toast when route planning fails. On arrival, or when emulated
 * guidance ends, it shows the last store's name and closes. Both the hardware back key and the
 * navigation view's back button ask for confirmation before finishing.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.StoreInfoBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;

import java.util.ArrayList;

public class TaskNavigationActivity extends NavigationBaseActivity {

    /**
     * Store infos for the trip; the last entry is the store named in the arrival toast.
     */
    private ArrayList<StoreInfoBean> storeNames = new ArrayList<>();
    private ArrayList<NaviLatLng> startList = new ArrayList<>(), wayList = new ArrayList<>(),
            endList = new ArrayList<>();
    /**
     * Read from the START_DIRECTLY extra, defaulting to false.
     */
    private boolean startDirectly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read only after super.onCreate returns, so the parent's own onCreate sees the
        // initial empty lists.
        gotoNavi(getIntent());
    }

    private void gotoNavi(Intent intent) {
        startDirectly = intent.getBooleanExtra("START_DIRECTLY", false);
        // Each list extra replaces the initial empty list with whatever the intent holds under
        // that key.
        storeNames = intent.getParcelableArrayListExtra("STORE_INFOS");
        startList = intent.getParcelableArrayListExtra("START_LIST");
        wayList = intent.getParcelableArrayListExtra("WAY_LIST");
        endList = intent.getParcelableArrayListExtra("END_LIST");

    }

    @Override protected void initViews() {
        super.initViews();
    }

    @Override protected void initEvents() {
        super.initEvents();
    }

    //===============导航计算路线=================
    @Override public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // The parent's handling runs first, then the user sees a short failure toast.
        super.onCalculateRouteFailure(aMapCalcRouteResult);
        //规划路线失败
        CenterToast.showToast(this, Toast.LENGTH_SHORT, getString(R.string.navigation_calculate_route_failed));
    }

    @Override public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteSuccess(aMapCalcRouteResult);
        int length = aMapCalcRouteResult.getRouteid().length;
    }

    private void addMarkers() {
        endList.isEmpty();
    }

    //===============导航监听=================
    @Override public void onArrivedWayPoint(int arrivedIndex) {
        super.onArrivedWayPoint(arrivedIndex);
    }

    @Override public void onArriveDestination() {
        super.onArriveDestination();
        // The message names the last store; with no stores the toast is skipped, but the screen
        // still closes.
        if (!storeNames.isEmpty()) {
            CenterToast.showToast(this, Toast.LENGTH_SHORT,
                    String.format(getString(R.string.navigation_arrive_store), storeNames.get(storeNames.size() - 1).getStoreName()));
        }
        finish();
    }

    @Override
    public void onEndEmulatorNavi() {
        // The end of emulated guidance is handled the same way as arriving at the destination.
        super.onEndEmulatorNavi();
        if (!storeNames.isEmpty()) {
            CenterToast.showToast(this, Toast.LENGTH_SHORT,
                    String.format(getString(R.string.navigation_arrive_store), storeNames.get(storeNames.size() - 1).getStoreName()));
        }
        finish();
    }

    @Override public boolean onNaviBackClick() {
        // Returning true tells the navigation view the back click is handled, so only the dialog's
        // confirm button closes the screen.
        showNaviStopDialog();
        return true;
    }

    @Override public void onNaviCancel() {
        super.onNaviCancel();
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is caught on key-up and consumed; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showNaviStopDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showNaviStopDialog() {
        // Confirm finishes the activity; the cancel button is given no listener of its own.
        DialogCommon reject = new DialogCommon(TaskNavigationActivity.this);
        reject.setTitle(getString(R.string.dialog_title_notice));
        reject.setMessage(getString(R.string.navigation_stop_notice));
        reject.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        reject.setNegativeButton(getString(R.string.cancle), null);
        reject.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
