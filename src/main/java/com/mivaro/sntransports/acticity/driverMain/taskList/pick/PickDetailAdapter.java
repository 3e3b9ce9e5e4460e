/*
 * Binds each TaskGoods to the item_pick_list_detail layout, showing its description, quantity,
 * order number, pick time and remarks, and mirrors its selection flag in the row's checkbox.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.pick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.TaskGoods;

import java.util.List;

public class PickDetailAdapter extends BaseQuickAdapter<TaskGoods, BaseViewHolder> {

    public PickDetailAdapter(List<TaskGoods> data) {
        super(R.layout.item_pick_list_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskGoods item) {
        helper.setText(R.id.tv_name, item.getMaterialDesc())
                .setText(R.id.tv_num, item.getOrderNum())
                .setText(R.id.tv_order,item.getLosOrderNo())
                .setText(R.id.tv_date,item.getPicDatetime())
                .setText(R.id.tv_reason,item.getRemarks())
                .setChecked(R.id.cb_check, item.isSelected());
    }

    /**
     * Sets the same selection flag on every loaded row and redraws the whole list so each checkbox
     * reflects it; on an empty list only the redraw happens.
     */
    public void checkAll(boolean isChecked) {
        for (TaskGoods goods : getData()) {
            goods.setSelected(isChecked);
        }
        notifyDataSetChanged();
    }
}
