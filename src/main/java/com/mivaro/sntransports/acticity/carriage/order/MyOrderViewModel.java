/*
 * Backs the order-list screens: it loads each tab's bidding orders page by page, posts the
 * results, messages, counts and cancel results through LiveData, and runs a one-second countdown
 * over the orders the UI hands back. Each tab's enum ordinal indexes the page counter, result
 * LiveData, message LiveData and cached list. queryData moves the tab's page number before the
 * request and moves it back when a load-more fails. The screen must call updateListData with what
 * it displays, because checkTimeToRefresh reads only those cached lists.
 * startIntervalRefreshAllOrders drives that check for the ALL and DOING tabs until it is stopped
 * or the view model is cleared.
 */
package com.mivaro.sntransports.acticity.carriage.order;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOfferCnt;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOrder;
import com.mivaro.sntransports.acticity.carriage.bean.PagesOrder;
import com.mivaro.sntransports.acticity.carriage.order.view.OrderFragmentType;
import com.mivaro.sntransports.acticity.carriage.order.view.RefreshStatus;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.logs.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyOrderViewModel extends BaseViewModel {

    /**
     * Carries the tab and a false flag after every order-list request finishes, whether it
     * succeeded or failed, so the tab can end its pull-to-refresh or load-more state.
     */
    private MutableLiveData<RefreshStatus> refreshStatus = new MutableLiveData<>();
    /**
     * Posted once per timer tick for each checked tab, always with a true flag, so the tab redraws
     * its countdowns.
     */
    private MutableLiveData<RefreshStatus> timeStatus = new MutableLiveData<>();
    /**
     * Posted once per timer tick for each checked tab; the flag is true when at least one order's
     * countdown hit exactly zero on that tick.
     */
    private MutableLiveData<RefreshStatus> timeToRefreshStatus = new MutableLiveData<>();
    /**
     * Receives the bidding id of an order whose cancellation the server accepted with return code
     * "S".
     */
    private MutableLiveData<String> jumpActivity = new MutableLiveData<>();
    private MutableLiveData<BiddingOfferCnt> myOrderNumber = new MutableLiveData<>();
    private MutableLiveData<Integer> selectTab = new MutableLiveData<>();
    /**
     * Indexed by OrderFragmentType ordinal and starting at 1 for every tab; it is reset to 1 on
     * refresh and incremented on load-more.
     */
    private int[] pageIndex = new int[]{1, 1, 1, 1, 1}; // 每个Tab的查询页数
    private MutableLiveData<List<BiddingOrder>>[] myOrderData = new MutableLiveData[]{new MutableLiveData<List<BiddingOrder>>(),
            new MutableLiveData<List<BiddingOrder>>(), new MutableLiveData<List<BiddingOrder>>(),
            new MutableLiveData<List<BiddingOrder>>(), new MutableLiveData<List<BiddingOrder>>(),
            new MutableLiveData<List<BiddingOrder>>()
    };
    /**
     * Per-tab copies of the displayed orders, filled only by updateListData; the countdown mutates
     * the remainTime of these same order objects.
     */
    private List<BiddingOrder>[] listData = new List[]{new ArrayList<>(),
            new ArrayList<>(), new ArrayList<>(), new ArrayList<>()
            , new ArrayList<>()};

    private MutableLiveData<String>[] showTypeMessage = new MutableLiveData[]{new MutableLiveData<String>(),
            new MutableLiveData<String>(), new MutableLiveData<String>(),
            new MutableLiveData<String>(), new MutableLiveData<String>(),
            new MutableLiveData<String>()
    };
    private IDataSource dataSource = new DataSource();
    private Disposable mIntervalRefreshDisposable;

    /**
     * Any non-null response whose code is not "S" shows the server's message on the caller's tab;
     * a null response shows a generic data-error text instead.
     */
    public void cancelOrder(final OrderFragmentType mType, final String biddingId, String cancelType, String remark) {
        dataSource.cancelBiddingOrder(biddingId, cancelType, remark,
                new IOKHttpCallBack<JsonBase>() {
                    @Override
                    public void onSuccess(JsonBase result) {
                        if (result != null) {
                            if ("S".equals(result.getReturnCode())) {
                                getJumpActivity().setValue(biddingId);
                            } else {
                                showTypeMessage(mType, result.getReturnMessage());
                            }
                        } else {
                            showTypeMessage(mType, "数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        showTypeMessage(mType, result);
                    }
                });
    }

    public void refreshData(OrderFragmentType type) {
        queryData(type, true);
    }

    public void queryMoreData(OrderFragmentType type) {
        queryData(type, false);
    }

    /**
     * 查询运单数据
     *
     * @param type      运单类型
     * @param isRefresh 是否刷新(否则加载更多)
     */
    private synchronized void queryData(final OrderFragmentType type, final boolean isRefresh) {
        // The page number changes before the request is sent, so both callbacks and
        // restorePageIndex work on the already-moved value.
        if (isRefresh) {
            pageIndex[type.ordinal()] = 1;
        } else {
            pageIndex[type.ordinal()]++;
        }
        // The tab ordinal becomes the status filter through getStatusText, and the page size is
        // fixed at "10".
        dataSource.queryMyBiddingOrderList(getStatusText(type.ordinal()),
                "" + pageIndex[type.ordinal()], "10", new IOKHttpCallBack<ResponseBean<PagesOrder>>() {
                    @Override
                    public void onSuccess(ResponseBean<PagesOrder> result) {
                        getRefreshStatus().setValue(new RefreshStatus(type, false));
                        if (result != null) {
                            if ("S".equals(result.getReturnCode())) {
                                // Only the newly fetched page is posted; appending it to earlier
                                // pages is left to the observer, which can use isRefreshData to
                                // choose between replacing and appending.
                                getOrderData(type).setValue(result.getReturnData().getDatas());
                            } else {
                                restorePageIndex(type, isRefresh);
                                showTypeMessage(type, result.getReturnMessage());
                            }
                        } else {
                            restorePageIndex(type, isRefresh);
                            showTypeMessage(type, "查询失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        getRefreshStatus().setValue(new RefreshStatus(type, false));
                        restorePageIndex(type, isRefresh);
                        showTypeMessage(type, result);
                    }
                });
        // This runs right after the request is sent, without waiting for its result, so every
        // refresh also reloads the order counts.
        if (isRefresh) {
            queryBiddingOfferCnt();
        }
    }

    /**
     * Undoes a failed load-more, for example page 3 advanced to 4, then the failure sets it back
     * to 3; a refresh is left at 1, and the counter never drops below 1.
     */
    private synchronized void restorePageIndex(OrderFragmentType type, boolean isRefresh) {
        if (!isRefresh && pageIndex[type.ordinal()] > 1) {
            pageIndex[type.ordinal()]--;
        }
    }

    /**
     * Returns true only when the whole string parses as a signed long, so the countdown skips end
     * times that cannot be parsed.
     */
    private boolean isLongText(String text) {
        try {
            Long.parseLong(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Maps tab ordinal 0, and any ordinal above 4, to an empty status; ordinals 1 to 4 map to "0"
     * to "3".
     */
    private String getStatusText(int status) {
        switch (status) {
            case 0:
                return "";
            case 1:
                return "0";
            case 2:
                return "1";
            case 3:
                return "2";
            case 4:
                return "3";
            default:
                return "";
        }
    }

    /**
     * The list is copied into the tab's own cache, so later changes to the caller's list do not
     * reach the countdown.
     */
    public void updateListData(OrderFragmentType type, List<BiddingOrder> data) {
        listData[type.ordinal()].clear();
        listData[type.ordinal()].addAll(data);
    }

    /**
     * Counts down every cached order on the tab by one second per call; any exception skips the
     * LiveData posts for that tick.
     */
    private void checkTimeToRefresh(final OrderFragmentType fragmentType) {
        try {
            boolean timeToRefresh = false;
            for (BiddingOrder biddingOrder : listData[fragmentType.ordinal()]) {
                // The string comparison admits statuses such as "-1", "0" and "1"; the end time
                // must be a non-negative long.
                if (!TextUtils.isEmpty(biddingOrder.getStatus())
                        && biddingOrder.getStatus().compareTo("1") <= 0
                        && !TextUtils.isEmpty(biddingOrder.getEndTime())
                        && isLongText(biddingOrder.getEndTime())
                        && Long.valueOf(biddingOrder.getEndTime()) >= 0) {
                    // The first tick starts from endTime; later ticks continue from the remainTime
                    // written back on the previous tick.
                    Long remainTime = Long.valueOf(TextUtils.isEmpty(biddingOrder.getRemainTime()) ? biddingOrder.getEndTime() : biddingOrder.getRemainTime());
                    // Zero is matched exactly once: with endTime "2" the stored values become "1",
                    // "0", then "-1", and the flag is set on the tick that reads 0.
                    if (remainTime == 0) {
                        timeToRefresh = true;
                    }
                    // Written back into the shared order object, which the adapter reads when it
                    // formats the timer.
                    biddingOrder.setRemainTime(String.valueOf(--remainTime));
                }
            }
            getTimeStatus().setValue(new RefreshStatus(fragmentType, true));
            getTimeToRefreshStatus().setValue(new RefreshStatus(fragmentType, timeToRefresh));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier subscription is disposed first, so repeated calls leave a single one-second
     * ticker.
     */
    public void startIntervalRefreshAllOrders() {
        stopIntervalRefreshAllOrders();
        LogUtils.d("IntervalRefreshAllOrders:", " Start !");
        // Ticks start immediately and repeat every second; they are delivered on the Android main
        // thread, where LiveData setValue must be called.
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that stopIntervalRefreshAllOrders and onCleared can end the
                        // ticker.
                        mIntervalRefreshDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Only these two tabs get countdowns; the other tabs' cached lists are
                        // never decremented.
                        checkTimeToRefresh(OrderFragmentType.ALL);
                        checkTimeToRefresh(OrderFragmentType.DOING);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Does nothing when no ticker was started or it is already disposed.
     */
    public void stopIntervalRefreshAllOrders() {
        if (mIntervalRefreshDisposable != null && !mIntervalRefreshDisposable.isDisposed()) {
            mIntervalRefreshDisposable.dispose();
            LogUtils.d("IntervalRefreshAllOrders:", " Stop !");
        }
    }

    /**
     * 查询我的订单数量
     */
    public void queryBiddingOfferCnt() {
        // On success the count object is posted; errors go to the shared showMsg channel rather
        // than a tab-specific message.
        dataSource.queryBiddingOfferCnt(new IOKHttpCallBack<ResponseBean<BiddingOfferCnt>>() {
            @Override
            public void onSuccess(ResponseBean<BiddingOfferCnt> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        getMyOrderNumber().setValue(result.getReturnData());
                    } else {
                        showMsg(result.getReturnMessage());
                    }
                } else {
                    showMsg("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                showMsg(result);
            }
        });
    }

    /**
     * Stops the ticker so it no longer fires after the view model is discarded.
     */
    @Override
    protected void onCleared() {
        stopIntervalRefreshAllOrders();
        super.onCleared();
    }

    private void showTypeMessage(OrderFragmentType type, String msg) {
        getShowTypeMessage(type).setValue(msg);
    }

    public MutableLiveData<List<BiddingOrder>> getOrderData(OrderFragmentType type) {
        return myOrderData[type.ordinal()];
    }

    /**
     * True after a refresh and while no load-more has moved the page past 1, including after a
     * failed load-more has been undone.
     */
    public boolean isRefreshData(OrderFragmentType type) {
        return pageIndex[type.ordinal()] == 1;
    }

    public MutableLiveData<String> getShowTypeMessage(OrderFragmentType type) {
        return showTypeMessage[type.ordinal()];
    }

    /**
     * 下拉刷新
     */
    public MutableLiveData<RefreshStatus> getRefreshStatus() {
        return refreshStatus;
    }

    /**
     * 计时刷新
     */
    public MutableLiveData<RefreshStatus> getTimeStatus() {
        return timeStatus;
    }

    /**
     * 跟随时间刷新
     */
    public MutableLiveData<RefreshStatus> getTimeToRefreshStatus() {
        return timeToRefreshStatus;
    }

    public MutableLiveData<String> getJumpActivity() {
        return jumpActivity;
    }

    public MutableLiveData<BiddingOfferCnt> getMyOrderNumber() {
        return myOrderNumber;
    }

    public MutableLiveData<Integer> getSelectTab() {
        return selectTab;
    }
}
