/*
 * Binds each transport-capability entry to one row of the two-text item layout, showing its
 * capacity group number and its planned out and in times.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportCapabilityBean;

import java.util.List;

public class ExpandInfoAdapter extends BaseQuickAdapter<TransportCapabilityBean, BaseViewHolder> {

    public ExpandInfoAdapter(List<TransportCapabilityBean> maxVols) {
        super(R.layout.item_two_text, maxVols);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransportCapabilityBean item) {
        // tv1 gets the capability group number, tv2 the planned out time and tv3 the planned in
        // time; each setText returns the holder, so the calls chain.
        helper.setText(R.id.tv1, item.getCapGroupNo())
                .setText(R.id.tv2, item.getPlanOutTime())
                .setText(R.id.tv3, item.getPlanInTime());
    }


}
