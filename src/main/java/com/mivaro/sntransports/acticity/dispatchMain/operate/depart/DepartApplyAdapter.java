/*
 * Binds each DepartInfoBean to item_overtime_depart and registers the apply button and the whole
 * row as child click targets, which the activity handles. The audit status drives visibility. The
 * apply button shows only when the status is "2" or empty. The arrow and the status icon show only
 * when it is non-empty, and the icon picks a drawable per status code. The trailer group appears
 * only when a trailer number exists.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoBean;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class DepartApplyAdapter extends BaseQuickAdapter<DepartInfoBean, BaseViewHolder> {

    public DepartApplyAdapter(List<DepartInfoBean> data) {
        super(R.layout.item_overtime_depart, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartInfoBean item) {
        String auditStatus = item.getAuditStatus();
        // The software layer is needed so the dashed line drawable draws its dash pattern.
        helper.getView(R.id.dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The position comes from indexOf, so the gray separator shows on every row except the
        // first item in the data. Because indexOf finds the first match, a later item equal to the
        // first one also shows no separator.
        int index = getData().indexOf(item);
        helper.setGone(R.id.gray_line, index != 0)
                .setText(R.id.tv_flight_id, String.format("运输单号：%1$s", item.getTransportNo()))
                .setText(R.id.tv_line_name, item.getRouteName())
                .setText(R.id.tv_truck_id, item.getCarNo())
                .setText(R.id.tv_driver_name, item.getDriverName())
                .setText(R.id.btn_phone, item.getPhoneNo())
                .setText(R.id.tv_date, item.getPlanOutTime())
                .setGone(R.id.btn_depart_apl, StringUtils.equals("2", auditStatus) || StringUtils.isEmpty(auditStatus))
                .setGone(R.id.iv_arrow, !StringUtils.isEmpty(auditStatus))
                .addOnClickListener(R.id.btn_depart_apl)
                .addOnClickListener(R.id.otd_parent);
        int status;
        // Status "1" maps to ic_shtg, "0" to ic_wsh and "2" to ic_shbtg. Any other value gets
        // resource 0, and the icon view is hidden when the status is empty.
        switch (auditStatus) {
            case "1":
                status = R.drawable.ic_shtg;
                break;
            case "0":
                status = R.drawable.ic_wsh;
                break;
            case "2":
                status = R.drawable.ic_shbtg;
                break;
            default:
                status = 0;
        }
        helper.setImageResource(R.id.iv_status, status)
                .setGone(R.id.iv_status, !StringUtils.isEmpty(auditStatus));
        String trailerNo = item.getTrailerNo();
        helper.setGone(R.id.group, !StringUtils.isEmpty(trailerNo))
                .setText(R.id.tv_truck_trail, trailerNo);

    }
}
