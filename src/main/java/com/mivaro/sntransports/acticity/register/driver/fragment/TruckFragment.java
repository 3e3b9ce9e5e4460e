/*
 * Truck picker with search. It loads the full list on start, then queries again as the user types
 * or presses the keyboard's search key, and shows the results in a list. Queries go through the
 * activity-scoped ViewModel, and results come back through its cars LiveData, whose observer
 * closes the progress dialog and replaces the rows. Tapping a row stores that truck as the
 * selection, clears the cars LiveData and goes back, where the bind form's own observer picks up
 * the choice.
 */
package com.mivaro.sntransports.acticity.register.driver.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.acticity.register.driver.BindTruckViewModel;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;

import java.util.ArrayList;
import java.util.List;

public class TruckFragment extends Fragment {

    private BindTruckViewModel mViewModel;
    private EditText mEtSearchContent;
    private View ivTextClear;
    private RecyclerView mRecyclerView;
    private View mSubBack;
    private TextView mSubTitle;
    private TruckAdapter mAdater;
    private DialogConnectionNew dialogConnectionNew;

    public static TruckFragment newInstance() {
        return new TruckFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.truck_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubBack = view.findViewById(R.id.sub_item_back_view);
        mSubTitle = (TextView) view.findViewById(R.id.sub_title);
        mSubTitle.setText("请选择车牌号");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mEtSearchContent = (EditText) view.findViewById(R.id.et_search_content);
        ivTextClear = view.findViewById(R.id.iv_text_clear);
        ivTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearchContent.setText("");
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_truck);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; replaceData fills it when the first query result arrives.
        mAdater = new TruckAdapter(new ArrayList<TruckInfoShortCut>());
        mRecyclerView.setAdapter(mAdater);
        // The progress dialog is shown before explicit queries and closed by the cars observer or
        // by onDestroy.
        dialogConnectionNew = new DialogConnectionNew(getActivity());
        dialogConnectionNew.setMessage("查询中...");
        mAdater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TruckInfoShortCut car = mAdater.getData().get(position);
                // setCar triggers the bind form's car observer. Clearing cars afterwards means a
                // picker opened later on the same shared ViewModel first receives null, which its
                // observer ignores, instead of this search's old results.
                mViewModel.setCar(car);
                mViewModel.getCars().setValue(null);
                getActivity().onBackPressed();

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(BindTruckViewModel.class);
        // Any result, null included, hides the dialog, but only a non-null list replaces the rows,
        // so on null the earlier list stays visible.
        mViewModel.getCars().observe(this, new Observer<List<TruckInfoShortCut>>() {
            @Override
            public void onChanged(@Nullable List<TruckInfoShortCut> appointCars) {
                hidDialog();
                if (appointCars != null) {
                    mAdater.replaceData(appointCars);
                }
            }
        });
        // Every editor action hides the keyboard. Only the search action starts a query with the
        // trimmed text and consumes the event; other actions return false so default handling
        // continues.
        mEtSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(mEtSearchContent);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = mEtSearchContent.getText().toString().trim();
                    dialogConnectionNew.show();
                    mViewModel.queryCarList(key);
                    return true;
                }
                return false;
            }
        });
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // The clear icon becomes INVISIBLE rather than GONE, so the layout keeps its space
                // when the field is empty.
                if (editable != null && editable.toString().length() > 0) {
                    ivTextClear.setVisibility(View.VISIBLE);
                } else {
                    ivTextClear.setVisibility(View.INVISIBLE);
                }
                // Every text change schedules its own query 500 ms later, and the runnable reads
                // the field when it runs. Typing "ab" quickly therefore sends two queries, both
                // with "ab". No dialog is shown for these queries.
                mEtSearchContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewModel.queryCarList(mEtSearchContent.getText().toString().trim());
                    }
                }, 500);
            }
        });
        // Initial load with an empty key; the dialog stays up until the observer receives the
        // result.
        dialogConnectionNew.show();
        mViewModel.queryCarList("");

    }

    @Override
    public void onDestroy() {
        // Closes the dialog if it is still showing, so it does not outlive the fragment.
        hidDialog();
        super.onDestroy();
    }

    private void hidDialog() {
        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
            dialogConnectionNew.dismiss();
        }
    }

    /**
     * Asks the input method manager to hide the keyboard attached to the view's window, with no
     * flags.
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showMessage(String msg) {
        CenterToast.showToast(getActivity(), 0, msg);
    }

}
