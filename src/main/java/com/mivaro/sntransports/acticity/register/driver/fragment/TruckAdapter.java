/*
 * Binds truck summaries into a simple list row using BaseQuickAdapter: it blanks the number field,
 * puts the plate text in the name field, and shows a bottom divider only on the last row.
 */
package com.mivaro.sntransports.acticity.register.driver.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;

import java.util.List;

public class TruckAdapter  extends BaseQuickAdapter<TruckInfoShortCut, BaseViewHolder> {
    public TruckAdapter(List<TruckInfoShortCut> data) {
        super(R.layout.dealer_task_car_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TruckInfoShortCut car) {
        helper.setText(R.id.tv_no,"").setText(R.id.tv_name,car.getZvehtab());
        // Each bind scans the list with indexOf, and the divider is visible only when the returned
        // index is the final one.
        helper.setVisible(R.id.line_bottom,getData().indexOf(car)==getData().size()-1?true:false);
    }
}
