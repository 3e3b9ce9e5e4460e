/*
 * Binds each DealerTask to a dealer_task_item row, showing or hiding views according to the list
 * type given by the fragment and the task's own fields. BaseViewHolder.setGone shows a view when
 * its flag is true and hides it otherwise, so each setGone call states when its view is visible.
 * Status codes become stage labels, and on the finished list the route name is extended with car
 * and driver lines.
 */
package com.mivaro.sntransports.acticity.carriage.task;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<DealerTask, BaseViewHolder> {
    /**
     * Either TASK_APPOINT or TASK_FINISH as passed by the fragment; it is set only in the
     * constructor.
     */
    private String mType;
    public TaskAdapter(List<DealerTask> data, String type) {
        super(R.layout.dealer_task_item, data);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, DealerTask item) {
        // The appoint list shows the appointment button. The finish list shows the finish group
        // plus either the finished icon for status "9" or the status text for other codes.
        // Remaining time appears only when present, the price only when the task has a bidding id,
        // and the car type fields are hidden on the appoint list. Registering btn_appoint lets the
        // fragment's item-child listener receive its clicks.
        helper
                .setGone(R.id.group_finish, DealerTaskListFragment.TASK_FINISH.equals(mType))
                .setGone(R.id.btn_appoint, DealerTaskListFragment.TASK_APPOINT.equals(mType))
                .setGone(R.id.iv_finish, "9".equals(item.getStatus()) && DealerTaskListFragment.TASK_FINISH.equals(mType))
                .setGone(R.id.tv_status, !"9".equals(item.getStatus()) && DealerTaskListFragment.TASK_FINISH.equals(mType))
                .setText(R.id.tv_status, getStatusText(item.getStatus()))
                .setGone(R.id.tv_time, !TextUtils.isEmpty(item.getRemainTime()))
                .setGone(R.id.tv_time_text, !TextUtils.isEmpty(item.getRemainTime()))
                .setText(R.id.tv_time_text, item.getRemainTime())
                .setText(R.id.tv_no_text, item.getTransportNo())
                .setText(R.id.tv_type_content, item.getCarTypeDesc())
                .setText(R.id.tv_distance, getDistanceText(item))
                .setGone(R.id.gStop, !StringUtils.isEmpty(item.getPlanDockedTime()))
                .setText(R.id.tv_stop_time, item.getPlanDockedTime())
                .setText(R.id.tv_start_time, item.getPlanOutTime())
                .setText(R.id.tv_end_time, item.getPlanInTime())
                .setGone(R.id.tv_price_title, !TextUtils.isEmpty(item.getBiddingId()))
                .setGone(R.id.tv_price, !TextUtils.isEmpty(item.getBiddingId()))
                .setText(R.id.tv_price, String.format("¥%1$s", String.valueOf(item.getPrice())))
                .setGone(R.id.tv_type, !DealerTaskListFragment.TASK_APPOINT.equals(mType))
                .setGone(R.id.tv_type_content, !DealerTaskListFragment.TASK_APPOINT.equals(mType))
                .setText(R.id.tv_type_jd_content, item.getDownCarTypeDesc())
                .addOnClickListener(R.id.btn_appoint);

        // On the finish list a non-empty trailer number follows the car number after a space, e.g.
        // car A1 with trailer T2 gives "A1 T2".
        String carNo = item.getCarNo() + (DealerTaskListFragment.TASK_FINISH.equals(mType) && !StringUtils.isEmpty(item.getTrailerNo()) ? " " + item.getTrailerNo() : "");
        String driver = item.getDriverName();
        // On the finish list the car and the driver are each added on a new line when non-empty;
        // the appoint list shows only the route name.
        helper.setText(R.id.tv_name, item.getRouteName() +
                (DealerTaskListFragment.TASK_FINISH.equals(mType) ? ((StringUtils.isEmpty(carNo) ? "" : "\n" + carNo) + (StringUtils.isEmpty(driver) ? "" : "\n" + driver)) : ""));

    }

    /**
     * Wraps the distance in the approximate-kilometres text; any exception while building it
     * yields an empty string.
     */
    private String getDistanceText(DealerTask item) {
        try {
            return "约" + item.getDistance() + "公里";
        } catch (Exception e) {
        }
        return "";
    }

    private String getStatusText(String status) {
        // Null is handled first because switching on a null String throws. Codes 1 to 8 map to
        // shipping stages, while "9" and unknown codes give an empty string; "9" rows show the
        // finished icon instead of this text.
        if (status == null) {
            return "";
        }
        switch (status) {
            case "1"://运输单创建
                return "运输单创建";
            case "2"://始发站到车
                return "始发站到车";
            case "3"://停靠月台
                return "停靠月台";
            case "4"://装车开始
                return "装车开始";
            case "5"://装车完成
                return "装车完成";
            case "6"://发车
                return "发车";
            case "7"://到车
                return "到车";
            case "8"://卸车开始
                return "卸车开始";
        }
        return "";
    }
}
