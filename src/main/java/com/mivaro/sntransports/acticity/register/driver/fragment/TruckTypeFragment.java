/*
 * Picker for the type code. It offers two options, and each writes "0" or "1" into the
 * activity-scoped ViewModel and then runs the back action. The bind form's observer then shows the
 * label and re-checks its button. Views are found in onViewCreated, and the click handlers are
 * attached in onActivityCreated after the ViewModel is fetched, so the ViewModel is already set
 * when a tap arrives.
 */
package com.mivaro.sntransports.acticity.register.driver.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.register.driver.BindTruckViewModel;
import com.mivaro.sntransports.dialog.DialogConnectionNew;

public class TruckTypeFragment extends Fragment {

    private BindTruckViewModel mViewModel;
    private View mSubBack;
    private TextView mSubTitle;
    private TextView mTvType1;
    private TextView mTvType2;
    private DialogConnectionNew mDialogConnectionNew;

    public static TruckTypeFragment newInstance() {
        return new TruckTypeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.truck_type_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubBack = view.findViewById(R.id.sub_item_back_view);
        mSubTitle = (TextView) view.findViewById(R.id.sub_title);
        mSubTitle.setText("请选择作业组类型");
        // Like the other screens in this flow, the back arrow delegates to the activity's back
        // handling.
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mTvType1 = (TextView) view.findViewById(R.id.tv_type1);
        mTvType2 = (TextView) view.findViewById(R.id.tv_type2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the same activity-scoped instance the bind form uses, which is how the choice
        // reaches it.
        mViewModel = ViewModelProviders.of(getActivity()).get(BindTruckViewModel.class);
        mTvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" and "1" are the only codes the bind form labels; it would show any other
                // value as unchosen.
                mViewModel.setCarType("0");
                getActivity().onBackPressed();
            }
        });
        mTvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.setCarType("1");
                getActivity().onBackPressed();
            }
        });

    }


    /**
     * Only calls through to the superclass; this fragment never shows a dialog, so there is
     * nothing to close.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
