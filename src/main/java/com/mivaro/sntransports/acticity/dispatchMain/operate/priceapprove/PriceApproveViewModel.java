/*
 * Loads the current user's audit list one page at a time, ten entries per request, and publishes
 * each page through LiveData. nextPage and totalPages track the paging across calls. The refresh
 * flag records whether the last getData call was a refresh, and the activity reads it to decide
 * how to use each page.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionInfoShortCut;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionResponseBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class PriceApproveViewModel extends BaseViewModel {

    private static final String DEFAULT_PAGE_SIZE = "10";
    private MutableLiveData<List<CompetitionInfoShortCut>> competitionInfo = new MutableLiveData<>();
    private int nextPage = 1;
    /**
     * Kept as the string the server returns; getData parses it with Integer.valueOf, so it must
     * hold a decimal integer.
     */
    private String totalPages = "1";
    /**
     * Set at the start of every getData call, before any early return, so it always describes the
     * latest request.
     */
    private boolean refresh = true;
    private IDataSource mDataSource = new DataSource();

    public boolean isRefresh() {
        return refresh;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void getData(boolean isRefresh) {
        refresh = isRefresh;
        if (refresh) {
            nextPage = 1;
            totalPages = "1";
        }
        // Example: with totalPages "3", after pages 1–3 nextPage is 4, and 4 > 3 stops here
        // without a request. A refresh resets nextPage and totalPages to 1 first, so it always
        // passes.
        if (nextPage > Integer.valueOf(totalPages)) {
            showMsg("已经到底了");
            showRefresh(false);
            return;
        }
        showRefresh(true);
        mDataSource.queryAuditList(SNTransportApplication.getInstance().getmUser().getUserId(), String.valueOf(nextPage), DEFAULT_PAGE_SIZE, new IOKHttpCallBack<ResponseBean<CompetitionResponseBean>>() {
            @Override
            public void onSuccess(ResponseBean<CompetitionResponseBean> result) {
                showRefresh(false);
                if (result != null) {
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        // nextPage advances only on an "S" response, so after an error code or a
                        // failure the next load-more asks for the same page again. Example: a
                        // refresh requests page 1, and on success nextPage becomes 2, so the next
                        // load-more asks for page 2.
                        getCompetitionInfo().setValue(result.getReturnData().getDatas());
                        totalPages = result.getReturnData().getTotalPages();
                        nextPage++;
                    } else {
                        showMsg(result.getReturnMessage());
                    }
                } else {
                    showMsg("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                showRefresh(false);
                showMsg(result);
                // An empty list is posted so the activity's observer still runs; after a refresh
                // this clears the rows.
                getCompetitionInfo().setValue(new ArrayList<>());
            }
        });
    }

    public MutableLiveData<List<CompetitionInfoShortCut>> getCompetitionInfo() {
        return competitionInfo;
    }
}
