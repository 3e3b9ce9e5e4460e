/*
 * Pages through the goods awaiting hand-over for one transport, and submits a hand-over
 * confirmation. The caller must set the transport info before either request, because both
 * requests read its value. nextPage and totalPages carry over between calls, so repeated calls to
 * getArriveHandOverData fetch successive pages of 20 and append them to handList. Results, counts,
 * loading and messages go out through LiveData. Each message is set, and then a null is posted
 * after it to reset the field.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.arch.lifecycle.MutableLiveData;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ArriveGoodsInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ArriveHandOverResponse;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArriveHandOverViewModel extends BaseViewModel {
    /**
     * Sent to the server as text, as the page-size argument.
     */
    private static final String PAGE_SIZE = "20";
    private MutableLiveData<List<ArriveGoodsInfoBean>> handList = new MutableLiveData<>();   // 交接的数据
    private MutableLiveData<TransportBasicInfo> mTransportInfo = new MutableLiveData<>();   // 当前任务信息
    private MutableLiveData<ArriveHandOverResponse.CountInfo> dataCount = new MutableLiveData<>();  // 页面数量统计，仅在加载第一页时更新
    private MutableLiveData<Boolean> handOverUpdated = new MutableLiveData<>();  // 确认交接是否完成
    private MutableLiveData<Boolean> switchToDischarge = new MutableLiveData<>();  // 当没有交接信息的时候，自动到卸货扫码对应的页面上
    private IDataSource dataSource = new DataSource();
    /**
     * Starts at 1 and advances only when a page returns rows.
     */
    private long nextPage = 1;
    /**
     * A value of 0 means no response has arrived yet, so the end-of-data guard stays off until the
     * first successful load.
     */
    private long totalPages = 0;

    public void getArriveHandOverData() {
        // With totalPages 3, three non-empty pages leave nextPage at 4. The next call then stops
        // here without sending a request and clears the refresh indicator.
        if (totalPages > 0 && nextPage > totalPages) {
            getShowMessage().setValue("暂无更多数据");
            getShowMessage().postValue(null);
            getRefresh().setValue(false);
            return;
        }

        // getTransportInfo().getValue() must already be non-null here, or this line throws a
        // NullPointerException.
        dataSource.queryArriveHandOverInfo(getTransportInfo().getValue().getTransportNo(), getTransportInfo().getValue().getPlanOutDate(),
                getTransportInfo().getValue().getSite(),
                String.valueOf(nextPage),
                PAGE_SIZE,
                new IOKHttpCallBack<ResponseBean<ArriveHandOverResponse>>() {
                    @Override
                    public void onSuccess(ResponseBean<ArriveHandOverResponse> result) {
                        // The refresh indicator is cleared whatever the outcome of the response.
                        getRefresh().setValue(false);
                        if (result != null) {
                            if (StringUtils.equals("S", result.getReturnCode())) {

                                // The counts come only from the first page, so later pages never
                                // overwrite them.
                                if (nextPage == 1) {
                                    getDataCount().setValue(result.getReturnData().getHandoverCntMap());
                                }
                                List<ArriveGoodsInfoBean> datas = result.getReturnData().getPageBean().getDatas();
                                // The list already held is extended in place and set again. A null
                                // or empty list is replaced with a new one.
                                List<ArriveGoodsInfoBean> currentData = getHandList().getValue();
                                if (CollectionUtils.isEmpty(currentData)) {
                                    currentData = new ArrayList<>();
                                }
                                if (!CollectionUtils.isEmpty(datas)) {
                                    currentData.addAll(datas);
                                    getHandList().setValue(currentData);
                                    // An empty later page leaves nextPage unchanged, so the next
                                    // call asks for the same page unless the totalPages guard
                                    // stops it.
                                    nextPage++;
                                } else {
                                    // 如果第一页就没有数据，那么不显示交接，订单直接到卸货对应的页面上
                                    if (nextPage == 1) {
                                        // An empty first page means there is nothing to hand over,
                                        // so the view is told to switch to the discharge screen.
                                        getSwitchToDischarge().setValue(true);
                                    }
                                }
                                // This is refreshed on every successful response, including empty
                                // ones, and feeds the guard at the top of this method.
                                totalPages = result.getReturnData().getPageBean().getTotalPages();

                            } else {
                                // For a return code other than "S", the server message is shown
                                // and the paging state stays as it was.
                                getShowMessage().setValue(result.getReturnMessage());
                                getShowMessage().postValue(null);
                            }
                        } else {
                            getShowMessage().setValue("数据异常，请重试");
                            getShowMessage().postValue(null);
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        // On a failed request, nextPage and totalPages stay the same, so a retry
                        // asks for the same page.
                        getRefresh().setValue(false);
                        getShowMessage().setValue(result);
                        getShowMessage().postValue(null);
                    }
                });
    }

    /**
     * Builds a response of 59 rows over 3 pages of 20. Pages 1 and 2 hold 20 rows each; page 3
     * holds 59 - 2*20 = 19. For page 4 the count is 59 - 60 = -1, so the loop adds no rows, and
     * currentPage is clamped to 3.
     */
    private ResponseBean<ArriveHandOverResponse> getTestData(long page) {
        int totalCount = 59;  // 总数
        // This local shadows the field of the same name, so the paging state of the view model is
        // not touched.
        int totalPages = 3;   // 总页数
        int pageSize = 20;   // 页大小

        ResponseBean<ArriveHandOverResponse> result = new ResponseBean<>();
        result.setReturnCode("S");

        ArriveHandOverResponse arriveHandOverResponse = new ArriveHandOverResponse();
        ArriveHandOverResponse.PageInfo pageInfo = new ArriveHandOverResponse.PageInfo();
        pageInfo.setCurrentPage(page < totalPages ? page : totalPages); // 当前页数
        pageInfo.setPageSize(pageSize);  // 页大小
        pageInfo.setTotalPages(totalPages);  // 总页数
        pageInfo.setTotalCount(totalCount); // 总数
        List<ArriveGoodsInfoBean> list = new ArrayList<>();  // 单页数据
        for (int i = 0; i < (page < totalPages ? pageSize : totalCount - (page - 1) * pageSize); i++) {
            ArriveGoodsInfoBean temp = new ArriveGoodsInfoBean();
            temp.setProduct("" + (i + 1));
            temp.setProductName("清风 EDI纯水 清洁湿巾 擦除99.9%细菌 40片最多展示两行名称长就1234567890987654323456789_"+i);
            // Each amount is a random number from 0 to 99. The hand-over amount copies it, so both
            // totals match.
            temp.setShouldSendAmount("" + new Random().nextInt(100));
            temp.setInHandoverAmount(temp.getShouldSendAmount());
            list.add(temp);
        }
        pageInfo.setDatas(list);

        ArriveHandOverResponse.CountInfo countInfo = new ArriveHandOverResponse.CountInfo();
        int shouldCount = 0;
        for (int i = 0; i < list.size(); i++) {
            shouldCount += Integer.parseInt(list.get(i).getShouldSendAmount());
        }
        // This tests the nextPage field, not the page argument. Any other time, the CountInfo is
        // left empty.
        if (nextPage == 1) {
            countInfo.setShouldCnt("" + shouldCount);
            countInfo.setInCnt("" + shouldCount);
        }
        arriveHandOverResponse.setHandoverCntMap(countInfo);
        arriveHandOverResponse.setPageBean(pageInfo);

        result.setReturnData(arriveHandOverResponse);
        return result;
    }


    /**
     * 提交交接，成功时通过 handOverUpdated 通知
     */
    public void updateHandOverData(String product, String inHandoverAmount, String shouldCnt, String inCnt) {
        // The loading indicator stays on until one of the callbacks turns it off.
        getShowLoading().setValue(new LoadingMsg(true, "提交中..."));
        // Only the transport number and site are taken from the transport info. The other values
        // are passed through exactly as given.
        dataSource.updateArriveHandOver(getTransportInfo().getValue().getTransportNo(),
                getTransportInfo().getValue().getSite(), product, inHandoverAmount, shouldCnt, inCnt, new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        getShowLoading().setValue(new LoadingMsg(false, ""));
                        if (result != null) {
                            // The server message is shown for both success and error return codes.
                            getShowMessage().setValue(result.getReturnMessage());
                            getShowMessage().postValue(null);
                            if (StringUtils.equals("S", result.getReturnCode())) {
                               // Only a return code of "S" sets true. Any other code leaves
                               // handOverUpdated unchanged, so observers get no new value.
                               getHandOverUpdated().setValue(true);
                            }
                        } else {
                            getShowMessage().setValue("数据异常，请重试");
                            getShowMessage().postValue(null);
                            // A null response is reported as a failure, with a generic message.
                            getHandOverUpdated().setValue(false);
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        getShowLoading().setValue(new LoadingMsg(false, ""));
                        // A failed request also sets false, so observers can tell a failed submit
                        // from a successful one.
                        getHandOverUpdated().setValue(false);
                        getShowMessage().setValue(result);
                        getShowMessage().postValue(null);
                    }
                });
    }

    public MutableLiveData<List<ArriveGoodsInfoBean>> getHandList() {
        return handList;
    }

    public MutableLiveData<TransportBasicInfo> getTransportInfo() {
        return mTransportInfo;
    }

    public MutableLiveData<ArriveHandOverResponse.CountInfo> getDataCount() {
        return dataCount;
    }

    public MutableLiveData<Boolean> getHandOverUpdated() {
        return handOverUpdated;
    }

    public MutableLiveData<Boolean> getSwitchToDischarge() {
        return switchToDischarge;
    }

    /**
     * Holds the transport identifiers that the requests read. Each field defaults to an empty
     * string, so a value not set by the caller is sent as an empty string rather than null.
     * siteName is not used by either request.
     */
    public static class TransportBasicInfo {
        private String transportNo = "";
        private String planOutDate = "";
        private String site = "";
        private String siteName = "";

        public String getTransportNo() {
            return transportNo;
        }

        public void setTransportNo(String transportNo) {
            this.transportNo = transportNo;
        }

        public String getPlanOutDate() {
            return planOutDate;
        }

        public void setPlanOutDate(String planOutDate) {
            this.planOutDate = planOutDate;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }
    }
}
