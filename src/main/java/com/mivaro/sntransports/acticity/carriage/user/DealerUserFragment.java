/*
 * Dealer's user tab: it shows the signed-in user's name, id and station from the application's
 * user object, and opens the profile or settings screen when those rows are tapped. Row listeners
 * and text views are bound in onViewCreated. The texts are filled in onActivityCreated, which runs
 * after it. The view model is taken from the host activity's scope.
 */
package com.mivaro.sntransports.acticity.carriage.user;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.carriage.DealerMainViewModel;
import com.mivaro.sntransports.dialog.DialogConnectionNew;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DealerUserFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DealerUserFragment extends Fragment implements View.OnClickListener{

    /**
     * Scoped to the host activity through ViewModelProviders.of(getActivity()), so fragments of
     * that activity get the same instance.
     */
    private DealerMainViewModel mViewModel;

    private DialogConnectionNew dialogConnectionNew;

    protected TextView slidingName;
    protected TextView slidingLoc;

    public DealerUserFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DealerUserFragment.
     */
    public static DealerUserFragment newInstance() {
        DealerUserFragment fragment = new DealerUserFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_dealer_user, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seven rows get this fragment as listener, but onClick acts only for tv_personal and
        // tv_setting.
        view.findViewById(R.id.tv_personal).setOnClickListener(this);
        view.findViewById(R.id.tv_mywallet).setOnClickListener(this);
        view.findViewById(R.id.tv_operate).setOnClickListener(this);
        view.findViewById(R.id.tv_exam).setOnClickListener(this);
        view.findViewById(R.id.tv_score).setOnClickListener(this);
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_training).setOnClickListener(this);
        dialogConnectionNew = new DialogConnectionNew(getActivity());

        slidingName = (TextView) view.findViewById(R.id.sliding_name);
        slidingLoc = (TextView) view.findViewById(R.id.sliding_loc);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(DealerMainViewModel.class);
        // dispatchers_user_name is a format string filled with the user name, then the user id, in
        // that order.
        slidingName.setText(String.format(getResources().getString(R.string.dispatchers_user_name),SNTransportApplication.getInstance().getmUser().getUserName(),SNTransportApplication.getInstance().getmUser().getUserId()));
        // Station code and name are joined by one space; a null field prints as the text null by
        // Java string concatenation.
        slidingLoc.setText(SNTransportApplication.getInstance().getmUser().getStationCode()+" "+SNTransportApplication.getInstance().getmUser().getStationName());
    }

    @Override
    public void onClick(View view) {
        // Opens DealerProfileActivity or DealerSettingActivity; any other id falls through without
        // action.
        switch (view.getId()){
            case R.id.tv_personal: {
                Intent intent = new Intent(getActivity(), DealerProfileActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_setting: {
                Intent intent = new Intent(getActivity(), DealerSettingActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

}
