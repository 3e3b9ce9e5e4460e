/*
 * Drives the unloading screen. It wires the header, manual-input field, scan buttons and two info
 * tabs declared by DischargeListInit, then fills the view pager and tab headers from a
 * DischargeListPresenter. initEvent must keep its order: the pager is set up, initData creates the
 * presenter if needed and feeds the unload fragment, and only then can getDischargeInfo read
 * counts from the presenter. Results for request codes 2 and 100 and for REQUEST_SIGN come back
 * through onActivityResult, which tells the unload fragment to refresh or upload. Leaving by the
 * title back view or the back key goes through checkUnloadList, which asks for confirmation while
 * loaded boxes are pending and clears the presenter's cache before finishing.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import com.mivaro.sntransports.acticity.Constant;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeManualInputActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeMoreScanActivity;
import com.mivaro.sntransports.dialog.DialogCommon;

public class DischargeListActivity extends DischargeListInit implements View.OnClickListener {

    @Override
    protected void initEvent() {
        subBackTitle.setOnClickListener(this);
        subTitle.setText(getString(R.string.unload_load_list));
        dischargeEditText.setOnClickListener(this);
        dischargeScan.setOnClickListener(this);
        extenDScan.setOnClickListener(this);
        dischargingInfo.setOnClickListener(this);
        dischargedInfo.setOnClickListener(this);
        initViewPager();
        initData();
        // State 3 fills both tab headers with the first tab highlighted and records the unscanned
        // total in allPackages. It has to come after initData, which guarantees that presenter is
        // set.
        getDischargeInfo(3);
    }

    /**
     * Creates the presenter only if none exists yet. It stores the unloaded and loaded lists it
     * returns in dischargingData and dischargedData, then hands base info and the unscanned boxes
     * to the fragment added in initView.
     */
    private void initData() {
        if (presenter == null) {
            presenter = new DischargeListPresenter();
        }
        dischargingData = presenter.getStoreUnloadedBoxInfo();
        dischargedData = presenter.getLoadedBox();
        unloadFragment.setBaseInfo(presenter.getUnloadInfo());
        unloadFragment.setData(presenter.getAllUnScannedBoxInfo());
    }

    private void initViewPager() {
        dischargeViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // A limit of 2 keeps up to two pages on each side alive off-screen, so switching between
        // neighbouring pages does not recreate their fragments.
        dischargeViewPager.setOffscreenPageLimit(2);
        dischargeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 restyle the headers; any further page leaves them
                // unchanged. setCurrentItem targets the page that was just selected.
                switch (position){
                    case 0:
                        dischargeViewPager.setCurrentItem(0);
                        getDischargeInfo(0);
                        break;
                    case 1:
                        dischargeViewPager.setCurrentItem(1);
                        getDischargeInfo(1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (dischargeViewPager.getAdapter() != null) {
            dischargeViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.squareup.timessquare.R.id.sub_back_title:
                checkUnloadList();
                break;
            case R.id.discharge_edit_text:
                Intent intent = new Intent(DischargeListActivity.this, DischargeManualInputActivity.class);
                // The manual-input screen uses request code 2, and its result refreshes the unload
                // fragment whatever the result code.
                startActivityForResult(intent, 2);

                break;
            case R.id.discharge_scan:
                // 跳转多扫界面
                QrManager.getInstance().initMore().startMoreScan(this, DischargeMoreScanActivity.class);
                break;
            case R.id.disharge_extend_scan:
                // 跳转多扫界面
                QrManager.getInstance().initMore().startMoreScan(this, DischargeMoreScanActivity.class);
                break;

            case R.id.discharging_info:
                // Tapping a header selects its page and restyles the headers, the same steps a
                // swipe triggers in onPageSelected.
                dischargeViewPager.setCurrentItem(0);
                getDischargeInfo(0);
                break;
            case R.id.discharged_info:
                dischargeViewPager.setCurrentItem(1);
                getDischargeInfo(1);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A REQUEST_SIGN result with RESULT_OK carries "SIGN_PIC_URL", which is passed to the
            // fragment for upload. Other result codes do nothing.
            case Constant.REQUEST_SIGN:
                if (resultCode == RESULT_OK) {
                    String signPicKey = data.getStringExtra("SIGN_PIC_URL");
                    unloadFragment.uploadPackInfo(signPicKey);
                }
                break;
            // Code 2 refreshes unconditionally, while code 100 refreshes only when result data
            // came back.
            case 2:
                unloadFragment.refreshData();
                break;
            case 100:
                if (data != null) {
                    unloadFragment.refreshData();
                }
                break;
            default:
                break;
        }
    }

    private void checkUnloadList() {
        try {
            // Leaving with a non-empty loaded-box list needs confirmation. Confirming clears the
            // presenter cache and finishes; the cancel button is given no listener.
            if (presenter != null && presenter.getLoadedBox() != null && presenter.getLoadedBox().size() > 0) {
                DialogCommon dialogCommon = new DialogCommon(this);
                dialogCommon.setTitle(null);
                dialogCommon.setMessage("有卸货数据未提交，是否确认退出？");
                dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.clearCachedData();
                        DischargeListActivity.this.finish();
                    }
                });
                dialogCommon.setNegativeButton("取消", null);
                dialogCommon.show();
            } else {
                // With no pending boxes, the cache is cleared without asking. presenter can still
                // be null here if initData has not run.
                if (presenter != null) {
                    presenter.clearCachedData();
                }
                this.finish();
            }
        }catch (Exception e){
            Log.d("showDialog", "show dialog error");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting only on ACTION_DOWN makes one back press trigger once. Back key events are
        // consumed; every other key goes to the views and default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            checkUnloadList();
        }
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
