/*
 * Shows the wallet bill list in a pull-to-refresh RecyclerView, filled with a fixed set of entries
 * that the refresh handler builds each time. A drop-down popup of radio options writes the chosen
 * label into cb_filter's text. The refresh handler then reads that text to decide which entries to
 * drop, so a filter choice only shows after the next refresh. The popup's buttons and onResume
 * start that refresh through autoRefresh. The popup is built on first open and then reused.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.mivaro.sntransports.R
import kotlinx.android.synthetic.main.activity_bill_list.*

class BillListActivity : AppCompatActivity(), View.OnClickListener {

    // Created in onCreate before any refresh can start, which is what the !! in the refresh
    // handler relies on.
    private var mAdapter: WalletBillListAdapter? = null
    // Stays null until the filter button is first clicked; showFilterMenu treats null as the
    // signal to build the popup.
    private var mMenuFilter: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_list)
        sub_title.text = "账单"
        sub_back_title.setOnClickListener(this)
        cb_filter.setOnClickListener(this)
        //列表
        recyclerview_wallet_details.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerview_wallet_details.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mAdapter = WalletBillListAdapter(arrayListOf())
        recyclerview_wallet_details.adapter = mAdapter
        recyclerview_wallet_details.itemAnimator = DefaultItemAnimator()
        with(refreshLayout_wallet_details) {
            // Load-more is off because every refresh replaces the whole list.
            setEnableLoadMore(false)
            setEnableFooterTranslationContent(false)
        }
        refreshLayout_wallet_details.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //模拟返回数据
                val w01 = WalletDetail("2019年10月", "+2710.00", "已入账", "入账", "已入账", WalletDetail.DATE)
                val w0 = WalletDetail("10-14 13:00", "+2710.00", "已入账", "入账", "已入账", WalletDetail.TEXT)
                val w1 = WalletDetail("10-18 16:00", "+2500.00", "已入账", "入账", "已入账", WalletDetail.TEXT)
                val w2 = WalletDetail("10-18 17:00", "+4650.00", "已入账", "入账", "已入账", WalletDetail.TEXT)
                val w3 = WalletDetail("10-22 10:22", "+4800.00", "已入账", "入账", "已入账", WalletDetail.TEXT)
                val w4 = WalletDetail("10-29 11:00", "-10000.00", "提现成功", "提现", "提现成功", WalletDetail.TEXT)
                val w41 = WalletDetail("2019年11月", "+2710.00", "已入账", "入账", "已入账", WalletDetail.DATE)
                val w5 = WalletDetail("11-05 16:00", "+4380.00", "已入账", "入账", "已入账", WalletDetail.TEXT)
                val w6 = WalletDetail("11-05 20:00", "-500.00", "提现成功", "提现", "提现成功", WalletDetail.TEXT)


                // The filter removes entries by data-class equality, which works because every
                // entry has a distinct createTime. For example, "入账" drops w4 and w6 and leaves 7
                // of 9 entries, keeping both headers, while "提现" leaves 4.
                var lssts = arrayListOf(w01, w0, w1, w2, w3, w4, w41, w5, w6)
                //如果有筛选条件在
                if ("入账" == cb_filter.text) {
                    lssts.remove(w4)
                    lssts.remove(w6)
                } else if ("提现" == cb_filter.text) {
                    lssts.remove(w0)
                    lssts.remove(w1)
                    lssts.remove(w2)
                    lssts.remove(w3)
                    lssts.remove( w5)
                } else if ("充值" ==cb_filter.text ) {
                    lssts.clear()
                }
                mAdapter!!.setNewData(lssts)
                refreshLayout.finishRefresh()
            }
        })

    }

    private fun showFilterMenu(view: View?) {
        // The run block executes only while mMenuFilter is null. initFilterMenuView assigns it, so
        // later clicks reuse the same popup along with its radio selection.
        mMenuFilter ?: run {
            val meun = LayoutInflater.from(this).inflate(R.layout.wallet_bill_filter_meun, null, false)
            initFilterMenuView(meun)
        }
        mMenuFilter?.showAsDropDown(view)
    }

    private fun initFilterMenuView(contentView: View) {
        val radioGroup1 = contentView.findViewById<RadioGroup>(R.id.rg_filter_1)

        // This listener only relabels the filter button and does not change the list. After
        // clearCheck it sees no checked id, findViewById returns null, and the label is left
        // alone.
        radioGroup1.setOnCheckedChangeListener { group, checkedId ->
            val childView = group.findViewById<RadioButton>(checkedId)
            if (childView != null) {
                if (childView.isChecked) {
                    cb_filter.text = childView.text
                }
            }
        }

        contentView.findViewById<View>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                radioGroup1.clearCheck()
                refreshLayout_wallet_details.autoRefresh()
                // The label is reset explicitly because clearing the radio group does not change
                // it, and the refresh handler treats "筛选" as no filter.
                cb_filter.text = "筛选"
                mMenuFilter?.dismiss()
            }
        })

        contentView.findViewById<View>(R.id.btn_filter_conform).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Confirm only refreshes, because the checked-change listener has already put the
                // choice into cb_filter's label.
                refreshLayout_wallet_details.autoRefresh()
                mMenuFilter?.dismiss()
            }
        })

        //点击空白处，退出
        contentView.findViewById<View>(R.id.space).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMenuFilter?.dismiss()
            }
        })


        // The popup is sized to ll_content's measured size at first open, and because it is
        // reused, later size changes of ll_content are not picked up.
        mMenuFilter = PopupWindow(
            contentView,
            ll_content.width,
            ll_content.height, true
        ).apply {
            // A transparent background is set together with isOutsideTouchable so that touches
            // outside the popup can dismiss it.
            setBackgroundDrawable(ColorDrawable(0))
            isOutsideTouchable = true
            isTouchable = true
        }
    }

    override fun onResume() {
        super.onResume()
        // A refresh starts each time the screen comes to the foreground, including first start, so
        // the list fills without a pull.
        refreshLayout_wallet_details.autoRefresh()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cb_filter -> {
                showFilterMenu(v)
            }
            R.id.sub_back_title -> {
                finish()
            }
        }
    }

    // Each entry in the bill list carries itemTypeq, which is TEXT for a bill line or DATE for a
    // month header, and getItemType returns it as the row type.
    data class WalletDetail(
        val createTime: String? = null,
        val money: String? = null,
        val remarks: String? = "",
        val transType: String? = null,
        val billType: String? = null,
        val itemTypeq: Int
    ) : MultiItemEntity {
        override fun getItemType(): Int {
            return itemTypeq
        }

        companion object {
            const val TEXT = 1
            const val DATE = 2
        }
    }
}
