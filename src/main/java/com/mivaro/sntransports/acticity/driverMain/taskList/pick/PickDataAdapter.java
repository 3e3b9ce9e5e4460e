/*
 * Binds each PickData to the item_pick_list row layout, filling in its site name, count and start
 * site.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.pick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickData;

import java.util.List;

public class PickDataAdapter extends BaseQuickAdapter<PickData, BaseViewHolder> {

    /**
     * The given list becomes the adapter's data, and each row is inflated from item_pick_list.
     */
    public PickDataAdapter(List<PickData> data) {
        super(R.layout.item_pick_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PickData item) {
        helper.setText(R.id.tv_name, item.getSiteName())
                .setText(R.id.tv_num, item.getCount())
                .setText(R.id.tv_code, item.getStartSite());
    }
}
