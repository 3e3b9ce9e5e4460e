/*
 * Binds one goods row per GoodsListBean: a 1-based index, the name, the amount, and a nested list
 * of per-site details through GoodsListChildAdapter. The nested list is shown or hidden by the
 * bean's expand flag, which GoodsListActivity toggles on click.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListBean;

import java.util.List;

public class GoodsListAdapter extends BaseQuickAdapter<GoodsListBean, BaseViewHolder> {

    public GoodsListAdapter(List<GoodsListBean> data) {
        super(R.layout.activity_goods_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean item) {
        // The index is the adapter position plus one, so the first row shows "1".
        helper.setText(R.id.activity_goods_list_item_tvNo, String.valueOf(helper.getAdapterPosition() + 1))
                .setText(R.id.activity_goods_list_item_tvName, item.getGoodsName())
                .setText(R.id.activity_goods_list_item_tvCount, item.getGoodsAmount());

        ImageView ivArrow = helper.getView(R.id.activity_goods_list_item_ivArrow);
        // Expanded rows show the arrow unrotated and the nested list visible. Collapsed rows turn
        // the arrow 180 degrees and hide the list.
        if (item.isExpand()) {
            ivArrow.setRotation(0);
            helper.setGone(R.id.activity_goods_list_item_recyclerView, true);
        } else {
            ivArrow.setRotation(180);
            helper.setGone(R.id.activity_goods_list_item_recyclerView, false);
        }

        RecyclerView rvChild = helper.getView(R.id.activity_goods_list_item_recyclerView);
        GoodsListChildAdapter shopAdapter;
        // A recycled holder keeps its nested adapter, so the adapter is created once per holder.
        // Its data is then replaced on every bind, collapsed rows included.
        if (rvChild.getAdapter() == null) {
            rvChild.setLayoutManager(new LinearLayoutManager(mContext));
            rvChild.setAdapter(shopAdapter = new GoodsListChildAdapter(null));
        } else {
            shopAdapter = (GoodsListChildAdapter)rvChild.getAdapter();
        }
        shopAdapter.setNewData(item.getSiteGoodsDetailList());
    }
}
