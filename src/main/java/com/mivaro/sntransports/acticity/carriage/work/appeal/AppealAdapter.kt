/*
 * Binds AppealData records to item_appeal rows, in a list whose mode is fixed by the type passed
 * in. Every row gets its route, transport number, times, deadline and fine; which parts show
 * depends on the record's sys value and on the adapter type. In APPEAL_FINISHED mode, compStatus
 * then picks the status badge's text, colour and background.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivaro.sntransports.R
import com.mivaro.sntransports.utils.StringUtils

/**
 * Only "APPEAL_TODO" and "APPEAL_FINISHED" are matched; any other type hides both the deadline
 * group and the badge.
 */
class AppealAdapter(val type: String) : BaseQuickAdapter<AppealData, BaseViewHolder>(R.layout.item_appeal) {
    override fun convert(helper: BaseViewHolder, item: AppealData?) {
        var sys = if (StringUtils.equals(item?.sys, "ACTION")) true else false
        // setGone(id, visible) shows the view when visible is true, so the route hides only for an
        // ACTION record with no route name, and leave and arrive times show only for non-ACTION
        // records. A summaryFine of "120" shows as "¥120".
        helper.setText(R.id.tv_start, item?.routeName)
                .setGone(R.id.tv_start, sys.not() || StringUtils.isEmpty(item?.routeName).not())
                .setText(R.id.tv_card_num, item?.transportNo)
                .setText(R.id.tv_leave_value, item?.realOutTime)
                .setGone(R.id.group_leave, StringUtils.equals(item?.sys, "ACTION").not())
                .setText(R.id.tv_arrive_value, item?.realInTime)
                .setGone(R.id.group_arrive, StringUtils.equals(item?.sys, "ACTION").not())
                .setText(R.id.tv_deadline_value, item?.abortTime)
                .setGone(R.id.group_deadline, StringUtils.equals("APPEAL_TODO", type))
                .setText(R.id.tv_fine_content, if (StringUtils.isEmpty(item?.summaryFine)) "" else String.format("¥%1\$s", item?.summaryFine))
                .setGone(R.id.tv_fine_status, StringUtils.equals("APPEAL_FINISHED", type))
        if (StringUtils.equals("APPEAL_FINISHED", type)) {
            when (item?.compStatus) {
                "2" -> helper.setText(R.id.tv_fine_status, "已申诉")
                        .setTextColor(R.id.tv_fine_status, Color.parseColor("#007AFF"))
                        .setBackgroundRes(R.id.tv_fine_status, R.drawable.shape_complain_submited_bg)
                "3" -> helper.setText(R.id.tv_fine_status, "申诉成功")
                        .setTextColor(R.id.tv_fine_status, Color.parseColor("#376600"))
                        .setBackgroundRes(R.id.tv_fine_status, R.drawable.shape_complain_succeed_bg)
                "4" -> helper.setText(R.id.tv_fine_status, "申诉失败")
                        .setTextColor(R.id.tv_fine_status, Color.parseColor("#D0021B"))
                        .setBackgroundRes(R.id.tv_fine_status, R.drawable.shape_complain_rejected_bg)
                "5" -> helper.setText(R.id.tv_fine_status, "超时未申诉")
                        .setTextColor(R.id.tv_fine_status, Color.parseColor("#F57C23"))
                        .setBackgroundRes(R.id.tv_fine_status, R.drawable.shape_complain_observe_bg)
                else -> {
                    // Any other status, including null, hides the badge that was made visible
                    // above.
                    helper.setGone(R.id.tv_fine_status, false)
                }
            }
        }
    }
}
