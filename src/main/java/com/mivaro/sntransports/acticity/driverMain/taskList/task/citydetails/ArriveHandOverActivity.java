/*
 * Drives the arrival handover screen, with two tabs: a goods handover list at position 0 and an
 * unload scan list at position 1. The activity and the handover fragment share one activity-scoped
 * ArriveHandOverViewModel. initData stores the transport info from the intent extras, then
 * requests the handover data, and LiveData observers update the counts, loading dialog and toasts.
 * The confirm button calls the fragment's commitData, which leads the ViewModel to post
 * handOverUpdated, and that signal makes the unload fragment confirm its discharge. Both the back
 * key and the title back view go through checkUnloadList.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import com.mivaro.sntransports.acticity.Constant;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrManager;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeManualInputActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeMoreScanActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.HandOverAbnormalActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter.ArriveHandOverPagerAdapter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ArriveHandOverResponse;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 类描述：到货交接
 */
public class ArriveHandOverActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ArriveHandOverFragment handOverFragment;
    private ArriveUnloadFragment unloadFragment;
    private ArriveHandOverPagerAdapter mPagerAdapter;

    private RelativeLayout rlScan;
    private Group handGroup;

    //提示对话框
    private DialogConnectionNew dialogConnectionNew;
    //需交接件数
    private TextView mShouldCount;
    //已交接件数
    private TextView mHandOverCount;
    //viewModel，管理全部数据
    private ArriveHandOverViewModel mViewModel;

    protected EditText dischargeEditText;

    protected ImageButton dischargeScan;
    protected ImageButton extenDScan;

    protected DischargeListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrive_hand_over);
        initView();
        initData();
    }

    private void initView() {

        // Scoped to this activity, so ArriveHandOverFragment gets this same instance through
        // ViewModelProviders.of(getActivity()) and shares all of its LiveData.
        mViewModel = ViewModelProviders.of(this).get(ArriveHandOverViewModel.class);

        findViewById(R.id.sub_back_title).setOnClickListener(this);
        ((TextView) findViewById(R.id.sub_action_title)).setText("到货交接");

        dischargeEditText = findViewById(R.id.discharge_edit_text);
        // TYPE_NULL keeps the soft keyboard from opening on tap, so the click listener below can
        // open the manual input screen instead.
        dischargeEditText.setInputType(InputType.TYPE_NULL);

        dischargeScan = findViewById(R.id.discharge_scan);
        extenDScan = findViewById(R.id.disharge_extend_scan);
        dischargeEditText.setOnClickListener(this);
        dischargeScan.setOnClickListener(this);
        extenDScan.setOnClickListener(this);

        rlScan = findViewById(R.id.rl_scan);
        handGroup = findViewById(R.id.group_hand_over);

        mTabLayout = findViewById(R.id.activity_arrive_hand_over_tabLayout);
        mViewPager = findViewById(R.id.arrive_view_pager);

        //需交接条数、已交接条数
        mShouldCount = findViewById(R.id.required_count);
        mHandOverCount = findViewById(R.id.hand_count);
        //两个界面
        handOverFragment = ArriveHandOverFragment.newInstance("", "");
        unloadFragment = ArriveUnloadFragment.newInstance("", "");
        mFragmentList.add(handOverFragment);
        mFragmentList.add(unloadFragment);

        mPagerAdapter = new ArriveHandOverPagerAdapter(this.getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        // This listener syncs the tab indicator when the page is swiped, and the tab listener
        // below moves the pager when a tab is tapped.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    rlScan.setVisibility(View.GONE);
                    handGroup.setVisibility(View.VISIBLE);
                } else {
                    // The unload tab has no text fields, so the keyboard from the handover list's
                    // inputs is hidden before its scan bar is shown.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mTabLayout.getWindowToken(), 0);

                    rlScan.setVisibility(View.VISIBLE);
                    handGroup.setVisibility(View.GONE);
                }
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selects tab 0 so the handover layout starts out shown and the scan bar starts out
        // hidden.
        mTabLayout.getTabAt(0).select();

        findViewById(R.id.btn_arrive_abnormal_submit).setOnClickListener(this);
        //确认交接提交
        findViewById(R.id.btn_hand_over_confirm).setOnClickListener(this);
    }

    private void initData() {
        // The presenter is created lazily and supplies the unload fragment's base info, its
        // unscanned boxes and, in checkUnloadList, the loaded-box cache.
        if (presenter == null) {
            presenter = new DischargeListPresenter();
        }
        if (getIntent() != null) {
            unloadFragment.setBaseInfo(presenter.getUnloadInfo());
            unloadFragment.setData(presenter.getAllUnScannedBoxInfo());
        }

        //获取ViewModel通知的数据
        //加载中弹窗
        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg msg) {
                if (msg != null) {
                    showDialog(msg.isShow(), msg.getMsg());
                }
            }
        });
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!StringUtils.isEmpty(s)) {
                    ArriveHandOverActivity.this.showMsg(s, true);
                }
            }
        });
        //包裹数量统计列表，需交接、已交接
        mViewModel.getDataCount().observe(this, new Observer<ArriveHandOverResponse.CountInfo>() {
            @Override
            public void onChanged(ArriveHandOverResponse.CountInfo countInfo) {
                if (countInfo != null) {
                    // The counts are held as strings, which the fragment parses when it adjusts
                    // the handed-over count.
                    mShouldCount.setText(countInfo.getShouldCnt());
                    mHandOverCount.setText(countInfo.getInCnt());
                }
            }
        });

        //交接数量发生改变，点击确认，触发到货确认
        mViewModel.getHandOverUpdated().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The fragment's commitData triggers this signal, either directly when its list is
                // empty or through the ViewModel after an update, so confirming handover always
                // continues into the unload confirmation.
                if (aBoolean) {
                    unloadFragment.confirmDischarge();
                }
            }
        });

        mViewModel.getSwitchToDischarge().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    // Only the pager is moved here, and the page-change listener then selects tab
                    // 1, which switches the visibility to the scan bar.
                    mViewPager.setCurrentItem(1);
                }
            }
        });

        ArriveHandOverViewModel.TransportBasicInfo basicInfo = new ArriveHandOverViewModel.TransportBasicInfo();
        basicInfo.setTransportNo(getIntent().getStringExtra("shpmntno"));
        basicInfo.setSite(getIntent().getStringExtra("sitecode"));
        basicInfo.setSiteName(getIntent().getStringExtra("sitename"));
        // Keeps only the text before the first space, so a value such as "AAA BBB" becomes "AAA",
        // and a missing or empty extra becomes "".
        basicInfo.setPlanOutDate(StringUtils.isEmpty(getIntent().getStringExtra("planOutTime")) ?
                "" : getIntent().getStringExtra("planOutTime").split(" ")[0]);
        // Set before the data request, so the fragment's observer can pass it to its adapter and
        // the abnormal-report button can later read it back.
        mViewModel.getTransportInfo().setValue(basicInfo);
        //请求接口获取数据
        mViewModel.getArriveHandOverData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discharge_edit_text:
                // Request code 2 is handled in onActivityResult by refreshing the unload fragment.
                startActivityForResult(new Intent(this, DischargeManualInputActivity.class), 2);
                break;
            case R.id.discharge_scan:
            case R.id.disharge_extend_scan:
                // The scan button and the extended scan button both open the same multi-scan
                // activity.
                QrManager.getInstance()
                        .initMore()
                        .startMoreScan(this, DischargeMoreScanActivity.class);
                break;
            //退出
            case R.id.sub_back_title:
                checkUnloadList();
                break;
            case R.id.btn_arrive_abnormal_submit:
                // Reads the transport info that initData stored, to pass the transport number and
                // site code to the abnormal report screen.
                ArriveHandOverViewModel.TransportBasicInfo transportBasicInfo = mViewModel.getTransportInfo().getValue();
                startActivity(new Intent(ArriveHandOverActivity.this, HandOverAbnormalActivity.class)
                        .putExtra("HAND_OVER_TYPE ", "1")
                        .putExtra("TSID", transportBasicInfo.getTransportNo())
                        .putExtra("SITE_CODE", transportBasicInfo.getSite())
                );
                break;
            case R.id.btn_hand_over_confirm:
                // Collecting the changed rows is left to the fragment, since it holds the adapter
                // and the record of changed positions.
                handOverFragment.commitData();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up, but checkUnloadList runs only on down, so
        // each press shows at most one dialog or finish call.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                checkUnloadList();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Code 100 refreshes only when a result intent came back. Code 2 refreshes
            // unconditionally. Code REQUEST_SIGN reads SIGN_PIC_URL only on RESULT_OK.
            case 100:
                if (intent == null) {
                    return;
                }
                unloadFragment.refreshData();
                break;
            // Matches the request made when the manual input field is clicked.
            case 2:
                unloadFragment.refreshData();
                break;
            case Constant.REQUEST_SIGN:
                if (resultCode == RESULT_OK) {
                    // SIGN_PIC_URL is read only on RESULT_OK and passed to the unload fragment as
                    // the signature path for uploading the pack info.
                    String path = intent.getStringExtra("SIGN_PIC_URL");
                    unloadFragment.uploadPackInfo(path);
                }
                break;
            default:
                break;
        }
    }

    private void checkUnloadList() {
        try {
            // When the presenter still holds loaded boxes, the user must confirm before those
            // cached boxes are discarded. Otherwise the cache is cleared and the activity finishes
            // at once.
            if (presenter != null && presenter.getLoadedBox() != null && presenter.getLoadedBox().size() > 0) {
                DialogCommon dialogCommon = new DialogCommon(this);
                dialogCommon.setTitle(null);
                dialogCommon.setMessage("有卸货数据未提交，是否确认退出？");
                dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cache is cleared before finish so the presenter's loaded boxes are
                        // dropped when the user confirms leaving.
                        presenter.clearCachedData();
                        finish();
                    }
                });
                dialogCommon.setNegativeButton("取消", null);
                dialogCommon.show();
            } else {
                if (presenter != null) {
                    presenter.clearCachedData();
                }
                finish();
            }
        } catch (Exception ex) {
            // Any exception is only printed, and the activity stays open.
            ex.printStackTrace();
        }
    }

    //显示提示信息
    private void showMsg(String msg, boolean isClear) {
        // The current toast is cancelled first when isClear is true, so the new message is shown
        // in its place.
        if (isClear)
            CenterToast.cancelToast();
        CenterToast.showToast(this.getApplicationContext(), 0, msg);
    }

    /**
     * 显示Dialog
     *
     * @param isShow 是否显示
     * @param msg    提示文字
     */
    private void showDialog(boolean isShow, String msg) {
        // One dialog instance is created lazily and reused. Its message is updated even on a hide
        // request, and dismiss is called only while it is showing.
        if (dialogConnectionNew == null) {
            dialogConnectionNew = new DialogConnectionNew(this);
        }
        dialogConnectionNew.setMessage(msg);
        if (isShow) {
            dialogConnectionNew.show();
        } else {
            if (dialogConnectionNew.isShowing()) {
                dialogConnectionNew.dismiss();
            }
        }
    }
}
