/*
 * Binds one per-site detail row under a goods item: the amount, and the site code and name joined
 * by a single space.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListBean;

import java.util.List;

public class GoodsListChildAdapter extends BaseQuickAdapter<GoodsListBean.GoodsDetailBean, BaseViewHolder> {

    public GoodsListChildAdapter(List<GoodsListBean.GoodsDetailBean> data) {
        super(R.layout.activity_goods_list_child_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean.GoodsDetailBean item) {
        // For example, code "A1" and name "Depot" give "A1 Depot". String.format prints a null
        // part as "null".
        helper.setText(R.id.activity_goods_list_child_item_tvCount, item.getGoodsAmount())
                .setText(R.id.activity_goods_list_child_item_tvName, String.format("%s %s",
                        item.getSiteCode(), item.getSiteName()));
    }
}
