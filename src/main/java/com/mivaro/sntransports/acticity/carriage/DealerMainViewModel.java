/*
 * Backs a paged list of bidding orders and publishes each result through LiveData fields that the
 * screen observes. refreshData and queryMoreData set currentPage and then share queryData, which
 * posts each loaded page to orderList and rolls the page back when a load-more fails. A one-second
 * RxJava interval is started by startIntervalRefreshAllOrders and stopped again on onCleared. Each
 * tick counts down the open orders in listData, which only updateListData fills, and signals when
 * one of them reaches zero. The other public calls fetch an offer count, cancel an order or update
 * a bid, and report any error through showMsg.
 */
package com.mivaro.sntransports.acticity.carriage;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOfferCnt;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOrder;
import com.mivaro.sntransports.acticity.carriage.bean.PagesOrder;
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

public class DealerMainViewModel extends BaseViewModel {
    private MutableLiveData<RefreshStatus> refreshStatus = new MutableLiveData<>();
    private MutableLiveData<PagesOrder> orderList = new MutableLiveData<>();
    private MutableLiveData<Boolean> appointRefresh = new MutableLiveData<>();
    //间隔刷新倒计时
    private MutableLiveData<Boolean> timeStatus = new MutableLiveData<>();
    private MutableLiveData<Boolean> timeToRefreshStatus = new MutableLiveData<>();
    private MutableLiveData<BiddingOfferCnt> myOrderNumber = new MutableLiveData<>();
    private MutableLiveData<String> jumpActivity = new MutableLiveData<>();
    private MutableLiveData<Boolean> biddingSuccess = new MutableLiveData<>();

    /**
     * Orders that the countdown works over. This list is separate from orderList and holds only
     * what updateListData last copied in, so ticks do nothing until the view calls it.
     */
    private List<BiddingOrder> listData = new ArrayList<>();
    private IDataSource dataSource;

    /**
     * The page number of the last request, starting at 1.
     */
    private int currentPage = 1;
    /**
     * Handle of the running one-second interval, kept so that a restart or onCleared can dispose
     * it.
     */
    private Disposable mIntervalRefreshDisposable;

    public DealerMainViewModel() {
        dataSource = new DataSource();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Resets to page 1 and loads it as a refresh, so a failed refresh leaves the page at 1.
     */
    public void refreshData() {
        currentPage = 1;
        queryData(true);
    }

    public void queryMoreData() {
        // The page is advanced before the request and stepped back if the request fails, so the
        // next call asks for the same page again.
        currentPage++;
        queryData(false);
    }

    /**
     * Requests page currentPage with a page size of 10. appointRefresh is set on every outcome,
     * success or failure, so observers can end their loading state either way. Only return code
     * "S" counts as success. Any other code, a null body or onFailed shows a message and calls
     * stepBackPage. Example: on page 3, queryMoreData moves to 4, and if that request fails the
     * page goes back to 3.
     */
    private void queryData(final boolean refresh) {
        dataSource.quertBiddingOrderPool(currentPage, 10, new IOKHttpCallBack<ResponseBean<PagesOrder>>() {
            @Override
            public void onSuccess(ResponseBean<PagesOrder> data) {
                getAppointRefresh().setValue(true);
                if (data != null) {
                    if ("S".equals(data.getReturnCode())) {
                        getOrderList().setValue(data.getReturnData());
                    } else {
                        stepBackPage(refresh);
                        showMsg(data.getReturnMessage());
                    }
                } else {
                    stepBackPage(refresh);
                    showMsg("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                getAppointRefresh().setValue(true);
                stepBackPage(refresh);
                showMsg(result);
            }
        });
    }

    /**
     * Only load-more requests are undone, and the page never drops below 1. Example: a failed
     * load-more on page 2 returns the page to 1, while a failed refresh leaves it at 1.
     */
    private void stepBackPage(boolean refresh) {
        if (!refresh && currentPage > 1) {
            currentPage--;
        }
    }

    /**
     * Publishes the offer count to myOrderNumber only on code "S". Any other code, a null body or
     * a network failure only shows a message.
     */
    public void queryBiddingOfferCnt() {
        dataSource.queryBiddingOfferCnt(new IOKHttpCallBack<ResponseBean<BiddingOfferCnt>>() {
            @Override
            public void onSuccess(ResponseBean<BiddingOfferCnt> data) {
                if (data != null) {
                    if ("S".equals(data.getReturnCode())) {
                        getMyOrderNumber().setValue(data.getReturnData());
                    } else {
                        showMsg(data.getReturnMessage());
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
     * On success this publishes the cancelled biddingId instead of the response, so observers
     * learn which order went away.
     */
    public void cancelOrder(final String biddingId, final String cancelType, final String remark) {
        dataSource.cancelBiddingOrder(biddingId, cancelType, remark, new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase data) {
                if (data != null) {
                    if ("S".equals(data.getReturnCode())) {
                        getJumpActivity().setValue(biddingId);
                    } else {
                        showMsg(data.getReturnMessage());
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
     * On success this reloads from page 1 before setting biddingSuccess, so the list request is
     * already under way when observers react.
     */
    public void updateBiddingOrder(final String bid, final String money) {

        dataSource.updateBiddingOrder(bid, money, new IOKHttpCallBack<JsonBase>() {

            @Override
            public void onSuccess(JsonBase result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        refreshData();
                        getBiddingSuccess().setValue(true);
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
     * Disposing any earlier interval first keeps two countdowns from running at once. interval(0,
     * 1, SECONDS) fires at once and then every second. Ticks are observed on the main thread,
     * which the LiveData setValue calls in checkTimeToRefresh need.
     */
    public void startIntervalRefreshAllOrders() {
        stopIntervalRefreshAllOrders();

        LogUtils.d("IntervalRefreshAllOrders:", " Start !");
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is captured here because subscribe(Observer) returns nothing.
                        mIntervalRefreshDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        checkTimeToRefresh();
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

    public void stopIntervalRefreshAllOrders() {
        // The null check covers stop being called before start. The isDisposed check keeps the
        // stop log from repeating.
        if (mIntervalRefreshDisposable != null && !mIntervalRefreshDisposable.isDisposed()) {
            mIntervalRefreshDisposable.dispose();
            LogUtils.d("IntervalRefreshAllOrders:", " Stop !");
        }
    }

    @Override
    protected void onCleared() {
        // Stops the ticks once the ViewModel is cleared.
        stopIntervalRefreshAllOrders();
        super.onCleared();
    }

    /**
     * Only orders whose status compares at or below "1" as a string, and whose endTime is all
     * digits, are counted down. remainTime carries the running count, and the first tick seeds it
     * from endTime. Example: endTime "3" makes remainTime 2, then 1, then 0. The next tick reads
     * 0, sets toRefresh and stores -1. Because only an exact 0 triggers a refresh, each order
     * triggers it once.
     */
    private void checkTimeToRefresh() {
        boolean toRefresh = false;
        try {
            for (BiddingOrder item : listData) {
                if (!TextUtils.isEmpty(item.getStatus())
                        && item.getStatus().compareTo("1") <= 0
                        && !TextUtils.isEmpty(item.getEndTime())
                        && TextUtils.isDigitsOnly(item.getEndTime())) {
                    // remainTime is parsed without a digit check. A parse error lands in the catch
                    // below, and that tick then publishes neither LiveData.
                    Long endTime = Long.valueOf(TextUtils.isEmpty(item.getRemainTime()) ? item.getEndTime() : item.getRemainTime());
                    if (endTime == 0) {
                        //当前列表中有任何到时间的未结束订单
                        toRefresh = true;
                    }
                    endTime--;
                    item.setRemainTime(String.valueOf(endTime));
                }
            }

            //更新倒计时
            getTimeStatus().setValue(true);
            //刷新列表
            getTimeToRefreshStatus().setValue(toRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MutableLiveData<RefreshStatus> getRefreshStatus() {
        return refreshStatus;
    }

    public MutableLiveData<PagesOrder> getOrderList() {
        return orderList;
    }

    public MutableLiveData<Boolean> getAppointRefresh() {
        return appointRefresh;
    }

    public MutableLiveData<Boolean> getTimeStatus() {
        return timeStatus;
    }

    public MutableLiveData<Boolean> getTimeToRefreshStatus() {
        return timeToRefreshStatus;
    }

    public MutableLiveData<BiddingOfferCnt> getMyOrderNumber() {
        return myOrderNumber;
    }

    public MutableLiveData<String> getJumpActivity() {
        return jumpActivity;
    }

    /**
     * Replaces the contents instead of keeping the caller's list, so later adds or removes on that
     * list don't reach the countdown. The BiddingOrder objects are shared, however, so the
     * remainTime values written here are visible to anyone holding the same items.
     */
    public void updateListData(List<BiddingOrder> list) {
        listData.clear();
        listData.addAll(list);
    }

    public MutableLiveData<Boolean> getBiddingSuccess() {
        return biddingSuccess;
    }

}
