/*
 * Keeps the driver's fines as two page-by-page caches, one for status "1" and one for status "2".
 * It fetches each page through the network data source and appends its rows to the matching list.
 * A page counter and a last-page row count per status decide whether a further request is sent or
 * the caller is told the end has been reached. The view callback carries only the return code and
 * message, so callers read the rows through the two getters afterwards. One lazily created
 * instance holds this state for the whole process.
 */
package com.mivaro.sntransports.acticity.driverMain.complain.data;

import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineRequestBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class ComplainModel implements IComplainBridge.IComplainModel {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile ComplainModel complainModel;

    private ComplainModel() {
    }

    /**
     * Checks once without the lock and again inside it, so only the first caller pays for
     * synchronization and only one instance is ever stored.
     */
    public static ComplainModel getInstance() {
        if (complainModel == null) {
            synchronized (ComplainModel.class) {
                if (complainModel == null) {
                    complainModel = new ComplainModel();
                }
            }
        }
        return complainModel;
    }

    /**
     * Rows accumulate here across pages and stay until clearCachedData. The getters return these
     * same list objects, not copies.
     */
    private List<FineDetailBean> uncomplainedList = new ArrayList<>();
    private List<FineDetailBean> complainedList = new ArrayList<>();

    /**
     * Pair for status "1": the last page that returned rows, and the row count of the last
     * response. The pair for status "2" below works the same way.
     */
    private int currentPage_1 = 0;//当前page，用于判断是否到底
    private int currentPageSize_1 = 0;//当前size，用于判断是否到底

    private int currentPage_2 = 0;//当前page，用于判断是否到底
    private int currentPageSize_2 = 0;//当前size，用于判断是否到底

    private IDataSource iDataSource = new DataSource();

    /**
     * Example with pageSize 10 and status "1": page 1 returns 10 rows, so the size is 10 and page
     * 2 may load. Page 2 returns 4 rows, so the size becomes 4, page 3 is refused and the caller
     * gets "已经到底了". Resetting on page 1 clears only the counters, not the list, so a refresh must
     * also call clearCachedData or rows are appended twice.
     */
    @Override
    public void loadComplainData(String zvehtab, String beginDate, String endDate, final String status, final int pageSize, final int page,
                                 final IComplainBridge.IViewCallBack callBack) {
        //当为第一页刷新时，重置对应状态的分页标记
        if (page == 1) {
            // Only "1" and "2" have counters to reset. Any other status is never fetched, because
            // the load condition below accepts only these two.
            switch (status) {
                case "1":
                    currentPage_1 = 0;
                    currentPageSize_1 = 0;
                    break;
                case "2":
                    currentPage_2 = 0;
                    currentPageSize_2 = 0;
                    break;
            }
        }

        //如果是待申诉，且currentPage==0或currentSize==pageSize则加载数据
        //如果是已申诉，且currentPage==0或currentSize==pageSize则加载数据
        if ((status.equals("1") && (currentPage_1 == 0 || currentPageSize_1 == pageSize)) ||
                (status.equals("2") && (currentPage_2 == 0 || currentPageSize_2 == pageSize))) {
            // The counters are updated in the response callback, not here. Two calls made before
            // the first reply therefore both pass the check.
            iDataSource.getFineData(zvehtab, beginDate, endDate, status, pageSize, page, new IOKHttpCallBack<FineRequestBean>() {
                @Override
                public void onSuccess(FineRequestBean result) {
                    // Only a return code of "S" counts as success. A null result reaches onFail
                    // with a null message.
                    if (result != null && "S".equals(result.getReturnCode())) {
                        if (result.getData() != null) {
                            switch (status) {
                                case "1":
                                    // An empty page leaves the page counter alone but sets the
                                    // size to 0. Because 0 differs from any positive pageSize,
                                    // every later call for this status is refused until page 1 is
                                    // requested again.
                                    if (result.getData().size() > 0) {
                                        uncomplainedList.addAll(result.getData());
                                        currentPage_1 = page;
                                    }
                                    currentPageSize_1 = result.getData().size();
                                    break;
                                case "2":
                                    if (result.getData().size() > 0) {
                                        complainedList.addAll(result.getData());
                                        currentPage_2 = page;
                                    }
                                    currentPageSize_2 = result.getData().size();
                                    break;
                            }
                            // Success is reported after the rows are already in the list, so the
                            // view can read the getters inside onSuccess.
                            callBack.onSuccess(result.getReturnCode(), result.getReturnMessage());
                        } else {
                            callBack.onFail("未查询到更多数据");
                        }
                    } else {
                        callBack.onFail(result == null ? null : result.getReturnMessage());
                    }
                }

                @Override
                public void onFailed(String result) {
                    callBack.onFail(result);
                }
            });
        } else {
            // Reached when a status has been exhausted or is unknown. An unknown status has a page
            // counter of neither kind, so the callback is never called at all.
            if ((status.equals("1") && currentPage_1 > 0) || (status.equals("2") && currentPage_2 > 0)) {
                callBack.onFail("已经到底了");
            }
        }

    }

    @Override
    public List<FineDetailBean> getComplainedData() {
        return complainedList;
    }

    @Override
    public List<FineDetailBean> getUncomplainedData() {
        return uncomplainedList;
    }

    /**
     * Empties both lists and zeroes all four counters, so the next call for either status sends a
     * request again.
     */
    @Override
    public void clearCachedData() {
        uncomplainedList.clear();
        complainedList.clear();
        currentPage_1 = 0;
        currentPageSize_1 = 0;
        currentPage_2 = 0;
        currentPageSize_2 = 0;
    }
}
