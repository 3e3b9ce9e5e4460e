/*
 * Binds each TicketInfoBean to an item_depart_ticket row for the horizontal ticket list. The
 * yyyy-MM-dd date is reformatted to its MM-dd part and the station count is shown. The item's own
 * isNow flag then picks between a highlighted style and a plain style.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart;

import android.graphics.Color;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.TicketInfoBean;
import com.mivaro.sntransports.utils.DateUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.List;

public class TicketsAdapter extends BaseQuickAdapter<TicketInfoBean, BaseViewHolder> {
    public TicketsAdapter(List<TicketInfoBean> data) {
        super(R.layout.item_depart_ticket, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TicketInfoBean item) {
        // 1. 判断是否为当日
        boolean isToday = item.isNow();

        // setGone with true shows the today title and with false removes it, so only today's item
        // carries the title.
        helper.setText(R.id.tv_date, DateUtils.covertDateToOtherPattern(item.getDate(), "yyyy-MM-dd", "MM-dd"))
                .setText(R.id.tv_cnt, item.getSumStationNum())
                .setGone(R.id.tv_today_title, isToday);

        // Each branch sets the background, all three text colours and the typefaces, because
        // recycled views keep the style of the item they showed before.
        if (isToday) {
            helper.getView(R.id.cl_parent).setBackgroundResource(R.drawable.shape_green_rectangle);
            helper.setTextColor(R.id.tv_date, Color.parseColor("#55C8AB"))
                    .setTextColor(R.id.tv_in_ticket_cnt_title, Color.parseColor("#55C8AB"))
                    .setTextColor(R.id.tv_cnt, Color.parseColor("#55C8AB"))
                    .setTypeface(Typeface.DEFAULT_BOLD, R.id.tv_date, R.id.tv_in_ticket_cnt_title);
        } else {
            helper.getView(R.id.cl_parent).setBackgroundColor(Color.parseColor("#F7F7F7"));
            helper.setTextColor(R.id.tv_date, Color.parseColor("#333333"))
                    .setTextColor(R.id.tv_in_ticket_cnt_title, Color.parseColor("#AAAAAA"))
                    .setTextColor(R.id.tv_cnt, Color.parseColor("#333333"))
                    .setTypeface(Typeface.DEFAULT, R.id.tv_date, R.id.tv_in_ticket_cnt_title);
        }
    }

    /**
     * Compares a trimmed date string with the system date in MM-dd form, and blank input counts as
     * not today.
     */
    private boolean isToday(String date) {
        if (StringUtils.isEmpty(date)) {
            return false;
        }
        String today = DateUtils.getSystemDate("MM-dd");
        return StringUtils.compare(date.trim(), today) == 0;
    }
}
