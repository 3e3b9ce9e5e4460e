/*
 * Holds the state shared by the search and list screens as LiveData. querySite fetches sites for
 * the current user and a keyword into werkData and werkSites; on any failure werkSites gets an
 * empty list. queryCarVerifyList pages through audit records for currentWerkSite and
 * currentWerkData, 20 per request. It publishes each page by itself on carVerifyList, and
 * pageIndex tracks the next page to ask for. Both current values must be set before the list is
 * loaded.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.CarIdentifyInfo;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.PagedCarIdentifyInfo;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.WerkData;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.WerkSite;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

public class CarNumVerifyViewModel extends BaseViewModel {

    /**
     * Holds TYPE_SEARCH or TYPE_LIST from CarNumVerifyActivity; the activity switches fragments on
     * each change.
     */
    private MutableLiveData<String> showFragmentType = new MutableLiveData<>();
    private MutableLiveData<WerkData> werkData = new MutableLiveData<>();
    private MutableLiveData<List<WerkSite>> werkSites = new MutableLiveData<>();
    private MutableLiveData<WerkSite> currentWerkSite = new MutableLiveData<>();
    private MutableLiveData<WerkData> currentWerkData = new MutableLiveData<>();
    /**
     * Each value is one page, not the whole list; observers use isRefreshData to decide whether to
     * replace or append.
     */
    private MutableLiveData<List<CarIdentifyInfo>> carVerifyList = new MutableLiveData<>();
    /**
     * The activity sets this to true each time it switches to the list.
     */
    private MutableLiveData<Boolean> loadList = new MutableLiveData<>();
    /**
     * Page number for the next request, starting at 1; it grows only after a non-empty page
     * arrives.
     */
    private int pageIndex = 1;


    private IDataSource dataSource = new DataSource();


    /**
     * When showLoading is false, the search runs without the loading dialog, and that flag also
     * decides whether the callbacks hide it.
     */
    public void querySite(String keyword, final boolean showLoading) {
        if (showLoading)
            showLoading("查询中...");
        dataSource.queryWerkData(AppConstant.getInstance().getUserInfo().getUserId(), keyword, new IOKHttpCallBack<ResponseBean<WerkData>>() {
            @Override
            public void onSuccess(ResponseBean<WerkData> werkDataResponseBean) {

                if (showLoading)
                    hideLoading();

                if (werkDataResponseBean != null) {
                    if ("S".equals(werkDataResponseBean.getReturnCode())) {
                        WerkData werkData = werkDataResponseBean.getReturnData();
                        getWerkData().setValue(werkData);
                        // A success with no data stores null in werkData but still gives observers
                        // an empty site list.
                        getWerkSites().setValue(werkData != null ? werkData.getList() : new ArrayList<WerkSite>());
                    } else {
                        showMsg(TextUtils.isEmpty(werkDataResponseBean.getReturnMessage()) ? "数据获取失败，请稍后再试" : werkDataResponseBean.getReturnMessage());
                        getWerkSites().setValue(new ArrayList<WerkSite>());
                    }
                } else {
                    showMsg("数据获取失败，请稍后再试");
                    getWerkSites().setValue(new ArrayList<WerkSite>());
                }


            }

            @Override
            public void onFailed(String e) {
                if (showLoading)
                    hideLoading();
                getWerkSites().setValue(new ArrayList<WerkSite>());
                getShowMessage().setValue(e);

            }
        });
    }

    public void refreshData() {
        queryCarVerifyList(true);
    }

    public void queryMoreData() {
        queryCarVerifyList(false);
    }


    public void queryCarVerifyList(boolean refresh) {
        showRefresh(true);
        // A refresh restarts at page 1; load-more keeps the current pageIndex.
        if (refresh)
            pageIndex = 1;
        // getValue() is used directly on both current values, so they must be non-null here or
        // this throws a NullPointerException. The fourth argument, 20, is the page size.
        dataSource.queryCarVerifyList(getCurrentWerkSite().getValue().getWerks(),
                getCurrentWerkData().getValue().getPernr(), pageIndex, 20, getCurrentWerkSite().getValue().getResponsibleDept(),
                new IOKHttpCallBack<ResponseBean<PagedCarIdentifyInfo>>() {
                    @Override
                    public void onSuccess(ResponseBean<PagedCarIdentifyInfo> stringResponseBean) {
                        showRefresh(false);
                        if (stringResponseBean != null) {
                            if ("S".equals(stringResponseBean.getReturnCode())) {
                                PagedCarIdentifyInfo carIdentifyInfo = stringResponseBean.getReturnData();
                                if (carIdentifyInfo != null && carIdentifyInfo.getList() != null && carIdentifyInfo.getList().size() > 0) {
                                    // setValue runs before the increment, so observers that call
                                    // isRefreshData during delivery still see the page just
                                    // loaded: page 1 gives true.
                                    getCarVerifyList().setValue(carIdentifyInfo.getList());
                                    // Example: a refresh loads page 1 and pageIndex becomes 2.
                                    // queryMoreData then asks for page 2. If that page is empty,
                                    // pageIndex stays 2, the "no more data" message is shown and
                                    // the list is left as it is.
                                    pageIndex++;
                                } else {
                                    if (pageIndex > 1) {
                                        showMsg("暂无更多数据");
                                    } else {
                                        // An empty first page publishes an empty list so the
                                        // screen clears.
                                        getCarVerifyList().setValue(new ArrayList<CarIdentifyInfo>());
                                    }
                                }
                            } else {
                                showMsg(stringResponseBean.getReturnMessage());
                            }
                        } else {
                            showMsg("数据获取失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailed(String e) {
                        showRefresh(false);
                        showMsg(e);
                    }
                });
    }


    /**
     * True while pageIndex is 1, meaning no page has arrived since the last refresh, or while the
     * first page is being delivered.
     */
    public boolean isRefreshData() {
        return pageIndex == 1;
    }

    public MutableLiveData<String> getShowFragmentType() {
        return showFragmentType;
    }

    public MutableLiveData<WerkData> getWerkData() {
        return werkData;
    }

    public MutableLiveData<List<WerkSite>> getWerkSites() {
        return werkSites;
    }

    public MutableLiveData<WerkSite> getCurrentWerkSite() {
        return currentWerkSite;
    }

    public MutableLiveData<WerkData> getCurrentWerkData() {
        return currentWerkData;
    }

    public MutableLiveData<List<CarIdentifyInfo>> getCarVerifyList() {
        return carVerifyList;
    }

    public MutableLiveData<Boolean> getLoadList() {
        return loadList;
    }
}
