/*
 * Shows freight entries for transport orders as a vertical list inside a pull-down refresh layout,
 * with loading more turned off. Every onResume starts a refresh. Its listener builds a list of
 * TransDetail rows, hands the whole list to the adapter and ends the refresh animation.
 * TransDetail reports its row kind through getItemType, so the multi-type adapter can render DATE
 * rows and TEXT rows differently.
 */
package com.mivaro.sntransports.acticity.driverMain.mywallet

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.mivaro.sntransports.R

class TarnsBillListActivity : AppCompatActivity() , View.OnClickListener{
    /**
     * Set in onCreate; the refresh listener only fires after onResume, so it never sees the field
     * uninitialised.
     */
    private lateinit var mAdapter : TransBillListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tarns_bill_list)

        findViewById<TextView>(R.id.sub_title).text = "运输单运费查询"
        findViewById<LinearLayout>(R.id.sub_back_title).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        // The list starts empty and gets rows only from the first refresh.
        mAdapter = TransBillListAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerview).itemAnimator = DefaultItemAnimator()
        // Only pull-down refresh is active; no footer loading occurs.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableFooterTranslationContent(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Fills the list with fixed sample entries
                val w01 = TransDetail("2019年10月", "+2710.00", "已入账","入账","已入账",TransDetail.DATE)
                val w0 = TransDetail("10-9 10:50", "+2710.00", "南京","青岛","",TransDetail.TEXT)
                val w1 = TransDetail("10-15 10:00", "+2500.00", "南京","青岛","",TransDetail.TEXT)
                val w10 = TransDetail("10-15 20:00", "+4650.00", "南京","北京","",TransDetail.TEXT)
                val w2 = TransDetail("10-17 16:00", "+4800.00", "南京","北京","",TransDetail.TEXT)
                val w3 = TransDetail("10-31 10:00", "+4380.00", "北京","天津","",TransDetail.TEXT)
                // The DATE header goes first, then the TEXT rows it groups. The whole list is
                // passed to setNewData each time, so repeated refreshes replace rows rather than
                // add to them.
                val lsts = arrayListOf(w01,w0,w1,w10,w2,w3)
                mAdapter.setNewData(lsts)
                // Without this call the refresh header would stay in its loading state.
                refreshLayout.finishRefresh()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // This runs on the first show and on every return to the screen, so the list is rebuilt
        // each time.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.sub_back_title -> finish()
        }
    }

    /**
     * In the sample rows, a DATE row puts its header text in createTime and a status in remark,
     * while TEXT rows use start and end and leave remark empty. start defaults to "" where the
     * other strings default to null.
     */
    data class TransDetail(
        val createTime : String ?= null,
        val money : String?= null,
        val start : String? = "",
        val end : String ?= null,
        val remark : String ?= null,
        val itemTypeq : Int
    ) : MultiItemEntity {
        companion object{
            /**
             * These are the values getItemType returns, so each needs its own layout in the
             * adapter.
             */
            const val TEXT = 1
            const val DATE = 2
        }
        override fun getItemType(): Int {
            return itemTypeq
        }

    }
}
