/*
 * Binds reject reasons to item_reason rows, showing each bean's value name and ticking cb_check
 * from isChecked().
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.pick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.RejectReasonBean;

import java.util.List;

public class ReasonAdapter extends BaseQuickAdapter<RejectReasonBean, BaseViewHolder> {
    public ReasonAdapter(List<RejectReasonBean> data) {
        super(R.layout.item_reason, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RejectReasonBean item) {
        // Taps on the checkbox go to the adapter's item-child click listener, and the box is
        // redrawn from the bean on every bind, so the bean's flag is what persists.
        helper.setText(R.id.tv_text, item.getValueNameOne())
                .setChecked(R.id.cb_check,item.isChecked())
                .addOnClickListener(R.id.cb_check)
        ;


    }
}
