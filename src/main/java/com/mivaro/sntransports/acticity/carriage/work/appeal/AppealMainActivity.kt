/*
 * Runs the fine-appeal screen: two tabs, each backed by an AppealListFragment in a ViewPager, plus
 * a date-range label that opens a calendar picker. onCreate runs initView before initData, because
 * initView creates the AppealViewModel that the date code writes into. A pair of listeners keeps
 * the tabs and pager in step, and the selected tab's label turns bold. Both the default range and
 * any range confirmed in the picker go to the same two places: the date label and the view model's
 * startDate and endDate.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.DateSelector
import com.squareup.timessquare.CalendarPickerViewImpl
import com.mivaro.sntransports.R
import com.mivaro.sntransports.acticity.driverMain.complain.adapter.PagerAdapter
import com.mivaro.sntransports.utils.DateTimeUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class AppealMainActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Time in milliseconds when the calendar was last allowed to open; starting at 0 lets the
     * first click through.
     */
    private var lastClickTime: Long = 0
    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: AppealViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appeal_main)
        // Must stay before initData, whose initDefaultDate writes into the view model created
        // here.
        initView()
        initData()
    }

    private fun initView() {
        viewModel = ViewModelProviders.of(this).get(AppealViewModel::class.java)
        findViewById<LinearLayout>(R.id.sub_back_title).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_task_date_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_task_date_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_task_selecte_date).setOnClickListener(this)

        val todoTab = findViewById<TabLayout>(R.id.tabLayout).newTab()
        todoTab.customView = getTabView(0)
        val finishTab = findViewById<TabLayout>(R.id.tabLayout).newTab()
        finishTab.customView = getTabView(1)
        // Tabs are added unselected; the first is selected only after the listeners are attached.
        findViewById<TabLayout>(R.id.tabLayout).addTab(todoTab,false)
        findViewById<TabLayout>(R.id.tabLayout).addTab(finishTab,false)
        val layout = findViewById<TabLayout>(R.id.tabLayout)
        layout.setTabIndicatorFullWidth(true)
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(AppealListFragment.newInstance("APPEAL_TODO"))
        fragmentList.add(AppealListFragment.newInstance("APPEAL_FINISHED"))
        val fragmentAdapter= PagerAdapter(supportFragmentManager, fragmentList)
        findViewById<ViewPager>(R.id.appeal_view_pager).adapter=fragmentAdapter
        // Moves the tab indicator and selection when the user swipes the pager.
        findViewById<ViewPager>(R.id.appeal_view_pager).addOnPageChangeListener(object :
            TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayout)){

        })
        // The base listener moves the pager to the tapped tab; the overrides also switch the
        // custom label, found by tab_item_textView from getTabView, between bold and normal.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPager>(R.id.appeal_view_pager)){

            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                val textView=tab?.customView?.findViewById<TextView>(R.id.tab_item_textView)
                textView?.typeface=Typeface.defaultFromStyle(Typeface.BOLD)

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                super.onTabUnselected(tab)
                val textView=tab?.customView?.findViewById<TextView>(R.id.tab_item_textView)
                textView?.typeface=Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        })
        // Selecting here, after the listener exists, makes onTabSelected run for the first tab, so
        // its label is bold on start.
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.select()
    }

    private fun initData() {
        findViewById<TextView>(R.id.sub_title).text = "罚款申诉"
        initDefaultDate()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.sub_back_title -> {
                finish()
            }
            R.id.rl_task_date_select, R.id.tv_task_selecte_date, R.id.iv_task_date_icon -> {
                showDateSelector()
            }
        }
    }

    private fun getTabView(position: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.tab_item, null)
        val textView = view.findViewById<View>(R.id.tab_item_textView) as TextView
        when (position) {
            0 -> textView.text = "待申诉"
            1 -> textView.text = "已申诉"
        }
        return view
    }

    /**
     * After DateSelector.initSelector(-30, 0), reads the selected range. One date fills both start
     * and end, two dates give start and end, and any other size leaves the label and view model
     * unchanged.
     */
    private fun initDefaultDate() {
        DateSelector.initSelector(-30,0)
        when (DateSelector.getSelectedDateRange().size) {
            1 -> {
                findViewById<TextView>(R.id.tv_task_selecte_date).text = String.format(
                    resources.getString(R.string.complain_date_to),
                    DateTimeUtils.formatDate(DateSelector.getSelectedDateRange()[0]),
                    DateTimeUtils.formatDate(DateSelector.getSelectedDateRange()[0])
                )
                viewModel.startDate.value = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange()[0])
                viewModel.endDate.value = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange()[0])
            }
            2 -> {
                findViewById<TextView>(R.id.tv_task_selecte_date).text = String.format(
                    resources.getString(R.string.complain_date_to),
                    DateTimeUtils.formatDate(DateSelector.getSelectedDateRange()[0]),
                    DateTimeUtils.formatDate(DateSelector.getSelectedDateRange()[1])
                )
                viewModel.startDate.value = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange()[0])
                viewModel.endDate.value = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange()[1])
            }
        }
    }

    // 显示日历
    private fun showDateSelector() {
        val lastDate = Calendar.getInstance()
        // 两秒内的重复点击不再弹出日历
        val isFastClick  =  lastDate.timeInMillis-lastClickTime>2000
        if(isFastClick){
            // Only accepted clicks reset the window, so ignored taps do not extend it.
            lastClickTime=lastDate.timeInMillis
            // Results arrive in the callback once the user confirms in the picker.
            DateSelector.showTimeSelector(Calendar.getInstance(),-365,this@AppealMainActivity, object : CalendarPickerViewImpl.EnterCallback{
                override fun onEnterClick(pickedDates: MutableList<Date>?) {
                    // A null list yields a null size and, like an empty list or one with more than
                    // two dates, matches no branch, so nothing changes.
                    when (pickedDates?.size) {
                        1 -> {
                            // A single-day pick uses the same date as both start and end, for the
                            // label and for the view model.
                            findViewById<TextView>(R.id.tv_task_selecte_date).text = String.format(
                                    resources.getString(R.string.complain_date_to),
                                    DateTimeUtils.formatDate(pickedDates[0]),
                                    DateTimeUtils.formatDate(pickedDates[0])
                            )
                            viewModel.startDate.value = DateTimeUtils.formatDate(pickedDates[0])
                            viewModel.endDate.value = DateTimeUtils.formatDate(pickedDates[0])
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_task_selecte_date).text = String.format(
                                    resources.getString(R.string.complain_date_to),
                                    DateTimeUtils.formatDate(pickedDates[0]),
                                    DateTimeUtils.formatDate(pickedDates[1])
                            )
                            viewModel.startDate.value = DateTimeUtils.formatDate(pickedDates[0])
                            viewModel.endDate.value = DateTimeUtils.formatDate(pickedDates[1])
                        }
                    }

                }

            })

        }

    }
}
