/*
 * Inflates the discharging layout and binds its ListView to a DischargeAdapter that is built
 * around the dischargingDatas field. Subclasses change that list in place and then notify the
 * adapter to redraw.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment.Discharging;

import android.view.View;
import android.widget.ListView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment.DischargeAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract  class DischargingFragmentInit extends BaseFragment {
    protected List<String> dischargingDatas = new ArrayList<>();
    protected ListView dischargingList;
    protected DischargeAdapter dischargingAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_discharging;
    }

    @Override
    protected void initViews(View view) {
        dischargingList = (ListView) view.findViewById(R.id.discharging_list);
        dischargingAdapter = new DischargeAdapter(getActivity());
        // The adapter is given the same list object that subclasses later clear and refill, so it
        // sees their changes once notifyDataSetChanged is called.
        dischargingAdapter.setShowList(dischargingDatas);
        dischargingList.setAdapter(dischargingAdapter);
    }
}
