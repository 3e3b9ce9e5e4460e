/*
 * Shows one tab of an appeal list: items still awaiting appeal or items already appealed, chosen
 * by the status string passed to newInstance. The fragment uses an AppealViewModel scoped to the
 * host activity, so sibling fragments observe the same LiveData. A non-null endDate triggers
 * autoRefresh, which calls getData with the current user's lifnr, and the list LiveData matching
 * this tab's status fills the adapter. Tapping a row opens a detail screen picked by the tab
 * status and the item's sys value; an awaiting-appeal detail that returns RESULT_OK refreshes the
 * list again.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivaro.sntransports.R
import com.mivaro.sntransports.SNTransportApplication
import com.mivaro.sntransports.dialog.CenterToast
import com.mivaro.sntransports.utils.StringUtils
import kotlinx.android.synthetic.main.fragment_appeal_list.*

class AppealListFragment : Fragment() {

    // Set only by setUserVisibleHint; it gates the showMessage toast, so a tab that is not visible
    // stays silent for messages from the shared view model.
    private var isFragmentShown = false
    //判断申诉状态  True:待申诉状态  False:已申诉状态
    private val waitingAppeal: Boolean by lazy {
        // True only when the argument is exactly "APPEAL_TODO"; any other value, or no arguments,
        // counts as the already-appealed state.
        StringUtils.equals(arguments?.getString(APPEAL_STATUS), "APPEAL_TODO")
    }

    // Null when the fragment was created without a status argument, i.e. not through newInstance.
    private val adapter: AppealAdapter? by lazy {
        //根据不同的申诉状态展示不同的页面数据
       arguments?.getString(APPEAL_STATUS)?.let { AppealAdapter(it) }
    }

    private val viewModel: AppealViewModel by lazy {
        // Scoped to the activity rather than the fragment, so every appeal tab shares one
        // instance; activity!! requires the fragment to be attached when this is first read.
        ViewModelProviders.of(activity!!).get(AppealViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_appeal_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //item展示列表
        rcList.layoutManager = LinearLayoutManager(context)
        rcList.adapter = adapter
        //item点击事件
        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener<Any, BaseViewHolder> {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {//所有点击都走这里
                // Rows are expected to be AppealData; sys equal to "ACTION" selects the behavior
                // detail screens, and any other value selects the general ones.
                val item = (adapter?.getItem(position)) as AppealData
                val sys = item.sys
                if (waitingAppeal) {
                    var intent: Intent
                    if (StringUtils.equals(sys, "ACTION")) {
                        intent = Intent(activity, BehaviorAppealAwaitDetailsActivity::class.java)
                    } else {
                        intent = Intent(activity, AppealAwaitDetailsActivity::class.java)
                    }
                    intent.putExtra("DATA", adapter!!.getItem(position) as AppealData)
                    // Only this branch waits for a result; onActivityResult refreshes the list
                    // when REQUEST_DETAILS comes back with RESULT_OK.
                    startActivityForResult(intent, REQUEST_DETAILS)
                } else {
                    var intent: Intent
                    if (StringUtils.equals(sys, "ACTION")) {
                        intent = Intent(activity, BehaviorAppealedDetailsActivity::class.java)
                    } else {
                        intent = Intent(activity, AppealedDetailsActivity::class.java)
                    }
                    intent.putExtra("DATA", adapter!!.getItem(position) as AppealData)
                    startActivity(intent)
                }
            }
        }

        //刷新加载控件配置
        refreshLayout.setEnableRefresh(true)//是否开启下拉刷新功能
        refreshLayout.setEnableLoadMore(false)//是否开启上拉加载功能
        refreshLayout.setEnableAutoLoadMore(false)//是否在滑动到底部时自动加载更多
        refreshLayout.setEnableOverScrollDrag(false)//是否启用越界拖动（仿苹果效果）
        refreshLayout.setDisableContentWhenLoading(true)//是否在加载的时候禁止列表的操作
        refreshLayout.setDisableContentWhenRefresh(true)//是否在刷新的时候禁止列表的操作
        refreshLayout.setOnRefreshListener {
            // The second argument is "1" on the awaiting tab and empty on the appealed tab; the
            // last argument is true for a refresh, while the load-more listener below passes
            // false.
            viewModel.getData(SNTransportApplication.getInstance().getmUser().lifnr, if(waitingAppeal) "1" else "", true)
        }
        refreshLayout.setOnLoadMoreListener {
            viewModel.getData(SNTransportApplication.getInstance().getmUser().lifnr, if(waitingAppeal) "1" else "", false)
        }

        initData()
    }


    /**
     * 加载申诉列表数据
     */
    fun initData() {
        // A non-null endDate calls autoRefresh, which fires the refresh listener above and so
        // reloads the list through getData.
        viewModel.endDate.observe(this, Observer {
            if (it != null) {
                refreshLayout.autoRefresh()
            }
        })

        viewModel.showMessage.observe(this, Observer {
            if (it != null && isFragmentShown) {
                CenterToast.showToast(context, 0, it)
            }
        })

        viewModel.showLoading.observe(this, Observer {
            if (it != null) {
                // Both finish calls run because showLoading does not say whether a refresh or a
                // load-more has ended.
                if (!it.isShow) {//加载结束
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }
        })

        if (waitingAppeal) {
            viewModel.appealList.observe(this, Observer {
                adapter?.setNewData(it)
                // Load-more is enabled only once a non-empty list arrives; for example, 0 items
                // leaves only pull-to-refresh available.
                refreshLayout.setEnableLoadMore(adapter!!.data.size > 0)
            })
        } else {
            viewModel.appealedList.observe(this, Observer {
                adapter?.setNewData(it)
                refreshLayout.setEnableLoadMore(adapter!!.data.size > 0)
            })
        }
    }

    companion object {

        private const val REQUEST_DETAILS = 1000

        private const val APPEAL_STATUS = "APPEAL_STATUS"

        /**
         * Stores type under APPEAL_STATUS; pass "APPEAL_TODO" to get the awaiting-appeal tab.
         */
        fun newInstance(type: String): AppealListFragment {
            return AppealListFragment().apply {
                arguments = Bundle().also {
                    it.putString(APPEAL_STATUS, type)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Keeps the visibility flag current for the toast check in initData.
        isFragmentShown = isVisibleToUser
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result, such as a cancelled detail screen, leaves the current
        // list unchanged.
        if (requestCode == REQUEST_DETAILS && resultCode == Activity.RESULT_OK)
            refreshLayout.autoRefresh()
    }
}
