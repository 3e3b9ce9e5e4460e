/*
 * Loads dealer tasks page by page from the server for two lists, keyed by dispatch status "0"
 * (awaiting appointment) and "1" (finished), and publishes the results through LiveData. Each
 * status has its own list LiveData, loading flag and 1-based page counter, while the date range
 * and the base class's message LiveData are shared. updateDate resets both counters and publishes
 * the range, and queryDealerTask reads that range, so updateDate must run first. A non-empty page
 * is published and then advances its counter. Empty, error and failure outcomes post a
 * "status&text" message and, for a refresh, publish an empty list.
 */
package com.mivaro.sntransports.acticity.carriage.task;

import android.arch.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTaskList;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealerTaskViewModel extends BaseViewModel {
    private MutableLiveData<DealerTaskList> appointTaskList = new MutableLiveData<>();
    private MutableLiveData<DealerTaskList> finishTaskList = new MutableLiveData<>();

    private MutableLiveData<Boolean> appointRefresh = new MutableLiveData<>();
    private MutableLiveData<Boolean> finishRefresh = new MutableLiveData<>();

    private MutableLiveData<List<String>> dateRange = new MutableLiveData<>();

    /**
     * Number of the next page to request for each list. It is reset to 1 by a refresh or a new
     * date range and incremented after each non-empty page.
     */
    private int appointPageIndex = 1;
    private int finishPageIndex = 1;

    public void updateDate(String startTime, String endTime) {
        // The counters go back to 1 before the range is published, because setValue notifies
        // observers immediately and they reload from the first page.
        appointPageIndex = 1;
        finishPageIndex = 1;
        getDateRange().setValue(Arrays.asList(startTime, endTime));
    }

    /**
     * 查询任务列表
     * @param dispatchStatus  0,待约车   1， 任务完成
     * @param refresh  是否更新数据
     */
    public void queryDealerTask(final String dispatchStatus, final boolean refresh) {

        // Marks this status as loading; the matching fragment stops its spinners only when false
        // is set on response.
        showRefresh(dispatchStatus, true);
        if (refresh) {
            if ("0".equals(dispatchStatus)) {
                appointPageIndex = 1;
            } else {
                finishPageIndex = 1;
            }
        }

        Map<String, Object> data = new HashMap<>();
        data.put("dispatchStatus", dispatchStatus);
        data.put("lifnr", SNTransportApplication.getInstance().getmUser().getLifnr());
        // Index 0 is the start and index 1 the end, in the order updateDate stores them.
        String startTime = getDateRange().getValue().get(0);
        String endTime = getDateRange().getValue().get(1);
        data.put("startTime", startTime);
        data.put("endTime", endTime);
        // Sends the counter of the requested list, with 10 rows per page. For example, after two
        // full pages the appoint counter is 3, so the next load-more asks for page 3.
        data.put("pageIndex", "0".equals(dispatchStatus) ? appointPageIndex : finishPageIndex);
        data.put("pageSize", 10);
        data.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        data.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("lifnrTask/getList.action"), data, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                // Loading is marked finished before parsing, so the spinners stop on every
                // outcome, including a parse exception.
                showRefresh(dispatchStatus, false);
                Gson gson = new Gson();
                try {
                    ResponseBean<DealerTaskList> responseBean = gson.fromJson(result, new TypeToken<ResponseBean<DealerTaskList>>(){}.getType());
                    if (responseBean != null) {
                        if ("S".equals(responseBean.getReturnCode())) {
                            DealerTaskList dealerTaskList = responseBean.getReturnData();
                            // The page is published first and the counter incremented after,
                            // because observers compare the counter to 1 during setValue to choose
                            // between replacing and appending. For example, a refresh sets the
                            // counter to 1, a 10-row reply is shown as new data, and the counter
                            // becomes 2 for the next load-more.
                            if (dealerTaskList != null && dealerTaskList.getDatas() != null && dealerTaskList.getDatas().size() > 0) {
                                if ("0".equals(dispatchStatus)) {
                                    getAppointTaskList().setValue(dealerTaskList);
                                    appointPageIndex++;
                                } else {
                                    getFinishTaskList().setValue(dealerTaskList);
                                    finishPageIndex++;
                                }
                            } else {
                                // An empty page with the counter above 1 means earlier pages were
                                // already shown, so the no-more-records text is used. At 1 the
                                // list has no tasks at all, so the no-records text is used.
                                if (("0".equals(dispatchStatus) && appointPageIndex > 1)
                                        || ("1".equals(dispatchStatus) && finishPageIndex > 1)) {
                                    getShowMessage().setValue(dispatchStatus + "&" + "暂无更多任务记录");
                                } else {
                                    getShowMessage().setValue(dispatchStatus + "&" + "暂无任务记录");
                                }

                                // Only a refresh clears the list, so an empty or failed load-more
                                // keeps the rows already shown.
                                refreshData(refresh, dispatchStatus);
                            }
                        } else if ("E".equals(responseBean.getReturnCode())) {
                            refreshData(refresh, dispatchStatus);
                            getShowMessage().setValue(dispatchStatus + "&" + responseBean.getReturnMessage());
                        }
                    } else {
                        refreshData(refresh, dispatchStatus);
                        getShowMessage().setValue(dispatchStatus + "&" + "任务获取失败，请稍后再试");
                    }
                } catch (Exception e) {
                    getShowMessage().setValue(dispatchStatus + "&" + "任务获取失败，请稍后再试");
                    refreshData(refresh, dispatchStatus);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String result) {
                showRefresh(dispatchStatus, false);
                refreshData(refresh, dispatchStatus);
                getShowMessage().setValue(dispatchStatus + "&" + result);
            }
        });

    }

    /**
     * Clears the list of the given status only when the query was a refresh.
     */
    private void refreshData(boolean refresh, String dispatchStatus) {
        if (refresh) {
            resetData(dispatchStatus);
        }
    }

    /**
     * Publishes an empty list while the counter is 1, which the fragment's observer treats as a
     * first page, so the adapter is emptied. Any status other than "0" clears the finish list.
     */
    private void resetData(String dispatchStatus) {
        DealerTaskList taskList = new DealerTaskList();
        taskList.setDatas(new ArrayList<>());
        if ("0".equals(dispatchStatus)) {
            getAppointTaskList().setValue(taskList);
        } else {
            getFinishTaskList().setValue(taskList);
        }

    }

    /**
     * Unlike resetData, this recognizes only "0" and "1"; any other status updates neither flag.
     */
    private void showRefresh(String dispatchStatus, boolean refresh) {
        if ("0".equals(dispatchStatus)) {
            getAppointRefresh().setValue(refresh);
        } else if ("1".equals(dispatchStatus)){
            getFinishRefresh().setValue(refresh);
        }
    }

    public MutableLiveData<DealerTaskList> getAppointTaskList() {
        return appointTaskList;
    }

    public MutableLiveData<DealerTaskList> getFinishTaskList() {
        return finishTaskList;
    }

    public MutableLiveData<Boolean> getAppointRefresh() {
        return appointRefresh;
    }

    public MutableLiveData<Boolean> getFinishRefresh() {
        return finishRefresh;
    }

    public MutableLiveData<List<String>> getDateRange() {
        return dateRange;
    }

    /**
     * Read by the fragment inside its list observer to decide whether to replace or append.
     */
    public int getAppointPageIndex() {
        return appointPageIndex;
    }

    public int getFinishPageIndex() {
        return finishPageIndex;
    }
}
