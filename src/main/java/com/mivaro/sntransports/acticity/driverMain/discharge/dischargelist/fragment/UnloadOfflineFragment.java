/*
 * Offline unload screen: lists the scanned boxes, with an optional select-all area, and saves the
 * unload when "confirm" is pressed. setBaseInfo and setData must run before initViews, because the
 * view setup reads mUnloadInfo and dataList once. refreshData reloads dataList from
 * OfflineDataModel after the views exist. Each box's selection lives in its boxStatus ("1"
 * selected, "0" not), which getSelectedCnt counts and checkAll rewrites. Confirming calls
 * OfflineDataModel.insertData; on success it starts OfflineUploadOperator and finishes the
 * activity.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.OfflineDataModel;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.UnloadInfo;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.upload.OfflineUploadOperator;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸车页面ui
 */
public class UnloadOfflineFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Read from the fragment arguments in onCreate and only stored.
     */
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Given to UnloadAdapter when it is built and later refilled in place, never replaced.
     */
    private List<BoxNumInfoBean> dataList = new ArrayList<>();//卸车扫码得到的数据

    private TextView appTvConfirmDischarge;//“确认卸车”
    private TextView tvScannedAll;//已选条数/所有条数
    private TextView tvAllCnt;//已经接收到的所有箱条数
    private TextView storeName;

    private UnloadAdapter mUnloadAdapter;

    private TextView tvTsid;//运段号
    private UnloadInfo mUnloadInfo;
    private CheckBox cbCheck;
    private ConstraintLayout groupAll;

    /**
     * When false, the select-all area is hidden and items are set not selectable; no shown code
     * assigns it.
     */
    private boolean isGridStoreHouse = false;//是否显示全选区域

    private DialogConnectionNew dialogConnectionNew;

    private IDataSource dataSource;

    public UnloadOfflineFragment() {
    }

    public static UnloadOfflineFragment newInstance(String param1, String param2) {
        UnloadOfflineFragment fragment = new UnloadOfflineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_unload_offline;
    }

    @Override
    protected void initViews(View view) {
        dataSource = new DataSource();

        storeName = view.findViewById(R.id.store_name);
        // A null mUnloadInfo gives a lone space. Next site "A01" with description "North" gives
        // "A01 North".
        storeName.setText(String.format("%1$s %2$s",
                (mUnloadInfo == null ? "" : mUnloadInfo.getNextSite()),
                (mUnloadInfo == null ? "" : mUnloadInfo.getNextSiteDesc())));//门店名字

        tvAllCnt = view.findViewById(R.id.tv_all_cnt);
        // Reflects only the data set before the views were built; refreshData updates it later.
        tvAllCnt.setText("" + dataList.size());

        appTvConfirmDischarge = view.findViewById(R.id.app_tv_confirm_discharge);
        tvTsid = view.findViewById(R.id.tv_tsid);
        tvTsid.setText((mUnloadInfo != null ? mUnloadInfo.getTransportNo() : ""));
        cbCheck = view.findViewById(R.id.cb_check);
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkAll(isChecked);
            }
        });
        groupAll = view.findViewById(R.id.group_all);
        groupAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area toggles the checkbox, which then runs checkAll through its
                // listener.
                cbCheck.setChecked(!cbCheck.isChecked());
            }
        });

        appTvConfirmDischarge.setOnClickListener(this);

        mUnloadAdapter = new UnloadAdapter(dataList);
        mUnloadAdapter.setItemSelectable(isGridStoreHouse);//设置条目是否可以被选择
        mUnloadAdapter.setCallBack(new UnloadAdapter.CheckStatusCallBack() {//条目选中状态改变回调
            @Override
            public void OnItemChecked(boolean checked) {
                if (!checked && cbCheck.isChecked()) cbCheck.setChecked(false);//如果手动取消了某一个，就将全选设置为未选中
                if (checked && isAllSelected()) cbCheck.setChecked(true);//如果手动选择了所有条目，就将全选按钮改为已选
                //这两句是防止点击了条目后复选框与下方的选中数不同步
                tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));//选中数：所有数据
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rlist_box);//卸车扫描数据的条目
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mUnloadAdapter);
        mUnloadAdapter.notifyDataSetChanged();

        // Must be assigned before the block below, because setChecked(true) there runs checkAll,
        // which writes to this view.
        tvScannedAll = view.findViewById(R.id.tv_scanned_all);
        tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));//已选条数/所有条数

        if (isGridStoreHouse) {//显示全选区域
            groupAll.setVisibility(View.VISIBLE);
            // Fires the listener, so checkAll(true) marks every box "1".
            cbCheck.setChecked(true);//默认全选
        } else {//隐藏全选区域
            groupAll.setVisibility(View.GONE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reminds the user on each resume when setBaseInfo was never called.
        if (mUnloadInfo == null) {
            showMsg("数据异常，建议重新登录后尝试", false);
        }
    }

    /**
     * Rewrites statuses only when the checkbox disagrees with the items. For example, unchecking
     * one of 3 selected boxes makes the item callback clear the checkbox. That runs
     * checkAll(false) with allSelected false, so the other 2 stay selected. Checking the last box
     * works the same way in reverse.
     */
    private void checkAll(boolean isChecked) {
        List<BoxNumInfoBean> list = mUnloadAdapter.getData();
        boolean allSelected = isAllSelected();
        if (isChecked && !allSelected) {
            for (BoxNumInfoBean bean : list) {
                bean.setBoxStatus("1");//全部设置为选中
            }
            mUnloadAdapter.notifyDataSetChanged();
        } else if (!isChecked && allSelected) {
            for (BoxNumInfoBean bean : list) {
                bean.setBoxStatus("0");//全部设置为未选中
            }
            mUnloadAdapter.notifyDataSetChanged();
        }
        tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));//选中数：所有数据
    }

    private boolean isAllSelected() {
        // An empty list counts as all selected, since 0 equals 0.
        return getSelectedCnt() == mUnloadAdapter.getData().size();
    }

    private int getSelectedCnt() {
        int cnt = 0;
        for (BoxNumInfoBean item : mUnloadAdapter.getData()) {
            // Only the exact status "1" counts; any other value is unselected.
            if (StringUtils.equals("1", item.getBoxStatus())) cnt++;
        }
        return cnt;
    }

    /**
     * Must be called before initViews, which reads it for the store name and transport number.
     */
    public void setBaseInfo(UnloadInfo unloadInfo) {
        this.mUnloadInfo = unloadInfo;
    }


    /**
     * Call only after initViews, since it writes to the count views and the adapter.
     */
    public void refreshData() {
        dataList.clear();
        dataList.addAll(OfflineDataModel.getInstance().getDataList());
        tvScannedAll.setText(String.format("%1$d/%2$d", getSelectedCnt(), dataList.size()));
        tvAllCnt.setText("" + dataList.size());
        mUnloadAdapter.notifyDataSetChanged();
    }

    /**
     * A null argument leaves the list as it is. The adapter is not notified here, so call this
     * before the views are built or follow it with a refresh.
     */
    public void setData(List<BoxNumInfoBean> data) {
        if (data != null) {
            dataList.clear();
            dataList.addAll(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_tv_confirm_discharge://“确认卸车”
                if (mUnloadInfo == null) {//卸车信息错误
                    showMsg("数据异常，建议重新登录后尝试", false);
                    return;
                }
                // The waiting dialog is closed by either insertData callback.
                showWaitingDialog(true, "");
                confirmUpload();
                break;
        }
    }


    /**
     * 保存数据并触发上传
     */
    private void confirmUpload() {
        // Saves the unload with transport number, next site, site description and type "1". On
        // success it starts processing of the upload queue and leaves the screen; on failure the
        // screen stays so the user can retry.
        OfflineDataModel.
                getInstance().
                insertData(mUnloadInfo.getTransportNo(), mUnloadInfo.getNextSite(), mUnloadInfo.getNextSiteDesc(), "1", new OfflineDataModel.ICallBack() {
            @Override
            public void onSuccess(String type, String msg) {
                showWaitingDialog(false, "");
                showMsg(msg, false);
                OfflineUploadOperator.getInstance().dealUploadData();
                finishAndReturn();
            }

            @Override
            public void onFailed(String msg) {
                showWaitingDialog(false, "");
                showMsg(msg, false);
            }
        });
    }

    private void finishAndReturn() {
        if (getActivity() != null) getActivity().finish();
    }


    /**
     * Creates the dialog lazily and shows a message instead if the fragment is detached. An empty
     * info falls back to the saving text, and hiding skips a dialog that is not showing.
     */
    private void showWaitingDialog(boolean isShow, String info) {
        if (dialogConnectionNew == null) {
            if (getActivity() != null) {
                dialogConnectionNew = new DialogConnectionNew(getActivity());
            } else {
                showMsg("数据异常请退出重试", false);
            }
        }
        if (dialogConnectionNew != null) {
            if (isShow) {
                dialogConnectionNew.setMessage(StringUtils.isEmpty(info) ? "保存中..." : info);
                dialogConnectionNew.show();
            } else {
                if (dialogConnectionNew.isShowing()) dialogConnectionNew.dismiss();
            }
        }
    }

    private void showMsg(String msg, boolean isLong) {
        // When isLong is true, the current toast is cancelled first; both paths then show the new
        // one with the same duration argument 0.
        if (isLong) CenterToast.cancelToast();
        CenterToast.showToast(getContext(), 0, msg);
    }


}
