/*
 * Shows one appeal record, passed in through the launching Intent, as a read-only detail screen,
 * and lets the user go back or open an abnormal-info screen for the same transport. onCreate
 * inflates the layout, initView wires the click handlers, and initData fills the text fields from
 * the AppealData extra under key "DATA". The views are the only state shared between methods:
 * onClick reads the transport number back from the tv_tsid text that initData wrote. If the extra
 * is missing, every field keeps its layout default.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mivaro.sntransports.R
import com.mivaro.sntransports.utils.StringUtils

/**
 * Acts as its own click listener, so both clickable views registered in initView are handled in
 * onClick.
 */
class AppealedDetailsActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appeal_detail)
        // Both init methods look views up by id, so they must run after setContentView.
        initView()
        initData()
    }

    fun initView() {
        findViewById<LinearLayout>(R.id.sub_back_title).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_check_details).setOnClickListener(this)
        // Gives the dash line view a software layer, so it is drawn without hardware acceleration.
        findViewById<View>(R.id.dashLine).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun initData() {
        findViewById<TextView>(R.id.sub_title).text = "申诉详情"
        // getParcelableExtra returns null when no "DATA" extra was put, and the whole let block
        // below is then skipped.
        val data: AppealData? = intent.getParcelableExtra("DATA")
        data?.let {
            findViewById<TextView>(R.id.tv_lineName).text = it.routeName
            findViewById<TextView>(R.id.tv_tsid).text = it.transportNo
            findViewById<TextView>(R.id.tv_leaveTime).text = it.realOutTime
            findViewById<TextView>(R.id.tv_arriveTime).text = it.realInTime
            findViewById<TextView>(R.id.tv_complain_fine_content).text = if (StringUtils.isEmpty(it.summaryFine)) "" else String.format("¥%1\$s", it.summaryFine)
            findViewById<TextView>(R.id.tv_appeal_time).text = it.appealDate
            findViewById<TextView>(R.id.tv_appeal_reason).text = it.appealReason
            findViewById<TextView>(R.id.tv_ev_text).text = it.auditDescription
            findViewById<TextView>(R.id.tv_appeal_truck_id).text = it.carNo
            findViewById<TextView>(R.id.tv_appeal_truck_company).text = it.linfnrName
            findViewById<TextView>(R.id.tv_rp_amount).text = if (StringUtils.isEmpty(it.summaryFine)) "" else String.format(getString(R.string.appeal_yuan_mould), it.summaryFine)
            findViewById<TextView>(R.id.tv_delay_fine).text = if (StringUtils.isEmpty(it.delayFine)) "" else String.format(getString(R.string.appeal_yuan_mould), it.delayFine)
            findViewById<TextView>(R.id.tv_other_fine).text = if (StringUtils.isEmpty(it.otherFine)) "" else String.format(getString(R.string.appeal_yuan_mould), it.otherFine)
            findViewById<TextView>(R.id.tv_reward).text = if (StringUtils.isEmpty(it.rewardFine)) "" else String.format(getString(R.string.appeal_yuan_mould), it.rewardFine)
            findViewById<TextView>(R.id.tv_plan_time).text = it.planTransit
            findViewById<TextView>(R.id.tv_use_time).text = it.actualTransit
            // Delay fields go through setDelayText instead of a plain text assignment.
            findViewById<TextView>(R.id.tv_use_time_delay).setDelayText(it.realTransitOnTime)
            findViewById<TextView>(R.id.tv_plan_depart).text = it.planOutTime
            findViewById<TextView>(R.id.tv_actual_depart).text = it.realOutTime
            findViewById<TextView>(R.id.tv_actual_depart).text = it.realOutTime
            findViewById<TextView>(R.id.tv_actual_depart_delay).setDelayText(it.realOutOnTime)
            findViewById<TextView>(R.id.tv_plan_arrive).text = it.planInTime
            findViewById<TextView>(R.id.tv_actual_arrive).text = it.realInTime
            findViewById<TextView>(R.id.tv_actual_arrive_delay).setDelayText(it.realInOnTime)
            // Mileage, speed and traffic time use the same empty check, each with its own unit
            // pattern resource.
            findViewById<TextView>(R.id.tv_standard_mileage).text = if (StringUtils.isEmpty(it.zdts)) "" else String.format(getString(R.string.appeal_mileage_mould), it.zdts)
            findViewById<TextView>(R.id.tv_average_speed).text = if (StringUtils.isEmpty(it.averageSpeed)) "" else String.format(getString(R.string.appeal_speed_mould), it.averageSpeed)
            findViewById<TextView>(R.id.tv_block_time).text = if (StringUtils.isEmpty(it.trafficTime)) "" else String.format(getString(R.string.appeal_minute_mould), it.trafficTime)

            // orEmpty maps a null status to "", so null and any unlisted code both reach the else
            // branch. Codes "2" to "5" each set the same text on both status views and give the
            // tv_ev_status badge its own text color and background drawable.
            when (it.compStatus.orEmpty()) {
                "2" -> {
                    findViewById<TextView>(R.id.tv_ev_status).text = "已申诉"
                    findViewById<TextView>(R.id.tv_appeal_status).text = "已申诉"
                    findViewById<TextView>(R.id.tv_ev_status).setTextColor(Color.parseColor("#007AFF"))
                    findViewById<TextView>(R.id.tv_ev_status).setBackgroundResource(R.drawable.shape_complain_submited_bg)
                }
                "3" -> {
                    findViewById<TextView>(R.id.tv_ev_status).text = "申诉成功"
                    findViewById<TextView>(R.id.tv_appeal_status).text = "申诉成功"
                    findViewById<TextView>(R.id.tv_ev_status).setTextColor(Color.parseColor("#376600"))
                    findViewById<TextView>(R.id.tv_ev_status).setBackgroundResource(R.drawable.shape_complain_succeed_bg)
                }
                "4" -> {
                    findViewById<TextView>(R.id.tv_ev_status).text = "申诉失败"
                    findViewById<TextView>(R.id.tv_appeal_status).text = "申诉失败"
                    findViewById<TextView>(R.id.tv_ev_status).setTextColor(Color.parseColor("#D0021B"))
                    findViewById<TextView>(R.id.tv_ev_status).setBackgroundResource(R.drawable.shape_complain_rejected_bg)
                }
                "5" -> {
                    findViewById<TextView>(R.id.tv_ev_status).text = "超时未申诉"
                    findViewById<TextView>(R.id.tv_appeal_status).text = "超时未申诉"
                    findViewById<TextView>(R.id.tv_ev_status).setTextColor(Color.parseColor("#F57C23"))
                    findViewById<TextView>(R.id.tv_ev_status).setBackgroundResource(R.drawable.shape_complain_observe_bg)
                }
                else -> {
                    // For any other status the badge is hidden and the appeal status text is
                    // cleared, so no layout placeholder text stays visible.
                    findViewById<TextView>(R.id.tv_ev_status).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_appeal_status).text = ""
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // v may be null; the safe call then yields null and neither branch matches.
        when (v?.id) {
            R.id.sub_back_title -> {
                finish()
            }
            R.id.tv_check_details -> {
                // The transport number is read from the displayed tv_tsid text, not from
                // AppealData. It is transportNo when data was passed, or the layout's default text
                // when it was not.
                val intent = Intent(this, AbnormalInfoActivity::class.java)
                startActivity(intent.putExtra("TSID", findViewById<TextView>(R.id.tv_tsid).text.toString()))
            }
        }
    }
}
