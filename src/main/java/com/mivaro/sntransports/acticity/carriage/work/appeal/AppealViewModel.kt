/*
 * Fetches paged appeal lists and GPS error details through IDataSource and publishes them to the
 * UI as LiveData. getData picks one of two lists by compStatus: status "1" fills appealList, paged
 * by nextPage/totalPages, and any other status fills appealedList, paged by nextPage2/totalPages2.
 * Each request sends the current startDate and endDate values. A refresh restarts at page 1 and
 * replaces the list, while a non-refresh call appends the next page. Loading state and messages go
 * through showLoading and showMessage. getAbnormalInfo loads a single detail record and merges its
 * photo fields before publishing it.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

import android.arch.lifecycle.MutableLiveData
import com.mivaro.sntransports.acticity.BaseViewModel
import com.mivaro.sntransports.bean.ResponseBean
import com.mivaro.sntransports.network.DataSource
import com.mivaro.sntransports.network.IDataSource
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack
import com.mivaro.sntransports.utils.StringUtils

class AppealViewModel : BaseViewModel() {
    /**
     * One data source is created per ViewModel instance and is used by both getData and
     * getAbnormalInfo.
     */
    val dataSource: IDataSource = DataSource()
    /**
     * Holds the pages loaded for status "1" only; it is emptied when a refresh fails.
     */
    var appealList = MutableLiveData<List<AppealData>>()
    /**
     * Holds the pages loaded for every status other than "1"; it is paged separately so the two
     * lists never share counters.
     */
    var appealedList = MutableLiveData<List<AppealData>>()
    //审核状态：1-未审核，2-审核中，3-审核通过，4-审核不通过，5-审核超时
    companion object {
        const val APPEAL_NONE: String = "1"
        const val APPEAL_OPERATING: String = "2"
        const val APPEAL_SUCCESS: String = "3"
        const val APPEAL_FAIL: String = "4"
        const val APPEAL_OVERTIME: String = "5"
        const val APPEAL_TODO: String = "APPEAL_TODO"
        const val APPEAL_FINISHED: String = "APPEAL_FINISHED"
        // Kept as a String because it is passed straight through as a request parameter.
        const val PAGE_SIZE = "10"
    }

    /**
     * The page number to request next; it is incremented only after a successful response with
     * data.
     */
    var nextPage: Int = 0
    var nextPage2: Int = 0
    /**
     * Taken from the last successful response and 0 until then; values below 1 mean paging limits
     * are not yet known.
     */
    var totalPages: Int = 0
    var totalPages2: Int = 0


    /**
     * Read as .value at request time, so a null date is passed through to getAuditList unchanged.
     */
    var startDate = MutableLiveData<String>()
    var endDate = MutableLiveData<String>()

    fun getData(lifnr: String, compStatus: String, refresh: Boolean) {
        // Only an exact "1" uses the first counters and appealList; "2" through "5" and any other
        // string use the second set.
        if (StringUtils.equals(APPEAL_NONE, compStatus)) {
            if (refresh) {
                nextPage = 1
            }
            // Example: with totalPages = 3, pages 1–3 are requested and nextPage = 4 stops further
            // loads. A totalPages below 1 always allows the request.
            if (nextPage <= totalPages || totalPages < 1) {
                // Built once and reused by both callbacks so the loading indicator is hidden
                // whichever path completes.
                val loadingMsg = LoadingMsg(false, "")
                dataSource.getAuditList(lifnr, compStatus, startDate.value, endDate.value, nextPage.toString(), PAGE_SIZE, object : IOKHttpCallBack<ResponseBean<AppealResponse>> {
                    override fun onSuccess(result: ResponseBean<AppealResponse>?) {
                        showLoading.value = loadingMsg
                        if (result != null) {
                            if (StringUtils.equals("S", result.returnCode)) {
                                if (result.returnData != null) {
                                    if (refresh) {
                                        // On refresh the response page replaces whatever was shown
                                        // before.
                                        appealList.value = result.returnData.datas
                                    } else {
                                        val tempList = ArrayList<AppealData>()
                                        // Appends the new page after the items already in
                                        // appealList, then publishes a fresh list object so
                                        // observers are notified.
                                        tempList.addAll(appealList.value as ArrayList<AppealData>)
                                        tempList.addAll(result.returnData.datas)
                                        appealList.value = tempList
                                    }
                                    // Example: a refresh sets nextPage to 1, and a successful
                                    // response moves it to 2 while totalPages comes from that
                                    // response.
                                    nextPage++
                                    totalPages = result.returnData.totalPages.toInt()
                                } else {
                                    showMessage.value = "数据异常请重试"
                                    // Resetting to null right after setting the text lets the same
                                    // message be shown again on a later error.
                                    showMessage.value = null
                                    if (refresh) {
                                        // A failed refresh clears the list so stale results from
                                        // an earlier query or date range are not shown.
                                        appealList.value = ArrayList()
                                    }
                                }
                            } else {
                                showMessage.value = result.returnMessage
                                showMessage.value = null
                                if (refresh) {
                                    appealList.value = ArrayList()
                                }
                            }

                        } else {
                            showMessage.value = "数据异常请重试"
                            showMessage.value = null
                            if (refresh) {
                                appealList.value = ArrayList()
                            }
                        }
                    }

                    override fun onFailed(result: String?) {
                        showLoading.value = loadingMsg
                        // The failure text comes from the network layer as-is and may be null.
                        showMessage.value = result
                        showMessage.value = null
                        if (refresh) {
                            appealList.value = ArrayList()
                        }
                    }
                })
            } else {
                // Reached when every known page is loaded; no request is made.
                showMessage.value = "暂无更多数据"
                // postValue schedules the reset on the main thread, so observers receive the text
                // before it is cleared.
                showMessage.postValue(null)
                // Hides any loading indicator, since no callback will run to do it.
                showLoading.value = LoadingMsg(false, "")
            }
        } else {
            // Mirrors the status "1" branch, using nextPage2, totalPages2 and appealedList
            // instead.
            if (refresh) {
                nextPage2 = 1
            }
            if (nextPage2 <= totalPages2 || totalPages2 < 1) {
                val loadingMsg = LoadingMsg(false, "")
                // Same endpoint as above; the compStatus sent decides which records the server
                // returns.
                dataSource.getAuditList(lifnr, compStatus, startDate.value, endDate.value, nextPage2.toString(), PAGE_SIZE, object : IOKHttpCallBack<ResponseBean<AppealResponse>> {
                    override fun onSuccess(result: ResponseBean<AppealResponse>?) {
                        showLoading.value = loadingMsg
                        if (result != null) {
                            if (StringUtils.equals("S", result.returnCode)) {
                                if (result.returnData != null) {
                                    if (refresh) {
                                        appealedList.value = result.returnData.datas
                                    } else {
                                        val tempList = ArrayList<AppealData>()
                                        tempList.addAll(appealedList.value as ArrayList<AppealData>)
                                        tempList.addAll(result.returnData.datas)
                                        appealedList.value = tempList
                                    }
                                    nextPage2++
                                    totalPages2 = result.returnData.totalPages.toInt()
                                } else {
                                    showMessage.value = "数据异常请重试"
                                    showMessage.value = null
                                    if (refresh) {
                                        appealedList.value = ArrayList()
                                    }
                                }
                            } else {
                                showMessage.value = result.returnMessage
                                showMessage.value = null
                                if (refresh) {
                                    appealedList.value = ArrayList()
                                }
                            }
                        } else {
                            showMessage.value = "数据异常请重试"
                            showMessage.value = null
                            if (refresh) {
                                appealedList.value = ArrayList()
                            }
                        }
                    }

                    override fun onFailed(result: String?) {
                        showLoading.value = loadingMsg
                        showMessage.value = result
                        showMessage.value = null
                        if (refresh) {
                            appealedList.value = ArrayList()
                        }
                    }
                })
            } else {
                showMessage.value = "暂无更多数据"
                showMessage.postValue(null)
                showLoading.value = LoadingMsg(false, "")
            }
        }

    }

    //查看申诉详情：查询GPS异常详情
    var abnormalInfo = MutableLiveData<AbnormalInfo>()
    /**
     * Unlike getData, this shows a visible loading message and has no paging.
     */
    fun getAbnormalInfo(tknum: String, errorType: String) {
        showLoading.value = LoadingMsg(true, "加载中...")
        dataSource.queryGpsErrorInfo(tknum, errorType, object : IOKHttpCallBack<ResponseBean<AbnormalInfo>> {
            override fun onSuccess(result: ResponseBean<AbnormalInfo>?) {
                showLoading.value = LoadingMsg(false, "加载中...")
                if (result != null) {
                    if (StringUtils.equals("S", result.returnCode)) {
                        val temp = result.returnData
                        if (temp != null) {
                            // Concatenates photo1 through photo5 in order, separated by commas,
                            // into one string stored in photos before the record is published.
                            val s = StringUtils.join(arrayOf(temp.photo1, ",", temp.photo2, ",", temp.photo3, ",", temp.photo4, ",", temp.photo5))
                            temp.photos = s
                            abnormalInfo.value = temp
                        } else {
                            // Messages here are not reset to null afterwards, unlike those in
                            // getData.
                            showMessage.value = "数据异常，请重试"
                        }
                    } else {
                        showMessage.value = result.returnMessage
                    }
                } else {
                    showMessage.value = "数据异常，请重试"
                }
            }

            override fun onFailed(result: String?) {
                // The loading indicator is hidden on failure as well as on success.
                showLoading.value = LoadingMsg(false, "加载中...")
                showMessage.value = result
            }

        })
    }
}
