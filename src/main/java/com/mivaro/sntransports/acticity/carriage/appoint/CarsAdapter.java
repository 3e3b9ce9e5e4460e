/*
 * Renders picker rows for cars, drivers or trailers with one item layout: setConfig stores the
 * search key, and convert casts each item to the type that key implies, writing its plate, driver
 * name and number, or trailer number into the same text view.
 */
package com.mivaro.sntransports.acticity.carriage.appoint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.bean.AppointCar;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class CarsAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Stays empty until setConfig runs; with no matching key convert writes no text.
     */
    private String searchKey = "";

    public CarsAdapter(List<T> data) {
        super(R.layout.dealer_task_car_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        if (StringUtils.equals(searchKey, "truck_id")) {
            helper.setText(R.id.tv_no, ((AppointCar) item).getCarNo());
        } else if (StringUtils.equals(searchKey, "driver_name")) {
            DriverInfoBean bean = (DriverInfoBean) item;
            // Name and driver number are joined by a space.
            helper.setText(R.id.tv_no, bean.getZtmdnameDr() + " " + bean.getZtmdno());
        } else if (StringUtils.equals(searchKey, "truck_trail_id")) {
            helper.setText(R.id.tv_no, ((TruckIdBeanNew) item).getZvehtab());
        }
        // The divider shows only when the item's index equals size minus one, e.g. index 4 of 5
        // items.
        helper.setVisible(R.id.line_bottom, getData().indexOf(item) == getData().size() - 1);
    }

    public void setConfig(String key) {
        searchKey = key;
    }
}
