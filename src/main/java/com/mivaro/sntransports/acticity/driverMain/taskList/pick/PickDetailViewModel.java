/*
 * Drives the pick-goods detail screen. It pages a goods list from the data source, fetches a total
 * goods count under the same filters, and submits picked goods. Results go out through LiveData
 * fields and the base class's refresh, message and loading helpers. The task and pick records set
 * from the previous screen supply the transport number, business system number, start site and
 * site name that the requests need. So setTaskDetail and setPickData must be called before
 * getData, submitGoods or queryPickGoodsCount, since each dereferences both. Paging state lives in
 * refresh, nextPage and totalPages, which getData reads and its success callback advances.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.pick;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionInfoShortCut;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickData;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.SubmitGoods;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.TaskGoods;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.TaskGoodsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class PickDetailViewModel extends BaseViewModel {
    /**
     * Kept as a string because the data source takes page number and page size as string
     * parameters.
     */
    private static final String DEFAULT_PAGE_SIZE = "10";//默认调用10条
    private MutableLiveData<List<CompetitionInfoShortCut>> competitionInfo;
    /**
     * Holds only the most recently fetched page, not an accumulated list; isRefresh() tells
     * whether that page is the first of a new list.
     */
    private MutableLiveData<List<TaskGoods>> GoodsList;
    private MutableLiveData<Boolean> submitResult;
    private MutableLiveData<String> allCount;
    private IDataSource mDataSource;
    private boolean refresh;//是否是刷新
    /**
     * Starts at 1 and advances only after a successful page, so a failed or rejected request
     * retries the same page on the next call.
     */
    private int nextPage;//加载第几页
    /**
     * Stored as the server returns it and parsed each time getData checks for the end of the list.
     */
    private String totalPages;//总共多少页
    private TaskDetailsBean taskDetail;//上一个页面传过来的数据
    private PickData pickData;//上一个页面传过来的数据

    /**
     * True when the last getData call restarted from page 1, so the page that arrives in GoodsList
     * begins a fresh list rather than continuing the previous one.
     */
    public boolean isRefresh() {
        return refresh;
    }

    public int getNextPage() {
        return nextPage;
    }

    public PickDetailViewModel() {
        competitionInfo = new MutableLiveData<>();
        GoodsList = new MutableLiveData<>();
        submitResult = new MutableLiveData<>();
        allCount = new MutableLiveData<>();
        mDataSource = new DataSource();
        nextPage = 1;
        totalPages = "1";
        refresh = true;
    }

    /**
     * Loads one page of goods filtered by material description and date range. With isRefresh true
     * it restarts at page 1; otherwise it continues with nextPage. Example: a refresh sets page 1
     * of 1, passes the end check and requests page 1. If the reply reports 3 total pages, nextPage
     * becomes 2. Later calls fetch pages 2 and 3, and the call after that sees 4 > 3 and stops.
     */
    public void getData(boolean isRefresh, String materialDesc, String startDate, String endDate) {
        refresh = isRefresh;
        if (refresh) {
            // Resetting totalPages to "1" lets the first page pass the end check before the real
            // page count is known.
            nextPage = 1;
            totalPages = "1";
        }
        // Past the last page no request is sent; the end-of-list message is shown and the refresh
        // indicator is cleared.
        if (nextPage > Integer.valueOf(totalPages)) {
            showMsg("已经到底了");
            showRefresh(false);
            return;
        }
        showRefresh(true);
        mDataSource.queryPickGoodsList(taskDetail.getTransportNo(), pickData.getBusSysNo(), pickData.getStartSite(),
                materialDesc,startDate,endDate,String.valueOf(nextPage), DEFAULT_PAGE_SIZE, new IOKHttpCallBack<TaskGoodsResponse>() {
                    @Override
                    public void onSuccess(TaskGoodsResponse result) {
                        showRefresh(false);
                        if (result != null) {
                            // Only a code of "S" counts as success; the page, the new total page
                            // count and the page advance are applied together.
                            if (TextUtils.equals("S", result.getCode())) {
                                getGoodsList().setValue(result.getData());
                                totalPages = result.getTotalPage();
                                nextPage++;
                            } else {
                                showMsg(result.getMsg());
                            }
                        } else {
                            showMsg("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        // Network failures clear the indicator and show the failure text, leaving
                        // paging state untouched.
                        showRefresh(false);
                        showMsg(result);
                    }
                });
    }

    private void setTestData() {
        //mock测试数据
        TaskGoodsResponse taskGoodsResponse = new TaskGoodsResponse();
        taskGoodsResponse.setCode("S");
        taskGoodsResponse.setTotalCount("100");
        taskGoodsResponse.setTotalPage("1");
        List<TaskGoods> list = new ArrayList<>();
        TaskGoods taskGoods = new TaskGoods();
        taskGoods.setMaterialDesc("ROYAL CANIN 皇家猫粮 Indoor27室内成猫猫粮 全价粮 2kg ");
        taskGoods.setOrderNum("12345");
        taskGoods.setLosOrderNo("23456");
        taskGoods.setId("123456");
        taskGoods.setPicDatetime("2020-12-16");
        taskGoods.setSelected(false);
        TaskGoods taskGoods1 = new TaskGoods();
        taskGoods1.setMaterialDesc("ROYAL CANIN 皇家猫粮 Indoor27室内成猫猫粮 全价粮 2kg ");
        taskGoods1.setOrderNum("123457");
        taskGoods1.setLosOrderNo("234567");
        taskGoods1.setId("1234567");
        taskGoods1.setPicDatetime("2020-12-16");
        taskGoods1.setSelected(false);
        list.add(taskGoods);
        list.add(taskGoods1);
        taskGoodsResponse.setData(list);

        getGoodsList().setValue(taskGoodsResponse.getData());
        totalPages = taskGoodsResponse.getTotalPage();
        nextPage++;
    }

    /**
     * Sends the selected goods with the task's transport number and the pick's start site and site
     * name. A loading dialog stays up until either callback hides it, and a successful submit
     * posts true to submitResult.
     */
    public void submitGoods(List<SubmitGoods> submitGoods) {
        showLoading("提交中...");
        mDataSource.submitPickGoodsList(taskDetail.getTransportNo(), pickData.getStartSite(),pickData.getSiteName(), submitGoods,
                new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        hideLoading();
                        if (result != null) {
                            // Submit and count replies use the ResponseBean return-code fields,
                            // unlike the goods list reply, which uses getCode and getMsg.
                            if (TextUtils.equals("S", result.getReturnCode())) {
                                getSubmitResult().setValue(true);
                            } else {
                                showMsg(result.getReturnMessage());
                            }
                        } else {
                            showMsg("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        hideLoading();
                        showMsg(result);
                    }
                });
    }
    /**
     * Fetches the total number of goods matching the same filters as getData, without paging, and
     * posts the server's return data as a string to allCount.
     */
    public void queryPickGoodsCount(String materialDesc, String startDate, String endDate){
        mDataSource.queryPickGoodsCount(taskDetail.getTransportNo(), pickData.getBusSysNo(), pickData.getStartSite(),
                materialDesc,startDate,endDate,  new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        showRefresh(false);
                        // On a null reply or a non-"S" code nothing is posted and no message is
                        // shown.
                        if (result != null) {
                            if (TextUtils.equals("S", result.getReturnCode())) {
                                getAllCount().setValue(result.getReturnData());
                            }
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        showRefresh(false);
                        showMsg(result);
                    }
                });
    }


    public MutableLiveData<List<CompetitionInfoShortCut>> getCompetitionInfo() {
        return competitionInfo;
    }

    public MutableLiveData<List<TaskGoods>> getGoodsList() {
        return GoodsList;
    }

    public MutableLiveData<Boolean> getSubmitResult() {
        return submitResult;
    }

    public TaskDetailsBean getTaskDetail() {
        return taskDetail;
    }

    public void setTaskDetail(TaskDetailsBean taskDetail) {
        this.taskDetail = taskDetail;
    }

    public PickData getPickData() {
        return pickData;
    }

    public void setPickData(PickData pickData) {
        this.pickData = pickData;
    }

    public MutableLiveData<String> getAllCount() {
        return allCount;
    }
}
