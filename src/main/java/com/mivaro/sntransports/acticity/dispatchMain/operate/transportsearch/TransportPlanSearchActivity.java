/*
 * Shows transport plan statistics for one date and one operation filter (all, "X" or "L"), above a
 * list of menu items built from resource arrays. onCreate binds the views, wires the listeners,
 * then sets the default filter and date and fills the item list. onResume calls loadData, which
 * queries plan statistics with the current operation code and startDate; setData then writes the
 * totals and the per-item counts into the shared dataList. Picking a date or a filter replaces
 * startDate or operation and reloads. Tapping an item starts the activity named in that item,
 * passing the item, filter and date.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.DateSelector;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.adapter.MenuAdatper;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.MenuItemBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.OperationBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PlanStatisticsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 运输计划查询
 */
public class TransportPlanSearchActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout subBackTitle;
    private TextView subTitle;

    private LinearLayout llDateSelect;
    private TextView tvSelecteDate;
    private LinearLayout llOperationSelect;
    private TextView tvSelecteSort;

    private TextView tvPlanSum;
    private TextView tvPlanAccuracy;

    private RecyclerView rlDataList;
    private RelativeLayout rlOperationBar;
    private PopupWindow popWindow;
    private MenuAdatper adatper;

    /**
     * Current filter. Its code is sent to the server, and its name decides which popup button is
     * highlighted.
     */
    private OperationBean operation;
    /**
     * Formatted query date sent to the server and passed on as SEARCH_DATE; it stays "" if
     * DateSelector reports no selected date.
     */
    private String startDate = "";

    // 加载框
    private DialogConnectionNew loadingDlg;
    /**
     * Created in initData; loadData uses it, so it must be set before the first onResume.
     */
    private IDataSource mDataSource;

    /**
     * Time in milliseconds of the last accepted date-picker open, used by showDateSelector to
     * ignore repeated taps.
     */
    protected long lastClickTime = 0;

    /**
     * One list shared with the adapter: getConfig appends the items and setData updates their
     * counts in place.
     */
    protected List<MenuItemBean> dataList = new ArrayList<MenuItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_plan_search);
        // Order matters: initEvents attaches listeners to views and to the adapter created in
        // initView, and initData fills the list the adapter already holds. The first load happens
        // in onResume, which runs after onCreate.
        initView();
        initEvents();
        initData();
    }

    private void initView(){
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);

        llDateSelect = (LinearLayout) findViewById(R.id.ll_date_select);
        tvSelecteDate = (TextView) findViewById(R.id.tv_selecte_date);
        llOperationSelect = (LinearLayout) findViewById(R.id.ll_operation_select);
        tvSelecteSort = (TextView) findViewById(R.id.tv_selecte_sort);

        tvPlanSum = (TextView) findViewById(R.id.tv_plan_sum);
        tvPlanAccuracy = (TextView) findViewById(R.id.tv_plan_accuracy);
        rlDataList = (RecyclerView) findViewById(R.id.rl_data_list);

        rlOperationBar = (RelativeLayout) findViewById(R.id.rl_operation_bar);

        adatper = new MenuAdatper(this);
        rlDataList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        // The adapter gets the still-empty list; getConfig fills this same instance later.
        adatper.setData(dataList);
        rlDataList.setAdapter(adatper);
        loadingDlg = new DialogConnectionNew(this);
    }

    private void initEvents(){
        subBackTitle.setOnClickListener(this);
        llDateSelect.setOnClickListener(this);
        llOperationSelect.setOnClickListener(this);
        adatper.setItemClickListener(new MenuAdatper.OnItemClickListener() {
            @Override
            public void onItemClick(View view){
               Intent intent = new Intent();
               // The adapter is expected to tag each item view with its MenuItemBean; an item
               // without a tag or a class name does nothing when tapped.
               MenuItemBean menuItemBean = (MenuItemBean)view.getTag();
                if(menuItemBean != null && TextUtils.isEmpty(menuItemBean.getClassName()) == false){
                   intent.setClassName(TransportPlanSearchActivity.this,menuItemBean.getClassName());
                   intent.putExtra("TRANSPORT_ITEM",menuItemBean);
                   intent.putExtra("LINE_TYPE",operation);
                   intent.putExtra("SEARCH_DATE",startDate);
                   TransportPlanSearchActivity.this.startActivity(intent);
               }
            }

            @Override
            public void onItemLongClick(View view){

            }
        });
    }

    private void initData(){
        subTitle.setText("运输计划查询");
        mDataSource = new DataSource();
        // An empty code means all operations; loadData sends it as given.
        operation = getOperation("");
        // Zero is shown until the first successful response arrives.
        tvPlanSum.setText("0");
        tvPlanAccuracy.setText("0");
        initDefaultDate();
        getConfig();
    }

    @Override
    public void onClick( View v ){
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.ll_date_select:
                showDateSelector();
                break;
            case R.id.ll_operation_select:
                showOperationPopWindow();
                break;
            // These three ids belong to the popup buttons, which get this listener in
            // showOperationPopWindow, so popWindow is already set when they fire. Each case closes
            // the popup, swaps the filter, updates the label and reloads.
            case R.id.btn_all:
                popWindow.dismiss();
                operation = getOperation("");
                tvSelecteSort.setText(operation.getOperatioName());
                loadData();
                break;
            case R.id.btn_short:
                popWindow.dismiss();
                operation = getOperation("X");
                tvSelecteSort.setText(operation.getOperatioName());
                loadData();
                break;
            case R.id.btn_long:
                popWindow.dismiss();
                operation = getOperation("L");
                tvSelecteSort.setText(operation.getOperatioName());
                loadData();
                break;
                default:
                break;
        }
    }

    /**
     * Builds a filter bean whose display name comes from string resources: "" gives all, "L" gives
     * long distance and "X" gives short distance. Any other code leaves the name unset. For
     * example, getOperation("X") yields code "X" with the short-distance name.
     */
    private OperationBean getOperation(String operationCode){
        OperationBean operation = new OperationBean();
        operation.setOperationCode(operationCode);
        if(TextUtils.isEmpty(operationCode)){
            operation.setOperatioName(getResources().getString(R.string.transport_plan_all));
        }else if(TextUtils.equals(operationCode,"L")){
            operation.setOperatioName(getResources().getString(R.string.transport_plan_long_distance));
        }else if(TextUtils.equals(operationCode,"X")){
            operation.setOperatioName(getResources().getString(R.string.transport_plan_short_distance));
        }
        return operation;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloads every time the screen comes to the front, including the first start, so counts
        // refresh after returning from a detail screen.
        loadData();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Hides the loading dialog when the screen leaves the front. A request still in flight
        // dismisses it again from its callback.
        if(loadingDlg.isShowing()){
            loadingDlg.dismiss();
        }
    }

    private void initDefaultDate(){
        // After initializing the selector, the first date of its selected range, when one or two
        // dates are present, becomes both the label and startDate. With no range, both keep their
        // defaults.
        DateSelector.initSelector(0, 0);
        switch (DateSelector.getSelectedDateRange().size()){
            case 0:
                // 默认不设置
            break;
            case 1:
                tvSelecteDate.setText(DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                break;
            case 2:
                tvSelecteDate.setText(DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)));
                startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
                break;
                default:
                break;
        }
    }

    private void showDateSelector(){
        long current = Calendar.getInstance().getTimeInMillis();
        // Opens at most once per 2000 ms. A tap 1500 ms after an accepted one is ignored, and
        // lastClickTime moves only when the picker actually opens.
        if(current - lastClickTime > 2000){
            lastClickTime = current;
            DateSelector.showTimeSelector(Calendar.getInstance(), -61,8, this, new CalendarPickerViewImpl.EnterCallback(){
                @Override
                public void onEnterClick( List<Date> dates){
                    // Only a selection of exactly one date is applied. Any other result keeps the
                    // previous date and triggers no reload.
                    if(dates != null && dates.size() == 1){
                        tvSelecteDate.setText(DateTimeUtils.formatDate(dates.get(0)));
                        startDate = DateTimeUtils.formatDate(dates.get(0));
                        loadData();
                    }
                }
            });
        }
    }

    private void showOperationPopWindow(){
        // A new view and popup are created on each open, and popWindow is replaced with the new
        // instance.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_transport_plan_sort, null);
        final Button btnAll = (Button) contentView.findViewById(R.id.btn_all);
        final Button btnShort = (Button) contentView.findViewById(R.id.btn_short);
        final Button btnLong = (Button) contentView.findViewById(R.id.btn_long);
        btnAll.setOnClickListener(this);
        btnShort.setOnClickListener(this);
        btnLong.setOnClickListener(this);
        // The matching button is found by comparing the current filter's display name with the
        // same string resources getOperation uses. That button is marked selected and bold, and
        // the other two are set to normal.
        if(TextUtils.equals(operation.getOperatioName(),getResources().getString(R.string.transport_plan_all))){
            btnAll.setSelected(true);
            btnAll.setTypeface(null, Typeface.BOLD);
            btnLong.setTypeface(null, Typeface.NORMAL);
            btnShort.setTypeface(null, Typeface.NORMAL);
        }else if(TextUtils.equals(operation.getOperatioName(),getResources().getString(R.string.transport_plan_short_distance))){
            btnShort.setSelected(true);
            btnShort.setTypeface(null, Typeface.BOLD);
            btnLong.setTypeface(null, Typeface.NORMAL);
            btnAll.setTypeface(null, Typeface.NORMAL);
        }else if(TextUtils.equals(operation.getOperatioName(),getResources().getString(R.string.transport_plan_long_distance))){
            btnLong.setSelected(true);
            btnLong.setTypeface(null, Typeface.BOLD);
            btnAll.setTypeface(null, Typeface.NORMAL);
            btnShort.setTypeface(null, Typeface.NORMAL);
        }
        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setClippingEnabled(false);
        popWindow.setTouchInterceptor(new View.OnTouchListener(){
            @Override
            public boolean onTouch( View v, MotionEvent event){
                // Returning false lets every touch reach the popup's normal handling.
                return false;
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // On API 24 and later the popup is placed at an absolute y just below the selector. For
        // example, a selector with its top at 300 px and a height of 120 px puts the popup at y
        // 420. Earlier versions drop it below the operation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            llOperationSelect.getLocationOnScreen(location);
            popWindow.showAtLocation(rlOperationBar, Gravity.NO_GRAVITY, 0, location[1] + llOperationSelect.getHeight());
        } else {
            popWindow.showAsDropDown(rlOperationBar);
        }
    }

    private void getConfig(){
        // Four parallel arrays: index i of each one describes the same menu item.
        TypedArray itemNames = getResources().obtainTypedArray(
                R.array.transport_plan_item_names);
        TypedArray itemCodes = getResources().obtainTypedArray(
                R.array.transport_plan_item_codes);
        TypedArray itemWaring = getResources().obtainTypedArray(
                R.array.transport_plan_item_warning);
        TypedArray iconIds = getResources().obtainTypedArray(
                R.array.transport_plan_item_icons);


        // 名称与图标数量不一致时取较小值，保证配置仍可加载
        int splitSize = 0;
        if (itemNames.length() == iconIds.length()) {
            splitSize = itemNames.length();
        } else if (itemNames.length() > iconIds.length()) {
            splitSize = iconIds.length();
        } else {
            splitSize = itemNames.length();
        }
        for (int index = 0; index < splitSize; index++) {
            MenuItemBean item = new MenuItemBean();
            // A missing icon yields -1, and a missing warning flag defaults to false.
            item.setIconId(iconIds.getResourceId(index, -1));
            String itemName = itemNames.getString(index);
            String itemCode = itemCodes.getString(index);
            boolean itemEnable = itemWaring.getBoolean(index, false);
            item.setItemName(itemName);
            item.setItemCode(itemCode);
            item.setWarning(itemEnable);
            // Every item built here opens TransportPlanInfoActivity when tapped.
            item.setClassName(TransportPlanInfoActivity.class.getName());
            dataList.add(item);
        }
        // Typed arrays are released once all values have been copied into the beans.
        iconIds.recycle();
        itemNames.recycle();
        itemCodes.recycle();
        itemWaring.recycle();
        // The adapter already exists here because initView ran earlier; this redraws the list with
        // the new items.
        if(adatper != null){
            adatper.setData(dataList);
            adatper.notifyDataSetChanged();
        }
    }

    private void loadData(){
        loadingDlg.setMessage(getResources().getString(R.string.notice_text_loading_data));
        // The dialog is shown before the request starts, and both callbacks dismiss it.
        loadingDlg.show();
        mDataSource.queryPlanGroup(operation.getOperationCode(), startDate,
                null, null, new IOKHttpCallBack<ResponseBean<PlanStatisticsBean>>(){
                    @Override
                    public void onSuccess( ResponseBean<PlanStatisticsBean> result){
                        loadingDlg.dismiss();
                        if(result != null){
                            // Only return code "S" counts as success; any other code shows the
                            // server's message as a toast.
                            if(TextUtils.equals("S",result.getReturnCode())){
                                setData(result.getReturnData());
                            }else{
                                showToast(getApplicationContext(),0,result.getReturnMessage());
                            }
                        }else{
                            // A null response body gets a generic error toast.
                            showToast(getApplicationContext(),0,getString(R.string.request_response_error));
                        }
                    }

                    @Override
                    public void onFailed( String result){
                        loadingDlg.dismiss();
                        showToast(getApplicationContext(),0,result);
                    }
                });
    }

    /**
     * Writes the totals straight to the labels, then matches items by code: "0" takes the no-out
     * count, "1" delay, "2" normal, "3" late and "4" unload. Each count must be a decimal integer
     * string, because Integer.parseInt throws otherwise. Items with other codes keep their old
     * count. For example, an item with code "1" and a delay count of "7" gets count 7.
     */
    private void setData(PlanStatisticsBean plan){
        tvPlanSum.setText(plan.getTotalCount());
        tvPlanAccuracy.setText(plan.getOnTimeRate());
        for(int i = 0; i < dataList.size();i++){
            if(TextUtils.equals("0",dataList.get(i).getItemCode())){
                dataList.get(i).setCount(Integer.parseInt(plan.getNoOutCount()));
            }else if(TextUtils.equals("1",dataList.get(i).getItemCode())){
                dataList.get(i).setCount(Integer.parseInt(plan.getDelayCount()));
            }else if(TextUtils.equals("2",dataList.get(i).getItemCode())){
                 dataList.get(i).setCount(Integer.parseInt(plan.getNormalCount()));
            }else if(TextUtils.equals("3",dataList.get(i).getItemCode())){
                dataList.get(i).setCount(Integer.parseInt(plan.getLateCount()));
            }else if(TextUtils.equals("4",dataList.get(i).getItemCode())){
               dataList.get(i).setCount(Integer.parseInt(plan.getUnloadCount()));
            }
        }
        // The list instance is unchanged, so notifyDataSetChanged is what makes the adapter redraw
        // the new counts.
        adatper.setData(dataList);
        adatper.notifyDataSetChanged();
    }
}
