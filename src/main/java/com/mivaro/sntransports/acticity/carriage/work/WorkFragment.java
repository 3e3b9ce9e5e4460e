/*
 * Carriage work menu tab: getLayoutResource names its layout, initViews makes this fragment the
 * click listener of three menu rows, and onClick opens the transport-plan search or the appeal
 * screen.
 */
package com.mivaro.sntransports.acticity.carriage.work;

import android.content.Intent;
import android.view.View;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealMainActivity;
import com.mivaro.sntransports.acticity.carriage.work.transportsearch.TransportPlanSearchActivity;

public class WorkFragment extends BaseFragment implements View.OnClickListener {
    public static WorkFragment newInstance() {
        return new WorkFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_carriage_work;
    }

    @Override
    protected void initViews(View view) {
        // Each id must exist in the layout, or findClickView fails on a null view. tv_yxjhcx and
        // tv_fkss open a screen.
        findClickView(view, R.id.tv_yxjhcx);
        findClickView(view, R.id.tv_jqqd);
        findClickView(view, R.id.tv_fkss);
    }

    /**
     * Looks up one row by id in the fragment's view and attaches this fragment as its listener.
     */
    private void findClickView(View view, int viewId) {
        View menuYXJHCX = view.findViewById(viewId);
        menuYXJHCX.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tap starts a new Intent from the host activity; no extras are passed.
        switch (view.getId()) {
            case R.id.tv_yxjhcx:
                startActivity(new Intent(getActivity(), TransportPlanSearchActivity.class));
                break;
            case R.id.tv_fkss:
                startActivity(new Intent(getActivity(), AppealMainActivity.class));
                break;
        }
    }
}
