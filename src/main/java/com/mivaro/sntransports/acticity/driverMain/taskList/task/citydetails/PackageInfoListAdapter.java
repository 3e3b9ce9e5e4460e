/*
 * Binds each package row in the package info list. A row shows the box code, the store code and
 * name, one more code, an expand arrow and a nested list of container details. The bean's expand
 * flag sets both the arrow rotation and whether the nested list is visible. Each nested
 * RecyclerView keeps one child adapter across rebinds. On every bind that adapter receives a fresh
 * list whose first entry is a header row built in code.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoListAdapter extends BaseQuickAdapter<PackageInfoBean, BaseViewHolder> {

    public PackageInfoListAdapter(List<PackageInfoBean> data) {
        super(R.layout.activity_package_info_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageInfoBean bean) {
        helper.setText(R.id.activity_package_info_list_item_tvTitle, bean.getBoxCode())
                .setText(R.id.activity_package_info_list_item_tvSubtitle, bean.getStoreCode() + " " + bean.getStoreName())
                .setText(R.id.activity_package_info_list_item_tvCangwei, bean.getGkCode());
        // Expanded rows show the arrow at 0 degrees and the nested list visible; collapsed rows
        // turn the arrow 180 degrees and set the nested list to GONE.
        ImageView ivArrow = helper.getView(R.id.activity_package_info_list_item_ivArrow);
        if (bean.isExpand()) {
            ivArrow.setRotation(0);
            helper.setGone(R.id.activity_package_info_list_item_recyclerView, true);
        } else {
            ivArrow.setRotation(180f);
            helper.setGone(R.id.activity_package_info_list_item_recyclerView, false);
        }
        RecyclerView recyclerView = helper.getView(R.id.activity_package_info_list_item_recyclerView);
        PackageInfoListChildAdapter childAdapter;
        // The nested RecyclerView is recycled with its row, so the layout manager and child
        // adapter are created only the first time. Later binds reuse the existing adapter and only
        // replace its data.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            childAdapter = new PackageInfoListChildAdapter(null);
            recyclerView.setAdapter(childAdapter);
        } else {
            childAdapter = (PackageInfoListChildAdapter) recyclerView.getAdapter();
        }
        // A new list is built on every bind. The header row goes first, so the child adapter
        // styles position 0 differently. When the bean has no container details, only the header
        // is shown.
        List<PackageInfoBean.PackageInfoDetailBean> showChildList = new ArrayList<>();
        PackageInfoBean.PackageInfoDetailBean titleBean = new PackageInfoBean.PackageInfoDetailBean();
        titleBean.setContainerNo("容器编码");
        titleBean.setContainerNumber("容器数量");
        showChildList.add(titleBean);
        if (bean.getContainerDetail() != null) showChildList.addAll(bean.getContainerDetail());
        childAdapter.setNewData(showChildList);
    }
}
