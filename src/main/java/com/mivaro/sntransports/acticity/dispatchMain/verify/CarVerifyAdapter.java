/*
 * Binds each CarIdentifyInfo to a car_num_verify_item row through BaseQuickAdapter. convert writes
 * the error reason, route name, system-recognized plate, creation time and organization info into
 * five text views. The row data comes from the list given to the constructor.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.CarIdentifyInfo;

import java.util.List;

public class CarVerifyAdapter extends BaseQuickAdapter<CarIdentifyInfo, BaseViewHolder> {


    public CarVerifyAdapter(List<CarIdentifyInfo> data) {
        super(R.layout.car_num_verify_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarIdentifyInfo item) {

        helper.setText(R.id.tv_reason, item.getErrorTypeDesc())
                .setText(R.id.tv_name, item.getRouteName())
                .setText(R.id.tv_num, item.getCarNoSysIdf())
                .setText(R.id.tv_time, item.getCreateTime())
                .setText(R.id.tv_from, item.getOrgInfo());
    }
}
