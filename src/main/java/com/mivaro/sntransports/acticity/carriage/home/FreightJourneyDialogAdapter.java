/*
 * Binds each route stop to a row showing its code and name, address, and planned arrival and
 * departure times. Connector lines are switched by row position, so the first row has no top line
 * and the last row shows no bottom line.
 */
package com.mivaro.sntransports.acticity.carriage.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;

import java.util.List;

/**
 * Description：
 * 途经点列表
 */
public class FreightJourneyDialogAdapter extends BaseQuickAdapter<FreightJourneyEntity, BaseViewHolder> {

    public FreightJourneyDialogAdapter(int layoutResId, List<FreightJourneyEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FreightJourneyEntity item) {
        // With 3 stops, position 0 takes the first branch, 1 the middle and 2 the last. With a
        // single stop, position 0 is also count - 1, but the first branch wins and the bottom line
        // stays visible.
        final int position = helper.getLayoutPosition();
        final int count = getItemCount();
        helper.setText(R.id.tv_place_name, item.getKnote() + " " + item.getKnoteName());
        helper.setText(R.id.tv_place_address, item.getAdrnr());
        helper.setText(R.id.tv_planned_arrival_time, "计划到达：" + item.getPlanInTime());
        helper.setText(R.id.tv_planned_departure_time, "计划出发：" + item.getPlanOutTime());
        if (position == 0) {//第一项
            // setGone(false) makes the view GONE and frees its space, while setVisible(false)
            // makes it INVISIBLE and keeps the space.
            helper.setGone(R.id.tv_top_line, false);
            helper.setVisible(R.id.tv_header_line, false);
            helper.setVisible(R.id.tv_bottom_line, true);
        } else if (position == count - 1) {//最后一项
            helper.setGone(R.id.tv_header_line, true);
            helper.setVisible(R.id.tv_bottom_line, false);
        } else {
            helper.setGone(R.id.tv_header_line, true);
            helper.setVisible(R.id.tv_bottom_line, true);

        }
    }

}
