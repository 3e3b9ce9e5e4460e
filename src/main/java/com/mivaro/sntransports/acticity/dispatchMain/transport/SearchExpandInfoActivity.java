/*
 * Shows the capacity groups passed in by the caller and returns the one the user taps. onCreate
 * reads the user type, builds the views, and wires the clicks. It then observes the ViewModel
 * before loading the intent's list into it, and an observer fills the adapter. A tap returns the
 * chosen bean and the caller's index with RESULT_OK, unless the group is frozen or the IsTT rule
 * refuses it.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.transport.adapter.ExpandInfoAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.LineNameBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportCapabilityBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运力组选择
 */

public class SearchExpandInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvLineName;
    private SearchExpandInfoViewModel mViewModel;
    private ExpandInfoAdapter mAdapter;
    /**
     * Read from the intent and returned unchanged with the selection; it is -1 when the caller
     * sent none.
     */
    private int index = -1; //当前item索引
    private String searchConfig = "";
    private DialogConnectionNew mDialogConnectionNew;
    // true-双重权限，false-非双重
    private boolean doubleAuthority = false;
    private RecyclerView mRecyclerView;
    private String calledBy; //1.调度，用于提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_expand_info);
        // Used by the click rule to decide whether an IsTT group can be picked when calledBy is
        // "1".
        doubleAuthority = "X".equals(AppConstant.getInstance().getUserInfo().getUserType());

        // Order matters: initEvent uses the adapter created in initView, and initData needs
        // tvLineName and the dialog from initView.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.sub_title)).setText("请选择运力组");
        tvLineName = (TextView) findViewById(R.id.tvLineName);
        mViewModel = ViewModelProviders.of(this).get(SearchExpandInfoViewModel.class);
        mAdapter = new ExpandInfoAdapter(new ArrayList<TransportCapabilityBean>());
        // The no-data layout shows while the list is empty, including before the intent's list is
        // delivered.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_nodata_notice,null,false));
        mRecyclerView = findViewById(R.id.lv_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mDialogConnectionNew = new DialogConnectionNew(this);

    }

    private void initEvent() {
        findViewById(R.id.sub_back_title).setOnClickListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TransportCapabilityBean transportCapabilityBean = mAdapter.getData().get(position);
                //block未冻结, 选择天天的，双重权限的可以选择；专职人员选中天天后引导到创建运输单或者加班
                if(StringUtils.equals("N",transportCapabilityBean.getBlock())) {
                    // Refuses an IsTT "1" group unless calledBy is "1" and doubleAuthority is
                    // true. With calledBy "1" and doubleAuthority false, the tap is refused with
                    // the transport-order hint. With calledBy null or "2", it is always refused
                    // with the overtime hint. With calledBy "1" and doubleAuthority true, the
                    // group falls through to the result below.
                    if("1".equals(transportCapabilityBean.getIsTT())&&(StringUtils.equals("1",calledBy)&&!doubleAuthority||!StringUtils.equals("1",calledBy))){
                        // Cancels any toast still showing, so rapid taps replace the hint rather
                        // than queue it.
                        CenterToast.cancelToast();
                        CenterToast.showToast(SearchExpandInfoActivity.this,Toast.LENGTH_SHORT,StringUtils.equals("1",calledBy)?"线路对应责任部门为\"天天\"，\n请至星图平台运输单管理创建运输单":"线路对应责任部门为\"天天\"，\n请至星图平台提交加班申请");
                        return;
                    }
                    Intent intent = new Intent();
                    // The bean travels as a Parcelable extra; the index sent back is the caller's,
                    // not the tapped position.
                    intent.putExtra("selectData", (TransportCapabilityBean) adapter.getItem(position));
                    intent.putExtra("SELECTED_ITEM_INDEX", index);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    showMsg("此运力组已冻结");
                }
            }
        });
    }

    private void initData() {
        // Shows the loading dialog with the ViewModel's text, or dismisses it if it is showing.
        mViewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg loadingMsg) {
                if (loadingMsg.isShow()) {
                    mDialogConnectionNew.setMessage(loadingMsg.getMsg());
                    mDialogConnectionNew.show();
                } else {
                    if (mDialogConnectionNew.isShowing()) {
                        mDialogConnectionNew.dismiss();
                    }
                }
            }
        });
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showMsg(s);
            }
        });
        // Each new list replaces the adapter data as a whole.
        mViewModel.getCapabilityInfoList().observe(this, new Observer<List<TransportCapabilityBean>>() {
            @Override
            public void onChanged(List<TransportCapabilityBean> transportCapabilityBeans) {
                mAdapter.setNewData(transportCapabilityBeans);
            }
        });


        index = getIntent().getIntExtra("SELECTED_ITEM_INDEX", -1);
        searchConfig = getIntent().getStringExtra("searchOption");
        LineNameBean mLineNameBean = getIntent().getParcelableExtra("LINE_INFO");
        calledBy = getIntent().getStringExtra("CALL_FROM");
        if (mLineNameBean != null) {
            tvLineName.setText(mLineNameBean.getZdtdes());
        }

        // LiveData calls the observers only once the activity is started, so this list reaches the
        // adapter after onCreate returns. The list comes only from the EXPAND_INFO extra, and no
        // request is made.
        mViewModel.getCapabilityInfoList().setValue(getIntent().getParcelableArrayListExtra("EXPAND_INFO"));
    }

    private void showMsg(String msg) {
        // Passes 0, the value of Toast.LENGTH_SHORT, as the duration.
        CenterToast.showToast(SearchExpandInfoActivity.this,0,msg);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sub_back_title) {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
