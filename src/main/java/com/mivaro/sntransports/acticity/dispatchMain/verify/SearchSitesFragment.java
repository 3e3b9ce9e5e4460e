/*
 * Lets the user search for and pick a site, writing the pick into the shared
 * CarNumVerifyViewModel. On start it queries with an empty string. Each text change queries again
 * after 500 ms with flag false, and the keyboard search action queries at once with flag true.
 * Results come back through getWerkSites and replace the rows. Tapping a row copies the werk data
 * into the current werk data, stores the site, and sets the fragment type to "list" for the list
 * screen to read.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.WerkSite;

import java.util.ArrayList;
import java.util.List;

public class SearchSitesFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private EditText mEtSearchContent;
    CarNumVerifyViewModel mViewModel;
    private SitesAdapter mAdapter;
    private View ivTextClear;

    public static SearchSitesFragment newInstance() {
        return new SearchSitesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_sites_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtSearchContent = view.findViewById(R.id.et_search_content);
        mEtSearchContent.setHint("搜索物流中心编码");
        ivTextClear = view.findViewById(R.id.iv_text_clear);
        ivTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this icon and schedules a
                // query for the empty string.
                mEtSearchContent.setText("");
            }
        });
        mRecyclerView = view.findViewById(R.id.rv_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SitesAdapter(new ArrayList<WerkSite>());
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.list_car_verify_empty, null, false);
        ((TextView) emptyView.findViewById(R.id.tv_title)).setText("暂无数据~");
        mAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WerkSite site = mAdapter.getData().get(position);
                // Copies the looked-up werk data so the list screen can read a pernr from the
                // current werk data when a record is opened.
                mViewModel.getCurrentWerkData().setValue(mViewModel.getWerkData().getValue());
                mViewModel.getCurrentWerkSite().setValue(site);
                mViewModel.getShowFragmentType().setValue("list");
                // The observer below skips null, so the rows already shown stay in the adapter.
                mViewModel.getWerkSites().setValue(null);
            }
        });
        mEtSearchContent.setFocusable(true);
        mEtSearchContent.setFocusableInTouchMode(true);
        mEtSearchContent.requestFocus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is fetched here, after onViewCreated has set the click listener that
        // reads it. Rows only exist once results arrive through this observer, so no click can
        // come before it is set.
        mViewModel = ViewModelProviders.of(getActivity()).get(CarNumVerifyViewModel.class);
        mViewModel.getWerkSites().observe(this, new Observer<List<WerkSite>>() {
            @Override
            public void onChanged(List<WerkSite> werkSites) {
                if (werkSites != null) {
                    mAdapter.replaceData(werkSites);
                }
            }
        });
        mEtSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard is hidden on every editor action, but only the search action runs a
                // query and consumes the event.
                hideSoftKeyboard(mEtSearchContent);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = mEtSearchContent.getText().toString().trim();
                    mViewModel.querySite(s, true);
                    return true;
                }
                return false;
            }
        });
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable != null && editable.toString().length() > 0) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                }

                // Each change posts its own runnable, and each reads the text when it runs. Typing
                // "abc" quickly posts three, and all three query "abc".
                mEtSearchContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewModel.querySite(mEtSearchContent.getText().toString().trim(), false);
                    }
                }, 500);
            }
        });
        // Initial query with an empty string, flagged like the search action.
        mViewModel.querySite("", true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
