/*
 * Shows a goods handover screen for one site of a transport, taking the transport, site, route and
 * date values from the launching intent. Goods rows are loaded page by page from
 * TakeGoodsViewModel through a load-more layout, and LiveData observers write the results into the
 * counters and the adapter. Each row's minus and plus controls change that item's handover amount,
 * and the view model then recomputes the total switch count. The confirm button hands the counts
 * and the view model's product and switch lists to TakeGoodsSignActivity; an OK result from it is
 * passed upward and this screen closes.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.mivaro.sntransports.R
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.HandOverAbnormalActivity
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsInfo
import com.mivaro.sntransports.dialog.CenterToast
import kotlinx.android.synthetic.main.activity_take_goods.*

class TakeGoodsActivity : AppCompatActivity() {

    // Request code checked in onActivityResult so that only a result from the sign screen is
    // passed upward.
    private val signCode = 1002
    private val transNo by lazy { intent.getStringExtra("transportNo") }
    private val siteName: String? by lazy { intent.getStringExtra("siteName") }
    private val siteCode by lazy { intent.getStringExtra("siteCode") }
    private val routeName: String? by lazy { intent.getStringExtra("routeName") }
    private val routeNo: String? by lazy { intent.getStringExtra("routeNo") }
    private val date: String? by lazy { intent.getStringExtra("date") }
    // Editable only when the extra equals "0"; a missing or different value makes the screen
    // read-only, which hides the confirm button and is passed to the adapter.
    private val editable: Boolean by lazy { intent.getStringExtra("editable") == "0" }
    // Starts with no data; each loaded page is appended by the takeGoodsData observer.
    private val adapter: TakeGoodsAdapter by lazy { TakeGoodsAdapter(null, editable) }
    private val mViewModel: TakeGoodsViewModel by lazy { ViewModelProviders.of(this).get(TakeGoodsViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_goods)
        sub_title.text = "领货交接"
        if (!editable) {
            btn_switch_ok?.visibility = View.GONE
        }
        sub_back.setOnClickListener { finish() }
        tv_site_name.text = routeName ?: ""
        tv_route_no.text = routeNo ?: ""
        tv_take_date.text = date ?: ""

        btn_switch_ok.setOnClickListener {
            val intent = Intent(this, TakeGoodsSignActivity::class.java)
            intent.putExtra("transportNo", transNo)
            intent.putExtra("siteName", siteName)
            intent.putExtra("siteCode", siteCode)
            intent.putExtra("switchCount", tv_switch_count.text)
            intent.putExtra("product", mViewModel.products)
            intent.putExtra("switchNum", mViewModel.switchNums)
            intent.putExtra("sendCount", tv_sended.text)
            intent.putExtra("shouldSendAmount", tv_should_send.text)
            // Non-numeric counter text counts as 0; for example, should-send 10 and sent 7 give a
            // noSendCount of "3".
            val shouldSend = tv_should_send.text.toString().toLongOrNull() ?: 0
            val sendCount = tv_sended.text.toString().toLongOrNull() ?: 0
            intent.putExtra("noSendCount", (shouldSend - sendCount).toString())
            startActivityForResult(intent, signCode)
        }

        btn_error_submit.setOnClickListener {
            // Disabled so the request is not sent twice; the errorData observer enables it again.
            it.isEnabled = false
            mViewModel.cheErrorSwitch(transNo, siteCode)
        }
        // Only loading more is enabled. Each load-more calls getListData with the same arguments,
        // so the view model chooses the page.
        rfLayout.setEnableLoadMore(true)
        rfLayout.setEnableRefresh(false)
        rfLayout.setRefreshFooter(ClassicsFooter(this))
        rfLayout.setDisableContentWhenRefresh(true)
        rfLayout.setDisableContentWhenLoading(true)
        rfLayout.setEnableLoadMoreWhenContentNotFull(false)
        rfLayout.setEnableAutoLoadMore(true)
        rfLayout.setOnLoadMoreListener { mViewModel.getListData(transNo, siteCode) }
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_empty, null, false))
        recyclerView.adapter = adapter
        mViewModel.takeGoodsData.observe(this, Observer {
            // A null result ends the load-more animation as failed.
            rfLayout.finishLoadMore(it != null)
            // The two counters are only filled while they are empty or "0", so the first non-zero
            // totals received are kept on later pages.
            if (tv_sended.text.isEmpty() || tv_sended.text == "0") tv_sended.text = it?.handoverCntMap?.sendCnt?.toString()
                    ?: "0"
            if (tv_should_send.text.isEmpty() || tv_should_send.text == "0") tv_should_send.text = it?.handoverCntMap?.shouldCnt?.toString()
                    ?: "0"
            tv_switch_count.text = mViewModel.switchCountAll.toString()
            it?.pageBean?.datas?.let { datas -> adapter.addData(datas) }
            // Recomputed over every row loaded so far, after the new page has been appended.
            mViewModel.refreshTotalSwitchCount(adapter.data)
            tv_should_send.requestFocus()
        })
        mViewModel.switchCount.observe(this, Observer {
            // The shown count is switchCountAll minus the distance between switchCountOrg and the
            // new value, clamped at 0; for example, 50, 20 and 17 give 50 - 3 = 47.
            val num = (mViewModel.switchCountAll - Math.abs(mViewModel.switchCountOrg - (it
                    ?: 0L))).let { num -> if (num < 0) 0L else num }
            tv_switch_count.text = num.toString()
        })
        // True marks the footer as having no more data; any other value ends loading and allows
        // further load-more.
        mViewModel.noMoreData.observe(this, Observer {
            if (it == true) {
                rfLayout.finishLoadMoreWithNoMoreData()
            } else {
                rfLayout.finishLoadMore()
                rfLayout.setNoMoreData(false)
            }
        })
        // Each emission opens the abnormal report screen and restores the error button.
        mViewModel.errorData.observe(this, Observer {
            val intent = Intent(this, HandOverAbnormalActivity::class.java)
            intent.putExtra("ABNORMAL_INFO", it)
            intent.putExtra("SITE_CODE", siteCode)
            intent.putExtra("TSID", transNo)
            intent.putExtra("HAND_OVER_TYPE ", "0")
            startActivity(intent)
            btn_error_submit.isEnabled = true
        })
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as GoodsInfo? ?: return@setOnItemChildClickListener
            // A missing or non-numeric amount is treated as 0.
            val temp = data.outHandoverAmount?.toLongOrNull() ?: 0
            when (view.id) {
                // tv_plus lowers the amount by one and stops at 0.
                R.id.tv_plus -> {
                    if (temp > 0) {
                        data.outHandoverAmount = (temp - 1).toString()
                        this.adapter.notifyItemChanged(position)
                        mViewModel.refreshTotalSwitchCount(this.adapter.data)
                    }
                }
                R.id.tv_add -> {
                    // tv_add raises the amount by one up to shouldSendAmount; when that value is
                    // missing or non-numeric the cap is 0, so nothing changes.
                    if (temp < (data.shouldSendAmount?.toLongOrNull()) ?: 0) {
                        data.outHandoverAmount = (temp + 1).toString()
                        adapter.notifyItemChanged(position)
                        mViewModel.refreshTotalSwitchCount(this.adapter.data)

                    }
                }
                // Only recomputes the total, for example after the row's own value has changed.
                R.id.tv_had_send -> {
                    mViewModel.refreshTotalSwitchCount(this.adapter.data)
                }
                R.id.tv_goods_name -> CenterToast.toast(data.productName)
            }
        }
        // The first page is requested after every observer has been registered.
        mViewModel.getListData(transNo, siteCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled sign screen leaves this screen open.
        if (requestCode == signCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
