/*
 * Abstract base activity for the unloading list. It looks up the header, input, scan and tab
 * views, creates the fragment and data lists, adds an UnloadFragment to the content container, and
 * formats the two tab headers. Subclasses wire the events and must assign presenter before calling
 * getDischargeInfo, which reads box counts from it. Header state is kept only in text size and
 * underline visibility: the highlighted tab gets 17sp text and a visible line, the other gets 14sp
 * text and an invisible line.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.timessquare.R;
import com.mivaro.sntransports.acticity.BaseFragmentActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment.UnloadFragment;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListPresenter;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class DischargeListInit extends BaseFragmentActivity {

    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected EditText dischargeEditText;//手动输入
    protected ImageButton dischargeScan;//摄像头扫描
    protected ImageButton extenDScan;//摄像头扫描
    protected TextView dischargingInfo;
    protected View dischargingInfoLine;
    protected TextView dischargedInfo;
    protected View dischargedInfoLine;
    protected ViewPager dischargeViewPager;

    protected TextView infoTitle;
    protected UnloadFragment unloadFragment;
    /**
     * Unscanned total, written here only by getDischargeInfo(3).
     */
    protected int allPackages = 0;

    /**
     * Pages for the view pager adapter, created empty in initFragment.
     */
    protected List<Fragment> fragmentList;

    /**
     * The subclass replaces these with lists from the presenter. The size of dischargedData is the
     * count shown in the scanned header.
     */
    protected List<String> dischargingData;
    protected List<String> dischargedData;
    /**
     * Not created in this class. The subclass creates it, and getDischargeInfo dereferences it for
     * every state it handles.
     */
    protected DischargeListPresenter presenter;

    @Override
    protected void initFragment() {
        fragmentList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        dischargingData = new ArrayList<>();
        dischargedData = new ArrayList<>();
        // This view's id comes from the imported R class, while the later lookups name the app's R
        // explicitly.
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(com.mivaro.sntransports.R.id.sub_title);
        dischargeEditText = (EditText) findViewById(com.mivaro.sntransports.R.id.discharge_edit_text);
        // With TYPE_NULL the field takes no typed text. It acts as a tap target, and the subclass
        // answers the tap by opening a manual-input screen.
        dischargeEditText.setInputType(InputType.TYPE_NULL);
        dischargeScan = (ImageButton) findViewById(com.mivaro.sntransports.R.id.discharge_scan);
        extenDScan = (ImageButton) findViewById(com.mivaro.sntransports.R.id.disharge_extend_scan);
        dischargingInfo = (TextView) findViewById(com.mivaro.sntransports.R.id.discharging_info);
        dischargingInfoLine = findViewById(com.mivaro.sntransports.R.id.discharging_info_line);
        dischargedInfo = (TextView) findViewById(com.mivaro.sntransports.R.id.discharged_info);
        dischargedInfoLine = findViewById(com.mivaro.sntransports.R.id.discharged_info_line);
        dischargeViewPager = (ViewPager) findViewById(com.mivaro.sntransports.R.id.discharge_view_pager);
        infoTitle = (TextView) findViewById(com.mivaro.sntransports.R.id.discharge_info_title);
        // The fragment is created here and added to the back stack under "DischargeFragment". The
        // subclass uses unloadFragment in initData and onActivityResult without a null check, so
        // this has to run first.
        unloadFragment = UnloadFragment.newInstance("", "");
        getSupportFragmentManager().beginTransaction().add(com.mivaro.sntransports.R.id.fl_new_content, unloadFragment).addToBackStack("DischargeFragment").commit();
        LogUtils.d("SPC","UnloadFragment.newInstanc");
    }

    @Override
    protected int getLayoutId() {
        return com.mivaro.sntransports.R.layout.activity_discharge_list;
    }

    /**
     * Restyles and refills both tab headers. States 0 and 3 highlight the unscanned tab and 1
     * highlights the scanned tab; 3 also stores the unscanned count in allPackages, and any other
     * state changes nothing. The unscanned count is read from presenter on each call, while the
     * scanned count comes from dischargedData. For example, with four entries in the presenter's
     * unloaded-box list, "4" is substituted into the discharging title format.
     */
    protected void getDischargeInfo(int state) {
        switch (state) {
            case 0://显示未扫描信息
                dischargingInfo.setTextSize(17);
                String dischargeString = String.format(getResources().getString(com.mivaro.sntransports.R.string.discharging_list_title_info), String
                        .valueOf(presenter.getStoreUnloadedBoxInfo().size()));
                dischargingInfo.setText(dischargeString);
                dischargingInfoLine.setVisibility(View.VISIBLE);
                String dischargedString = String.format(getResources().getString(com.mivaro.sntransports.R.string.discharged_list_title_info), String.valueOf(dischargedData.size()));
                dischargedInfo.setTextSize(14);
                dischargedInfo.setText(dischargedString);
                dischargedInfoLine.setVisibility(View.INVISIBLE);
                break;
            case 1://显示已扫描信息
                dischargingInfo.setTextSize(14);
                String dischargeString1 = String.format(getResources().getString(com.mivaro.sntransports.R.string.discharging_list_title_info), String
                        .valueOf(presenter.getStoreUnloadedBoxInfo().size()));
                dischargingInfo.setText(dischargeString1);
                dischargingInfoLine.setVisibility(View.INVISIBLE);
                String dischargedString1 = String.format(getResources().getString(com.mivaro.sntransports.R.string.discharged_list_title_info), String.valueOf(dischargedData.size()));
                dischargedInfo.setTextSize(17);
                dischargedInfo.setText(dischargedString1);
                dischargedInfoLine.setVisibility(View.VISIBLE);
                break;
            case 3:
                allPackages = presenter.getStoreUnloadedBoxInfo().size();
                dischargingInfo.setTextSize(17);
                String dischargedString2 = String.format(getResources().getString(com.mivaro.sntransports.R.string.discharging_list_title_info), String.valueOf(allPackages));
                dischargingInfo.setText(dischargedString2);
                dischargingInfoLine.setVisibility(View.VISIBLE);
                dischargedInfo.setTextSize(14);
                String dischargeString2 = String.format(getResources().getString(com.mivaro.sntransports.R.string.discharged_list_title_info), String.valueOf(dischargedData.size()));
                dischargedInfo.setText(dischargeString2);
                dischargedInfoLine.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
