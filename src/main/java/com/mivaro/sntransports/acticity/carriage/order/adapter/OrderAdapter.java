/*
 * Binds bidding orders to my_order_item rows and shows or hides each row's field groups, buttons
 * and colours according to the order's status string. convert first sets visibility by status,
 * then lets setTimerText override the two timer groups, then applies status colours, text size and
 * texts. The first item in the adapter's data gets the large hour-minute-second timer, while every
 * other item gets a compact remaining-time text. viewFrom changes only how rows with status "3"
 * show their timer.
 */
package com.mivaro.sntransports.acticity.carriage.order.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOrder;
import com.mivaro.sntransports.acticity.carriage.order.view.OrderFragmentType;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<BiddingOrder, BaseViewHolder> {

    /**
     * Passed to setViewFrom when the list is shown on the home page; only then does a status "3"
     * row keep its countdown.
     */
    public static final String VIEW_FROM_HOME = "VIEW_FROM_HOME";
    public static final String VIEW_FROM_ORDER_LIST = "VIEW_FROM_ORDER_LIST";

    /**
     * Stored from the constructor; none of the binding code here reads it.
     */
    private OrderFragmentType mType;
    /**
     * Null until setViewFrom is called, and any value other than VIEW_FROM_HOME gets the
     * order-list behaviour.
     */
    private String viewFrom;

    public OrderAdapter(List<BiddingOrder> data, OrderFragmentType type) {
        super(R.layout.my_order_item, data);
        this.mType = type;
    }

    public void setViewFrom(String viewFrom) {
        this.viewFrom = viewFrom;
    }

    /**
     * Rows are recycled, so every bind sets visibility, colours and text size again rather than
     * relying on what the view showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, final BiddingOrder item) {
        setItemStatus(helper, item);
        // This must run after setItemStatus, because it can overwrite the timer group visibility
        // that setItemStatus chose.
        setTimerText(helper, item);
        // getStatusText runs while this argument list is evaluated, so its colour and size changes
        // are applied before any text is set.
        helper.setText(R.id.tv_status, getStatusText(helper, item.getStatus()))
                .setText(R.id.tv_name, item.getStartProvince() + item.getStartCity() + " - " + item.getEndProvince() + item.getEndCity())
                .setText(R.id.tv_car_type, item.getZvedis())
                .setText(R.id.tv_plan_start, item.getPlanOutTime())
                .setText(R.id.tv_distance, TextUtils.isEmpty(item.getZdts()) ? "" : "约" + item.getZdts() + "公里")
                .setText(R.id.tv_time_text, !TextUtils.isEmpty(item.getDistance()) ? "约" + item.getDistance() + "公里" : "")
                .setText(R.id.tv_car_plan_start, item.getPlanOutTime())
                .setText(R.id.tv_estimated_arrival, item.getPlanInTime())
                .setText(R.id.tv_winning_price, "¥" + item.getOfferPrice())
                .setText(R.id.tv_type, "电商货物 " + item.getZvedis())
                .setText(R.id.tv_price, "¥" + item.getOfferPrice())
                .setText(R.id.tv_winning_transport_id,item.getTransportNo())
                .addOnClickListener(R.id.tv_name, R.id.btn_offer, R.id.btn_action1, R.id.btn_action2);
    }

    /**
     * With BaseViewHolder.setGone, true makes a view VISIBLE and false makes it GONE, while
     * setVisible(false) makes a view INVISIBLE, which still keeps its space.
     */
    private void setItemStatus(BaseViewHolder helper, BiddingOrder item) {
        // The position is found with indexOf, so it is the first entry equal to this item, not
        // necessarily the position being bound.
        final boolean isFirst = getData().indexOf(item) == 0;
        // status 竞价状态：0-竞价中 1-已中标待指派 2-未中标 3-已取消 4-已中标已指派
        switch (item.getStatus() == null ? "" : item.getStatus()) {
            // Shows the offer button with the departure and distance fields and hides the status
            // label; its timer groups may still be changed by setTimerText.
            case "-1":
                helper.setVisible(R.id.tv_status, false)
                        .setGone(R.id.group_timer, isFirst)
                        .setGone(R.id.group_remain_time, !isFirst)
                        .setGone(R.id.group_cllx, false)      // 车辆类型
                        .setGone(R.id.group_jhfc_up, true)    // 计划发车
                        .setGone(R.id.group_gdxl, true)       // 公里距离
                        .setGone(R.id.group_zcjl, true)       // 载车距离
                        .setGone(R.id.group_jhfc_down, false) // 计划发车和预计到站
                        .setGone(R.id.group_yjdz, false)      // 预计到站
                        .setGone(R.id.group_zbjg, false)      // 中标价格
                        .setGone(R.id.tv_type, true)         // 货物类型
                        .setGone(R.id.btn_offer, true)       // 报价
                        .setGone(R.id.btn_action1, false)    // 放弃
                        .setGone(R.id.tv_lb09, false)         // 无lb09提示
                        .setGone(R.id.tv_price, false)        // 报价
                        .setGone(R.id.group_ysdh, false)      // 运输单号
                        .setGone(R.id.btn_action2, false);    // 查看详情
                break;
            // The bidding-in-progress layout shows the offered price and the tv_lb09 notice, and
            // shows the details button only when isFinish is not "1".
            case "0":
                helper.setVisible(R.id.tv_status, true)
                        .setGone(R.id.group_timer, isFirst)
                        .setGone(R.id.group_remain_time, !isFirst)
                        .setGone(R.id.group_cllx, false)      // 车辆类型
                        .setGone(R.id.group_jhfc_up, true)    // 计划发车
                        .setGone(R.id.group_gdxl, true)       // 公里距离
                        .setGone(R.id.group_zcjl, true)       // 载车距离
                        .setGone(R.id.group_jhfc_down, false) // 计划发车和预计到站
                        .setGone(R.id.group_yjdz, false)      // 预计到站
                        .setGone(R.id.group_zbjg, false)      // 中标价格
                        .setGone(R.id.tv_type, true)         // 货物类型
                        .setGone(R.id.btn_offer, false)       // 报价
                        .setGone(R.id.btn_action1, false)    // 放弃
                        .setGone(R.id.tv_lb09, true)          // 无lb09提示
                        .setGone(R.id.tv_price, true)         // 报价
                        .setGone(R.id.group_ysdh, false)      // 运输单号
                        .setGone(R.id.btn_action2, !"1".equals(item.getIsFinish())); // 查看详情
                break;
            // The won layout hides both timers and the offer button and shows vehicle type,
            // arrival, winning price and the btn_action1 button.
            case "1":
                helper.setVisible(R.id.tv_status, true)
                        .setGone(R.id.group_timer, false)
                        .setGone(R.id.group_remain_time, false)
                        .setGone(R.id.group_cllx, true)       // 车辆类型
                        .setGone(R.id.group_jhfc_up, false)   // 计划发车
                        .setGone(R.id.group_gdxl, true)       // 公里距离
                        .setGone(R.id.group_zcjl, false)      // 载车距离
                        .setGone(R.id.group_jhfc_down, true)  // 计划发车和预计到站
                        .setGone(R.id.group_yjdz, true)       // 预计到站
                        .setGone(R.id.group_zbjg, true)       // 中标价格
                        .setGone(R.id.tv_type, false)         // 货物类型
                        .setGone(R.id.btn_offer, false)       // 报价
                        .setGone(R.id.btn_action1, true)      // 放弃
                        .setGone(R.id.tv_lb09, false)         // 无lb09提示
                        .setGone(R.id.tv_price, false)        // 报价
                        .setGone(R.id.group_ysdh, false)      // 运输单号
                        .setGone(R.id.btn_action2, false);    // 查看详情
                break;
            // Status "2" and status "3" get identical visibility here, a plain summary row with no
            // action buttons.
            case "2":
                helper.setVisible(R.id.tv_status, true)
                        .setGone(R.id.group_timer, false)
                        .setGone(R.id.group_remain_time, false)
                        .setGone(R.id.group_cllx, false)      // 车辆类型
                        .setGone(R.id.group_jhfc_up, true)    // 计划发车
                        .setGone(R.id.group_gdxl, true)       // 公里距离
                        .setGone(R.id.group_zcjl, true)       // 载车距离
                        .setGone(R.id.group_jhfc_down, false) // 计划发车和预计到站
                        .setGone(R.id.group_yjdz, false)      // 预计到站
                        .setGone(R.id.group_zbjg, false)      // 中标价格
                        .setGone(R.id.tv_type, true)          // 货物类型
                        .setGone(R.id.btn_offer, false)       // 报价
                        .setGone(R.id.btn_action1, false)     // 放弃
                        .setGone(R.id.tv_lb09, true)          // 无lb09提示
                        .setGone(R.id.tv_price, true)         // 报价
                        .setGone(R.id.group_ysdh, false)      // 运输单号
                        .setGone(R.id.btn_action2, false);    // 查看详情
                break;
            case "3":
                helper.setVisible(R.id.tv_status, true)
                        .setGone(R.id.group_timer, false)
                        .setGone(R.id.group_remain_time, false)
                        .setGone(R.id.group_cllx, false)      // 车辆类型
                        .setGone(R.id.group_jhfc_up, true)    // 计划发车
                        .setGone(R.id.group_gdxl, true)       // 公里距离
                        .setGone(R.id.group_zcjl, true)       // 载车距离
                        .setGone(R.id.group_jhfc_down, false) // 计划发车和预计到站
                        .setGone(R.id.group_yjdz, false)      // 预计到站
                        .setGone(R.id.group_zbjg, false)      // 中标价格
                        .setGone(R.id.tv_type, true)         // 货物类型
                        .setGone(R.id.btn_offer, false)       // 报价
                        .setGone(R.id.btn_action1, false)     // 放弃
                        .setGone(R.id.tv_lb09, true)          // 无lb09提示
                        .setGone(R.id.tv_price, true)         // 报价
                        .setGone(R.id.group_ysdh, false)      // 运输单号
                        .setGone(R.id.btn_action2, false);    // 查看详情
                break;
            // Matches the "1" layout except that btn_action1 is hidden and the transport-number
            // group is shown.
            case "4":
                helper.setVisible(R.id.tv_status, true)
                        .setGone(R.id.group_timer, false)
                        .setGone(R.id.group_remain_time, false)
                        .setGone(R.id.group_cllx, true)       // 车辆类型
                        .setGone(R.id.group_jhfc_up, false)   // 计划发车
                        .setGone(R.id.group_gdxl, true)       // 公里距离
                        .setGone(R.id.group_zcjl, false)      // 载车距离
                        .setGone(R.id.group_jhfc_down, true)  // 计划发车和预计到站
                        .setGone(R.id.group_yjdz, true)       // 预计到站
                        .setGone(R.id.group_zbjg, true)       // 中标价格
                        .setGone(R.id.tv_type, false)         // 货物类型
                        .setGone(R.id.btn_offer, false)       // 报价
                        .setGone(R.id.btn_action1, false)     // 放弃
                        .setGone(R.id.tv_lb09, false)         // 无lb09提示
                        .setGone(R.id.tv_price, false)        // 报价
                        .setGone(R.id.group_ysdh, true)       // 运输单号
                        .setGone(R.id.btn_action2, false);    // 查看详情
                break;
            // An unknown status leaves every view as it was from the row's previous bind.
            default:
                break;
        }
    }

    /**
     * Returns the label for tv_status and recolours text views as a side effect; status "-1"
     * yields an empty label.
     */
    private String getStatusText(BaseViewHolder helper, String status) {
        String text = "";
        TextView tvPrice = (TextView) helper.getView(R.id.tv_price);
        // Reset on each bind so a recycled row does not keep the 20sp price size set for status
        // "0".
        tvPrice.setTextSize(16);
        switch (status == null ? "" : status) {
            case "-1":
                helper.setTextColor(R.id.tv_type, mContext.getResources().getColor(R.color.task_orange));
                text = "";
                break;
            case "0":
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.background))
                        .setTextColor(R.id.tv_type, mContext.getResources().getColor(R.color.textColorNormal))
                        .setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.task_orange));
                tvPrice.setTextSize(20);
                text = "竞价中";
                break;
            case "1":
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.task_orange))
                        .setTextColor(R.id.tv_car_type, mContext.getResources().getColor(R.color.task_orange))
                        .setTextColor(R.id.tv_winning_price, mContext.getResources().getColor(R.color.task_orange));
                text = "已中标-待指派";
                break;
            case "2":
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.gray8))
                        .setTextColor(R.id.tv_type, mContext.getResources().getColor(R.color.textColorNormal))
                        .setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.textColorNormal));
                text = "未中标";
                break;
            case "3":
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.gray8))
                        .setTextColor(R.id.tv_type, mContext.getResources().getColor(R.color.textColorNormal))
                        .setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.textColorNormal));
                text = "已取消";
                break;
            case "4":
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.task_orange))
                        .setTextColor(R.id.tv_car_type, mContext.getResources().getColor(R.color.task_orange))
                        .setTextColor(R.id.tv_winning_price, mContext.getResources().getColor(R.color.task_orange));
                text = "已中标-已指派";
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Expects endTime, and remainTime when it is set, to be numeric strings, because Long.valueOf
     * reads them.
     */
    private void setTimerText(BaseViewHolder helper, BiddingOrder item) {
        String status = item.getStatus();
        // By string comparison, "-1", "0", "1" and "3" pass this check; any other status, or an
        // empty or negative endTime, hides both timer groups.
        if (TextUtils.isEmpty(status)
                || (status.compareTo("1") > 0
                && !status.equals("3"))           // 不计时的状态
                || TextUtils.isEmpty(item.getEndTime())
                || Long.valueOf(item.getEndTime()) < 0) { // 没有结束时间
            helper.setGone(R.id.group_timer, false)
                    .setGone(R.id.group_remain_time, false);
            return;
        }

        // remainTime comes from the view model's countdown; before the first tick the full endTime
        // is shown.
        Long remainTime = Long.valueOf(TextUtils.isEmpty(item.getRemainTime()) ? item.getEndTime() : item.getRemainTime());
        // Example: 3725 seconds gives h = 1, m = 2, s = 5, shown as 01:02:05 and as "1小时2分钟"; with
        // h = 0, the compact text shows only minutes.
        long s = remainTime % 60;
        long m = (remainTime / 60) % 60;
        long h = remainTime / 3600;
        final boolean isFirst = getData().indexOf(item) == 0;
        String hh = (h < 10 ? "0" : "") + h;
        String mm = (m < 10 ? "0" : "") + m;
        String ss = (s < 10 ? "0" : "") + s;
        // The hours field is not limited to 24, so 90000 seconds shows 25 hours.
        helper.setText(R.id.tv_time_h, hh)
                .setText(R.id.tv_time_m, mm)
                .setText(R.id.tv_time_s, ss)
                .setText(R.id.tv_remain_time, (h > 0 ? (h + "小时") : "") + m + "分钟")
                .setGone(R.id.group_timer, isFirst)
                .setGone(R.id.group_remain_time, !isFirst);

        // Status "3" is handled after the general case: on the home page it keeps the first-item
        // timer, and anywhere else both timer groups are hidden.
        if (status.equals("3")) {
            // 竞价取消

            if (StringUtils.equals(VIEW_FROM_HOME, viewFrom)) {

                // 首页的倒计时(首页最上面的一条)
                helper.setGone(R.id.group_timer, isFirst)
                        .setGone(R.id.group_remain_time, !isFirst);

            } else {

                // 订单页，直接隐藏
                helper.setGone(R.id.group_timer, false)
                        .setGone(R.id.group_remain_time, false);
            }
        }
    }
}
