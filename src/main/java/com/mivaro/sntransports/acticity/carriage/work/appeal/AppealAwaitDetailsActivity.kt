/*
 * Shows one fine that is still waiting for an appeal, filled from an AppealData parcel passed in
 * the "DATA" extra. From here the user can go back, open the abnormality details, or start an
 * appeal. onCreate sets the layout, then initView routes the three clickable views to onClick, and
 * then initData fills the text views and keeps the fine id. The appeal button starts
 * AppealSubmitActivity for a result, passing the fine id and the transport number. When that
 * screen returns RESULT_OK, this one passes RESULT_OK to its own caller and closes.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.mivaro.sntransports.R
import com.mivaro.sntransports.utils.StringUtils

class AppealAwaitDetailsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds the fine id from the parcel for the appeal request. It stays empty when no "DATA"
     * extra arrived, and the empty id is still sent to the submit screen.
     */
    private var fineId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initData, because both look up views in it.
        setContentView(R.layout.activity_appeal_undo_detail)
        initView()
        initData()
    }

    fun initView() {
        findViewById<LinearLayout>(R.id.sub_back_title).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_check_details).setOnClickListener(this)
        findViewById<Button>(R.id.btn_appeal).setOnClickListener(this)
    }

    fun initData() {
        findViewById<TextView>(R.id.sub_title).text = "待申诉详情"
        // When the extra is missing, the whole block is skipped, every view keeps its layout text,
        // and fineId stays empty.
        val appealData: AppealData? = intent.getParcelableExtra("DATA")
        if (appealData != null) {
            fineId = appealData.fineId
            findViewById<TextView>(R.id.tv_lineName).text = appealData.routeName
            findViewById<TextView>(R.id.tv_tsid).text = appealData.transportNo
            findViewById<TextView>(R.id.tv_leaveTime).text = appealData.realOutTime
            findViewById<TextView>(R.id.tv_arriveTime).text = appealData.realInTime
            findViewById<TextView>(R.id.tv_deadline).text = appealData.abortTime
            // An empty summaryFine leaves the line blank; for example "50" shows "¥50".
            findViewById<TextView>(R.id.tv_complain_fine_content).text =
                    if (StringUtils.isEmpty(appealData.summaryFine)) "" else String.format("¥%1\$s", appealData.summaryFine)
            findViewById<TextView>(R.id.tv_appeal_truck_id).text = appealData.carNo
            findViewById<TextView>(R.id.tv_appeal_truck_company).text = appealData.linfnrName

            // Each amount follows the same rule: an empty value leaves the view blank, and any
            // other value is placed into the appeal_yuan_mould string resource.
            findViewById<TextView>(R.id.tv_rp_amount).text = if (StringUtils.isEmpty(appealData.summaryFine)) "" else String.format(getString(R.string.appeal_yuan_mould), appealData.summaryFine)
            findViewById<TextView>(R.id.tv_delay_fine).text = if (StringUtils.isEmpty(appealData.delayFine)) "" else String.format(getString(R.string.appeal_yuan_mould), appealData.delayFine)
            findViewById<TextView>(R.id.tv_other_fine).text = if (StringUtils.isEmpty(appealData.otherFine)) "" else String.format(getString(R.string.appeal_yuan_mould), appealData.otherFine)
            findViewById<TextView>(R.id.tv_reward).text = if (StringUtils.isEmpty(appealData.rewardFine)) "" else String.format(getString(R.string.appeal_yuan_mould), appealData.rewardFine)

            findViewById<TextView>(R.id.tv_plan_time).text = appealData.planTransit//计划运行总时效
            findViewById<TextView>(R.id.tv_use_time).text = appealData.actualTransit//实际运行总时效
            //实际运行总时效 是 否 超时
            val tvUseTimeDelay = findViewById<TextView>(R.id.tv_use_time_delay)
            // Hands the on-time flag for the total transit time to setDelayText on its delay view.
            // The departure and arrival flags below are handled the same way.
            tvUseTimeDelay.setDelayText(appealData.realTransitOnTime)

            findViewById<TextView>(R.id.tv_plan_depart).text = appealData.planOutTime//计划发车时间
            findViewById<TextView>(R.id.tv_actual_depart).text = appealData.realOutTime//实际发车时间
            findViewById<TextView>(R.id.tv_actual_depart).text = appealData.realOutTime
            //实际发车时间 是 否 超时
            val tvActualDepartDelay = findViewById<TextView>(R.id.tv_actual_depart_delay)
            tvActualDepartDelay.setDelayText(appealData.realOutOnTime)

            findViewById<TextView>(R.id.tv_plan_arrive).text = appealData.planInTime//计划到车时间
            findViewById<TextView>(R.id.tv_actual_arrive).text = appealData.realInTime//实际到车时间
            //实际到车时间 是 否 超时
            val tvActualArriveDelay = findViewById<TextView>(R.id.tv_actual_arrive_delay)
            tvActualArriveDelay.setDelayText(appealData.realInOnTime)

            // Mileage, speed and block time each use their own unit string resource, and each is
            // left blank when its value is empty.
            findViewById<TextView>(R.id.tv_standard_mileage).text = if (StringUtils.isEmpty(appealData.zdts)) "" else String.format(getString(R.string.appeal_mileage_mould), appealData.zdts)
            findViewById<TextView>(R.id.tv_average_speed).text = if (StringUtils.isEmpty(appealData.averageSpeed)) "" else String.format(getString(R.string.appeal_speed_mould), appealData.averageSpeed)
            findViewById<TextView>(R.id.tv_block_time).text = if (StringUtils.isEmpty(appealData.trafficTime)) "" else String.format(getString(R.string.appeal_minute_mould), appealData.trafficTime)
        }

    }

    override fun onClick(v: View?) {
        // v is nullable, and a null view gives a null id, which matches no branch, so nothing
        // happens.
        when (v?.id) {
            R.id.sub_back_title -> {
                finish()
            }
            R.id.btn_appeal -> {
                // The transport number is read back from the tv_tsid view rather than the parcel.
                // It is whatever initData put there, or the layout's own text when no data
                // arrived.
                startActivityForResult(Intent(this, AppealSubmitActivity::class.java).putExtra("FINE_ID", fineId)
                        .putExtra("TSID", findViewById<TextView>(R.id.tv_tsid).text.toString()), REQUEST_APPEAL)
            }
            R.id.tv_check_details -> {//查看异常详情
                // This screen is started without asking for a result, so returning from it leaves
                // this screen unchanged.
                startActivity(Intent(this, AbnormalInfoActivity::class.java).putExtra("TSID", findViewById<TextView>(R.id.tv_tsid).text.toString()))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only RESULT_OK from the submit screen closes this one; a cancelled submit keeps it
            // open.
            REQUEST_APPEAL -> {//申诉，从申诉提交页返回
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the success on to whoever started this screen before closing.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

    }

    companion object {
        /**
         * Request code that links the result from AppealSubmitActivity to the REQUEST_APPEAL
         * branch in onActivityResult.
         */
        private val REQUEST_APPEAL = 1000
    }

}
