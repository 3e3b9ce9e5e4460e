/*
 * Holds the state behind the overtime departure screens and turns server calls made through
 * IDataSource into LiveData updates. getDataList pages through the status-filtered list, tracking
 * the next page and the server's page count; query fetches one page for a transport-number search;
 * getDetails loads one record; commit uploads each picture and then submits the application with
 * the returned image references. Messages and failure results are set and then followed by a
 * posted null, so observers act on each value once and a later observer does not receive it again.
 * The sort tab must hold an OperationBean before getDataList runs, because its code is read
 * without a check.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart;

import android.arch.lifecycle.MutableLiveData;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoDetailsBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoResponse;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.OperationBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DepartApplyViewModel extends BaseViewModel{
    public static final String ALL = "全部";
    public static final String PASSED = "审核通过";
    public static final String DENIED = "审核不通过";
    public static final String WAITING = "未审核";

    public static final String DEFAULT_CODE = "";
    public static final String ALL_CODE = "";
    public static final String PASSED_CODE = "1";
    public static final String DENIED_CODE = "2";
    public static final String WAITING_CODE = "0";

    /**
     * Page numbers are 1-based; totalPages stays 0 until a response arrives, so the first request
     * is never blocked by the page check.
     */
    private int nextPage = 1;
    private int totalPages = 0;
    private final String PAGE_SIZE = "10";
    /**
     * Comma-joined references returned by picture uploads, and how many uploads have succeeded,
     * for the commit in progress.
     */
    private String uploadImg;
    private int uploadedCount;

    private IDataSource mDataSource;

    private MutableLiveData<OperationBean> sortTab;
    private MutableLiveData<List<DepartInfoBean>> departList;
    private MutableLiveData<List<DepartInfoBean>> searchList;
    private MutableLiveData<DepartInfoDetailsBean> departDetails;

    private MutableLiveData<ResponseBean<String>> commitResult;

    public DepartApplyViewModel() {
        sortTab = new MutableLiveData<>();
        departList = new MutableLiveData<>();
        searchList = new MutableLiveData<>();
        departDetails = new MutableLiveData<>();
        commitResult = new MutableLiveData<>();
        mDataSource = new DataSource();
    }

    /**
     * refresh restarts from page 1 and replaces the list; otherwise the next page is appended.
     * Example: with totalPages 3 and pages 1 to 3 loaded, nextPage is 4, so a load-more shows the
     * no-more-data message without sending a request.
     */
    public void getDataList(boolean refresh) {
        if (refresh) {
            nextPage = 1;
        }
        if (totalPages > 0 && nextPage > totalPages) {
            getShowMessage().setValue("暂无更多数据");
            getShowMessage().postValue(null);
            // Still signals the end of the refresh or load-more so the layout's spinner stops.
            getRefresh().setValue(refresh);
            return;
        }
        // Sends an empty transport number plus the selected tab's operation code; the tab value
        // must be set first.
        mDataSource.queryDepartList("", sortTab.getValue().getOperationCode(), String.valueOf(nextPage), PAGE_SIZE, new IOKHttpCallBack<ResponseBean<DepartInfoResponse>>() {
            @Override
            public void onSuccess(ResponseBean<DepartInfoResponse> result) {
                if (result != null) {
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        DepartInfoResponse responseBean = result.getReturnData();
                        // A refresh that returns no rows clears the list so earlier rows
                        // disappear.
                        if (refresh && (responseBean == null || CollectionUtils.isEmpty(responseBean.getDatas()))) {
                            getDepartList().setValue(new ArrayList<>());
                        }
                        if (responseBean != null) {
                            totalPages = responseBean.getTotalPages();
                            List<DepartInfoBean> list = responseBean.getDatas();
                            if (!CollectionUtils.isEmpty(list)) {
                                // The page advances only when rows came back, so an empty page is
                                // requested again on the next load-more.
                                nextPage++;
                                if(refresh){
                                    getDepartList().setValue(list);
                                }else {
                                    // Load-more appends to the list already held and sets it again
                                    // so observers are notified.
                                    List<DepartInfoBean> all = getDepartList().getValue();
                                    if(CollectionUtils.isEmpty(all)){
                                        all = new ArrayList<>();
                                    }
                                    all.addAll(list);
                                    getDepartList().setValue(all);
                                }
                            }
                        }
                    }else {
                        if(refresh){
                            getDepartList().setValue(new ArrayList<>());
                        }
                        getShowMessage().setValue(result.getReturnMessage());
                        getShowMessage().postValue(null);
                    }
                }else {
                    if(refresh){
                        getDepartList().setValue(new ArrayList<>());
                    }
                    getShowMessage().setValue("数据异常请重试");
                    getShowMessage().postValue(null);
                }
                // Reached on every onSuccess path, so the caller's refresh or load-more always
                // completes.
                getRefresh().setValue(refresh);
            }

            @Override
            public void onFailed(String result) {
                getRefresh().setValue(refresh);
                if(refresh){
                    getDepartList().setValue(new ArrayList<>());
                }
                getShowMessage().setValue(result);
                getShowMessage().postValue(null);
            }
        });
    }

    public void getDetails(String uniqueId, String transportNo){
        // Loading is shown here and hidden in both callbacks before anything else is published.
        getShowLoading().setValue(new LoadingMsg(true, ""));
        mDataSource.getDepartInfo(uniqueId, transportNo, new IOKHttpCallBack<ResponseBean<DepartInfoDetailsBean>>() {
            @Override
            public void onSuccess(ResponseBean<DepartInfoDetailsBean> result) {
                getShowLoading().setValue(new LoadingMsg(false, ""));
                if (result != null) {
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        // Details are published only on code S; other codes surface the server
                        // message instead.
                        getDepartDetails().setValue(result.getReturnData());
                    }else {
                        getShowMessage().setValue(result.getReturnMessage());
                        getShowMessage().postValue(null);
                    }
                }else {
                    getShowMessage().setValue("数据异常请重试");
                    getShowMessage().postValue(null);
                }
            }

            @Override
            public void onFailed(String result) {
                getShowLoading().setValue(new LoadingMsg(false, ""));
                getShowMessage().setValue(result);
                getShowMessage().postValue(null);
            }
        });
    }

    public void query(String transportNo){
        // Always the first page of ten rows with no status code, so a search ignores the selected
        // tab.
        mDataSource.queryDepartList(transportNo, "", "1", "10", new IOKHttpCallBack<ResponseBean<DepartInfoResponse>>() {
            @Override
            public void onSuccess(ResponseBean<DepartInfoResponse> result) {
                if (result != null) {
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        DepartInfoResponse responseBean = result.getReturnData();
                        // A successful response without return data leaves the previous search
                        // results in place, while a non-S code clears them without a message.
                        if (responseBean != null) {
                            getSearchList().setValue(responseBean.getDatas());
                        }
                    }else {
                        getSearchList().setValue(new ArrayList<>());
                    }
                }else {
                    getSearchList().setValue(new ArrayList<>());
                    getShowMessage().setValue("数据异常请重试");
                    getShowMessage().postValue(null);
                }
            }

            @Override
            public void onFailed(String result) {
                // A failed request empties the results and shows the failure text.
                getSearchList().setValue(new ArrayList<>());
                getShowMessage().setValue(result);
                getShowMessage().postValue(null);
            }
        });
    }

    // Uploads every picture first; the application itself is sent once all uploads have succeeded
    public void commit(String uniqueId, String requestReason, List<String> urls, String transportNo){
        // Reset per commit so counts and references from an earlier submission do not carry over.
        uploadedCount = 0;
        uploadImg = "";
        getShowLoading().setValue(new LoadingMsg(true, ""));
        for(int i=0; i<urls.size(); i++){
            // Callbacks share uploadImg and uploadedCount, so references are joined in the order
            // the callbacks run, not necessarily the order of urls.
            mDataSource.transportUploadPic(urls.get(i), new IOKHttpCallBack<ResponseBean<String>>() {
                @Override
                public void onSuccess(ResponseBean<String> result) {
                    if (result != null) {
                        if ("S".equals(result.getReturnCode())) {
                            if(StringUtils.isEmpty(uploadImg)){
                                // The first reference is stored alone and later ones are
                                // comma-prefixed, e.g. "a" then "a,b".
                                uploadImg = StringUtils.join(new String[]{uploadImg, result.getReturnData()});
                            }else {
                                uploadImg = StringUtils.join(new String[]{uploadImg, ",", result.getReturnData()});
                            }
                            uploadedCount++;
                            // Submits only once every upload has succeeded: with three urls, the
                            // third success calls upLoadInfo, and any failure leaves the count
                            // short, so nothing is submitted.
                            if(uploadedCount == urls.size()){
                                upLoadInfo(uniqueId, uploadImg, requestReason, transportNo);
                            }
                        }else {
                            getShowLoading().setValue(new LoadingMsg(false, ""));
                            setFailResult(result.getReturnMessage());
                        }
                    }else {
                        getShowLoading().setValue(new LoadingMsg(false, ""));
                        setFailResult("图片上传失败");
                    }
                }

                @Override
                public void onFailed(String result) {
                    getShowLoading().setValue(new LoadingMsg(false, ""));
                    setFailResult(result);
                }
            });
        }
    }

    private void upLoadInfo(String uniqueId, String uploadImg, String requestReason, String transportNo){
        mDataSource.commitDepartApl(uniqueId, uploadImg, requestReason, transportNo, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                getShowLoading().setValue(new LoadingMsg(false, ""));
                // The server's response is published as-is; the search activity re-queries only
                // when its code is S.
                getCommitResult().setValue(result);
            }

            @Override
            public void onFailed(String result) {
                getShowLoading().setValue(new LoadingMsg(false, ""));
                setFailResult(result);
            }
        });
    }

    private void setFailResult(String msg){
        // Builds a local response with code E so observers handle upload and network failures the
        // same way as server rejections.
        ResponseBean<String> fail = new ResponseBean<>();
        fail.setReturnCode("E");
        fail.setReturnMessage(msg);
        getCommitResult().setValue(fail);
        getCommitResult().postValue(null);
    }

    public MutableLiveData<OperationBean> getSortTab() {
        return sortTab;
    }

    public MutableLiveData<List<DepartInfoBean>> getDepartList() {
        return departList;
    }

    public MutableLiveData<List<DepartInfoBean>> getSearchList() {
        return searchList;
    }

    public MutableLiveData<DepartInfoDetailsBean> getDepartDetails() {
        return departDetails;
    }

    public MutableLiveData<ResponseBean<String>> getCommitResult() {
        return commitResult;
    }
}
