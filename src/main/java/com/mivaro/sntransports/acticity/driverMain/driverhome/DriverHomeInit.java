/*
 * Sets up the views and state that a concrete driver home screen subclass builds on. It chooses
 * the layout and reads the user's task switch at creation to set NEW_UI. In initViews it builds
 * the fixed menu labels, creates the presenter, binds the menu grid to its adapter and looks up
 * the task summary views. All fields are protected so the subclass can drive them once initViews
 * has run.
 */
package com.mivaro.sntransports.acticity.driverMain.driverhome;

import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseFragment;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe： 司机首页初始化
 */

public abstract class DriverHomeInit extends BaseFragment {

    protected FragmentManager fragmentManager;
    protected IDriverHomeBridge iDriverHomeBridge;
    protected MyGridView driverHomeMenu;
    protected List<String> funsList;
    protected DriverHomeAdapter driverHomeAdapter;
    protected View menuView;
    protected MaterialCardView taskInfoLayout;
    protected LinearLayout uncompletedLayout;
    protected LinearLayout completedLayout;
    protected TextView uncompletedTask;
    protected TextView completedTask;
    /**
     * True only when the logged-in user's task switch equals the exact string "1"; any other
     * value, such as "0" or "01", leaves it false.
     */
    protected boolean NEW_UI = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_driver_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NEW_UI = AppConstant.getInstance().getUserInfo().getTaskSwitch().equals("1");
    }

    @Override
    protected void initViews(View view) {
        fragmentManager = getActivity().getSupportFragmentManager();
        // The labels reach the adapter in this order, seven in all, so inserting or removing one
        // shifts the position of every label after it.
        funsList = new ArrayList<String>();
        funsList.add("回单上传");
        funsList.add("同城调拨");
        funsList.add("罚款申诉");
        funsList.add("无人店门禁");
        funsList.add("门店调货");
        funsList.add("水印相机");
        funsList.add("安检不通过");

        // Passing this makes the presenter cast the fragment to IGetStoreCodeInfoResponse, so the
        // concrete subclass has to implement that interface or construction throws a
        // ClassCastException.
        iDriverHomeBridge = new DriverHomePresenter(this);
        driverHomeMenu = view.findViewById(R.id.driver_home_menu);
        driverHomeAdapter = new DriverHomeAdapter(getActivity());

        // The labels are set on the adapter before it is attached to the grid.
        driverHomeAdapter.setFuns(funsList);
        driverHomeMenu.setAdapter(driverHomeAdapter);

        taskInfoLayout = view.findViewById(R.id.ll_task_info);
        uncompletedLayout = view.findViewById(R.id.ll_driver_home_uncompleted);
        completedLayout = view.findViewById(R.id.ll_driver_home_completed);
        uncompletedTask = view.findViewById(R.id.tv_driver_home_uncompleted);
        completedTask = view.findViewById(R.id.tv_driver_home_completed);
        menuView = view.findViewById(R.id.driver_home_frame);

    }
}
