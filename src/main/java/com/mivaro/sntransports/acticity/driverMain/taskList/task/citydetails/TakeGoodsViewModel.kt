/*
 * Loads the pickup goods list page by page for a transport number and site code, and keeps running
 * totals of the handover amounts for the screen. getListData feeds takeGoodsData and noMoreData,
 * and saves each item's amount as it was loaded. refreshTotalSwitchCount later sums the possibly
 * edited list into switchCount, products and switchNums. cheErrorSwitch fetches abnormal handover
 * info on its own into errorData, posting null whenever no usable data comes back.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails

import android.arch.lifecycle.MutableLiveData

import com.mivaro.sntransports.acticity.BaseViewModel
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.HandOverAbnormalInfo
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsInfo
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TakeGoodsBean
import com.mivaro.sntransports.bean.ResponseBean
import com.mivaro.sntransports.dialog.CenterToast
import com.mivaro.sntransports.network.DataSource
import com.mivaro.sntransports.network.IDataSource
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack

class TakeGoodsViewModel : BaseViewModel() {
    val takeGoodsData = MutableLiveData<TakeGoodsBean>()
    val noMoreData = MutableLiveData<Boolean>()
    val errorData = MutableLiveData<HandOverAbnormalInfo>()
    val switchCount = MutableLiveData<Long>()
    /**
     * Set from the outCnt of the first page that loads while it is still zero, so later pages
     * leave it as it is.
     */
    var switchCountAll = 0L
    var products = ""
    private val mDataSource: IDataSource = DataSource()
    /**
     * Advanced only after a successful response, so a failed or rejected request leaves it
     * unchanged and the next call asks for the same page again.
     */
    private var nextPage = 1L
    private var totalPages = 0L
    var switchNums = ""
    var switchCountOrg = 0L

    fun getListData(transNo: String, siteCode: String) {
        // Requests the current page with a fixed page size of "20".
        mDataSource.queryTakeGoodsList(transNo, siteCode, nextPage.toString(), "20", object : IOKHttpCallBack<ResponseBean<TakeGoodsBean>> {
            override fun onSuccess(result: ResponseBean<TakeGoodsBean>?) {
                if (result != null) {
                    if (result.returnCode == "S" && result.returnData != null) {
                        totalPages = result.returnData!!.totalPages
                        // Keeps each item's loaded amount in outHandoverAmountOrg before the user
                        // can edit outHandoverAmount; refreshTotalSwitchCount sums these copies
                        // into switchCountOrg.
                        result.returnData?.pageBean?.datas?.forEach{ it.outHandoverAmountOrg = it.outHandoverAmount }
                        // 总页切换数仅第一次被赋值，后页滑动修改数量不影响总切换数
                        if (0L == switchCountAll) switchCountAll = result.returnData?.handoverCntMap?.outCnt?.toLong() ?: 0L
                        takeGoodsData.value = result.returnData
                        nextPage++
                        if (nextPage > totalPages) noMoreData.value = true
                    } else {
                        // A null value tells observers that this load produced no list.
                        takeGoodsData.postValue(null)
                        CenterToast.toast(result.returnMessage)
                    }
                } else {
                    takeGoodsData.postValue(null)
                    CenterToast.toast("数据获取失败请重试")
                }
            }

            override fun onFailed(result: String?) {
                takeGoodsData.postValue(null)
                CenterToast.toast("数据获取失败请重试")

            }
        })
    }


    fun cheErrorSwitch(transNo: String, siteCode: String) {
        // Passes the fixed argument "0" and posts null for a null result, a non-"S" code or
        // missing data.
        mDataSource.queryErrorSwitch(transNo, siteCode, "0", object : IOKHttpCallBack<ResponseBean<HandOverAbnormalInfo>> {
            override fun onSuccess(result: ResponseBean<HandOverAbnormalInfo>?) {
                if (result != null && result.returnCode == "S" && result.returnData != null) {
                    errorData.postValue(result.returnData)
                } else errorData.postValue(null)
            }

            override fun onFailed(result: String?) {
                errorData.postValue(null)
            }
        })
    }

    /**
     * Does nothing for a null or empty list, so the previous totals and strings stay in place.
     */
    fun refreshTotalSwitchCount(list: MutableList<GoodsInfo>?) {
        if (list.isNullOrEmpty()) return
        var switchCount = 0L
        switchCountOrg = 0L
        val builder = StringBuilder()
        val numBuilder = StringBuilder()
        for (data in list) {
            builder.append(data.product + ",")
            numBuilder.append(data.outHandoverAmount + ",")
            // Text that does not parse counts as zero. For example, amounts "3", "x" and "5" give
            // switchCount 8 and switchNums "3,x,5".
            switchCount += (data.outHandoverAmount?.toLongOrNull()
                    ?: 0L)
            switchCountOrg += (data.outHandoverAmountOrg?.toLongOrNull()
                    ?: 0L)
        }
        products = builder.toString().removeSuffix(",")
        switchNums = numBuilder.toString().removeSuffix(",")
        // Only the edited total is posted; switchCountOrg, products and switchNums are read
        // straight from the fields.
        this.switchCount.postValue(switchCount)
    }
}
