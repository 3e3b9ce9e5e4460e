/*
 * Offline unload list screen: it reads the shipment number, site code, site name and a box list
 * from the launching intent, and builds an UnloadInfo that it hands to the hosted
 * UnloadOfflineFragment. It then asks the OfflineDataModel singleton for a stored record for that
 * shipment and site. A stored record's list wins over the intent's list, and the fragment is then
 * given the model's list and refreshed. Manual input and scan buttons open other activities, and
 * returning from them refreshes the fragment. Back, from the title area or the key, asks for
 * confirmation, saves through the model and finishes.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrManager;

import com.squareup.timessquare.R;
import com.mivaro.sntransports.acticity.BaseFragmentActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.UnloadInfo;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database.OfflineBoxInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment.UnloadOfflineFragment;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeManualInputOfflineActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeMoreScanOfflineActivity;
import com.mivaro.sntransports.dialog.DialogCommon;

import java.util.ArrayList;

/**
 * Unload列表页【离线模式】
 */

public class DischargeListOfflineActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout subBackTitle;
    private TextView subTitle;
    private ImageButton dischargeScan;
    private ImageButton extenDScan;
    private EditText dischargeEditText;
    private DischargeListPresenter presenter;
    private UnloadOfflineFragment unloadFragment;
    //本站箱号list
    private ArrayList<BoxNumInfoBean> boxList;

    /**
     * Built in initData from intent extras; checkUnloadList reads its transport number, next site
     * and site name back out to save the offline record.
     */
    private UnloadInfo unloadInfo;

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(com.mivaro.sntransports.R.id.sub_title);
        dischargeEditText = (EditText) findViewById(com.mivaro.sntransports.R.id.discharge_edit_text);
        // TYPE_NULL stops the soft keyboard from editing the field, so a tap only reaches onClick,
        // which opens the manual input screen.
        dischargeEditText.setInputType(InputType.TYPE_NULL);
        dischargeScan = (ImageButton) findViewById(com.mivaro.sntransports.R.id.discharge_scan);
        extenDScan = (ImageButton) findViewById(com.mivaro.sntransports.R.id.disharge_extend_scan);
        unloadFragment = UnloadOfflineFragment.newInstance("", "");
        // The fragment is created here, so initData, which calls setBaseInfo and setData on it,
        // only works after initView has run.
        getSupportFragmentManager().beginTransaction().add(com.mivaro.sntransports.R.id.fl_new_content, unloadFragment).addToBackStack("DischargeFragment").commit();
    }

    @Override
    protected int getLayoutId() {
        return com.mivaro.sntransports.R.layout.activity_discharge_list_offline;
    }

    @Override
    protected void initEvent() {
        subBackTitle.setOnClickListener(this);
        subTitle.setText(getString(com.mivaro.sntransports.R.string.unload_load_list));
        dischargeEditText.setOnClickListener(this);
        dischargeScan.setOnClickListener(this);
        extenDScan.setOnClickListener(this);
        // Called last so the listeners and the fragment from initView already exist when the
        // database callback fills the list.
        initData();
    }

    private void initData() {
        // The presenter is created once and kept if initData runs again.
        if (presenter == null) {
            presenter = new DischargeListPresenter();
        }
        if (getIntent() != null) {
            String siteCode = getIntent().getStringExtra("sitecode");
            String shpmntno = getIntent().getStringExtra("shpmntno");
            // This intent list is only a fallback and is replaced if the database already holds a
            // record for the same shipment and site.
            boxList = getIntent().getParcelableArrayListExtra("siteboxinfo");
            unloadInfo = new UnloadInfo();
            unloadInfo.setTransportNo(shpmntno);
            unloadInfo.setNextSiteDesc(getIntent().getStringExtra("sitename"));
            unloadInfo.setNextSite(siteCode);
            unloadFragment.setBaseInfo(unloadInfo);

            OfflineDataModel.getInstance().queryDataBase(shpmntno, siteCode, new OfflineDataModel.IQueryCallBack() {
                /**
                 * 从数据库中查数据回调
                 */
                @Override
                public void onFinished(OfflineBoxInfoBean offlineBoxInfoBean, String msg) {
                    // A null bean means nothing is stored yet, so the intent list seeds the model.
                    // Otherwise the stored list and the whole bean are kept, so scans made in an
                    // earlier offline session are not lost.
                    if (offlineBoxInfoBean == null) {
                        OfflineDataModel.getInstance().setDataList(boxList);
                    } else {
                        OfflineDataModel.getInstance().setDataList(offlineBoxInfoBean.getList());
                        OfflineDataModel.getInstance().setOfflineBoxInfoBean(offlineBoxInfoBean);
                    }
                    // The fragment always reads from the model, whichever branch filled it.
                    unloadFragment.setData(OfflineDataModel.getInstance().getDataList());
                    unloadFragment.refreshData();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.mivaro.sntransports.R.id.discharge_edit_text:
                // Request code 2 matches the case in onActivityResult that refreshes whatever the
                // result code or data.
                startActivityForResult(new Intent(this,DischargeManualInputOfflineActivity.class),2);
                break;
            case com.mivaro.sntransports.R.id.discharge_scan:
            case com.mivaro.sntransports.R.id.disharge_extend_scan:
                // Both scan buttons start the same multi-scan activity through QrManager.
                QrManager.getInstance().initMore().startMoreScan(this,DischargeMoreScanOfflineActivity.class);
                break;
            case R.id.sub_back_title:
                // The title back area does not finish directly; it goes through the same
                // confirm-and-save dialog as the back key.
                checkUnloadList();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 always refreshes, code 100 only when a result intent came back, and any other
        // code is ignored.
        switch(requestCode){
            case 2:
                unloadFragment.refreshData();
            break;
            case 100:
                if(data != null){
                    unloadFragment.refreshData();
                }
                break;
        }
    }

    /**
     * 确认退出并保存离线数据
     */
    private void checkUnloadList() {
        DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setTitle(null);
        dialogCommon.setMessage("是否确认退出？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is saved with the flag "0". finish runs in both callbacks, so the
                // screen closes even when the save fails.
                OfflineDataModel.getInstance().insertData(unloadInfo.getTransportNo(), unloadInfo.getNextSite(),
                        unloadInfo.getNextSiteDesc(), "0", new OfflineDataModel.ICallBack() {
                            /**
                             * 返回成功结果
                             */
                            @Override
                            public void onSuccess(String result, String msg) {
                                finish();
                            }

                            /**
                             * 返回失败结果
                             */
                            @Override
                            public void onFailed(String msg) {
                                finish();
                            }
                        });
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN opens the dialog, because one press also delivers an ACTION_UP, which
        // would otherwise show it twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                checkUnloadList();
            }
            // Back key events are consumed, so the default back handling does not run.
            return true;
        }
        // Other keys reach the views and system handling as usual.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        // Only defers to the base class; no offline state is saved here.
        super.onStop();
    }
}
