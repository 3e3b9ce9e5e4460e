/*
 * Shows a pull-to-refresh, auto-paging list of car identification records for the chosen site. The
 * list shares an activity-scoped CarNumVerifyViewModel with SearchSitesFragment. Tapping the
 * search box sets the view model's fragment type to "search". When the view model's load-list flag
 * turns true, the box shows the chosen site and a refresh starts, which calls refreshData.
 * Scrolling to the end calls queryMoreData, and isRefreshData decides whether new rows replace or
 * extend the list. An OK result from the detail screen sets the load-list flag again, so the list
 * reloads.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.CarIdentifyInfo;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.WerkSite;

import java.util.ArrayList;
import java.util.List;

public class CarsNumVerifyListFragment extends Fragment {

    /**
     * Taken from the activity, not this fragment, so the chosen site, werk data and list results
     * are the same objects SearchSitesFragment writes to.
     */
    CarNumVerifyViewModel mViewModel;

    private RecyclerView mRecyclerView;
    private EditText mEtSearchContent;
    private View ivTextClear;
    private SmartRefreshLayout mSmartRefreshLayout;
    private CarVerifyAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.car_num_verify_list_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtSearchContent = view.findViewById(R.id.et_search_content);
        mEtSearchContent.setHint("搜索物流中心编码");
        ivTextClear = view.findViewById(R.id.iv_text_clear);
        mRecyclerView = view.findViewById(R.id.rv_data);
        mSmartRefreshLayout = view.findViewById(R.id.sr_data);
        // Auto load-more calls queryMoreData as soon as the last row is reached, without a pull
        // gesture.
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        // Blocking the content while refreshing or loading stops taps from reaching rows while the
        // adapter's data is being swapped or extended.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setDisableContentWhenLoading(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CarVerifyAdapter(new ArrayList<CarIdentifyInfo>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.list_car_verify_empty, null, false));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the current werk data with getValue() and no null check. So a site must
                // already have been picked in SearchSitesFragment, which sets that value before
                // switching to "list".
                CarIdentifyInfo data = mAdapter.getData().get(position);
                data.setPernr(mViewModel.getCurrentWerkData().getValue().getPernr());
                Intent intent = new Intent(getActivity(), CarNumVerifyDetailActivity.class);
                intent.putExtra("DATA", data);
                // onActivityResult does not compare the request code with 1001, so any OK result
                // from any started activity reloads the list.
                startActivityForResult(intent, 1001);
            }
        });

        // Assigned after the click listener is set, but clicks only come after the view is shown,
        // so mViewModel is set by then.
        mViewModel = ViewModelProviders.of(getActivity()).get(CarNumVerifyViewModel.class);

        mEtSearchContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event switches screens; returning false lets the EditText
                // still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mViewModel.getShowFragmentType().setValue("search");
                }
                return false;
            }
        });
        mViewModel.getCarVerifyList().observe(this, new Observer<List<CarIdentifyInfo>>() {
            @Override
            public void onChanged(List<CarIdentifyInfo> carIdentifyInfos) {
                // Null emissions are ignored. On refresh a page replaces the rows; otherwise it is
                // appended, so pages of 20 and then 20 give 40 rows.
                if (carIdentifyInfos != null) {
                    if (mViewModel.isRefreshData()) {
                        mAdapter.setNewData(carIdentifyInfos);
                    } else {
                        mAdapter.addData(carIdentifyInfos);
                    }
                }
            }
        });
        mViewModel.getRefresh().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refresh) {
                // Either spinner may be running, so both are stopped whenever the view model
                // reports it is no longer loading.
                if (!refresh) {
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                }
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mViewModel.refreshData();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mViewModel.queryMoreData();
            }
        });


        mViewModel.getCurrentWerkSite().observe(this, new Observer<WerkSite>() {
            @Override
            public void onChanged(WerkSite werkSite) {
            }
        });
        // Observed with the activity as lifecycle owner rather than the fragment.
        mViewModel.getLoadList().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean toLoad) {
                if (toLoad) {
                    // Expects the current site to be non-null whenever the flag is true.
                    WerkSite site = mViewModel.getCurrentWerkSite().getValue();
                    mEtSearchContent.setText(site.getWerks() + " " + site.getWerksName());
                    mEtSearchContent.clearFocus();
                    hideSoftKeyboard(mEtSearchContent);
                    // autoRefresh triggers the refresh listener above, so every reload goes
                    // through refreshData.
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public static CarsNumVerifyListFragment newInstance() {
        CarsNumVerifyListFragment fragment = new CarsNumVerifyListFragment();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Re-setting true re-triggers the load-list observer, which rebuilds the search text
            // and refreshes from the first page.
            mViewModel.getLoadList().setValue(true);
        }
    }

    /**
     * Hides the keyboard for the window the given view is attached to.
     */
    public static void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
