/*
 * Base for the discharged fragment: supplies its layout, binds the submit button and the list
 * view, and wires a DischargeAdapter to dischargedDatas. Subclasses change that list and then call
 * notifyDataSetChanged to update the view.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment.Discharged;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment.DischargeAdapter;
import com.mivaro.sntransports.dialog.listdialog.DialogList;

import java.util.ArrayList;
import java.util.List;

public abstract class DischargedFragmentInit extends BaseFragment {

    protected Button dischargedSubmit;
    protected ListView dischargedList;
    /**
     * Created with the instance so it exists before initViews. The same list object is given to
     * the adapter.
     */
    protected List<String> dischargedDatas = new ArrayList<String>();
    protected DischargeAdapter dischargedAdapter;
    protected DialogList dialogList;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_discharged;
    }

    @Override
    protected void initViews(View view) {
        dischargedSubmit = view.findViewById(R.id.discharged_submit);
        dischargedList = view.findViewById(R.id.discharged_list);
        dischargedAdapter = new DischargeAdapter(getActivity());
        dischargedAdapter.setShowList(dischargedDatas);
        dischargedList.setAdapter(dischargedAdapter);
    }
}
