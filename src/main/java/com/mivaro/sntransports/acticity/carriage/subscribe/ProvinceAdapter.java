/*
 * Binds area entries into the grid, writing each entry's description into tv_first of
 * item_city_choice_layout. The list passed to the constructor becomes the adapter's data.
 */
package com.mivaro.sntransports.acticity.carriage.subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;

import java.util.List;

public class ProvinceAdapter extends BaseQuickAdapter<TransportAreaEntity, BaseViewHolder> {

    public ProvinceAdapter(List<TransportAreaEntity> data) {
        super(R.layout.item_city_choice_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransportAreaEntity item) {
        helper.setText(R.id.tv_first, item.getAreaDesc());
    }
}
