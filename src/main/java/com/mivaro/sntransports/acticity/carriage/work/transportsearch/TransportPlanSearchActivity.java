/*
 * Main transport-plan search screen: it shows a plan total, an on-time rate and a menu of plan
 * categories with a count for each, for the chosen date and line type. getConfig builds the menu
 * entries once from resource arrays. loadData fetches the totals and counts from queryPlanGroup on
 * every onResume and again after each date or line-type change. setData writes the counts into the
 * same MenuItemBean objects the adapter holds, matching them by item code. Tapping an entry
 * launches the class named in its bean and passes the bean, the current OperationBean and the
 * date.
 */
package com.mivaro.sntransports.acticity.carriage.work.transportsearch;

import android.content.Intent;
import android.content.res.TypedArray;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.DateSelector;
import com.squareup.timessquare.CalendarPickerViewImpl;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.carriage.work.transportsearch.adapter.MenuAdatper;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.MenuItemBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.OperationBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PlanStatisticsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 运输计划查询页面
 *
 */
public class TransportPlanSearchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout subBackTitle;//后退按钮
    private TextView subTitle;//标题
    private LinearLayout llDateSelect;//日期选择按钮
    private TextView tvSelecteDate;//选择的日期
    private LinearLayout llOperationSelect;//操作类型选择
    private TextView tvSelecteSort;//选择的操作类型标题
    private TextView tvPlanSum;//计划总数
    private TextView tvPlanAccuracy;//计划准确率
    private RecyclerView rlDataList;//数据列表
    private RelativeLayout rlOperationBar;//操作类型控件父布局
    private MenuAdatper adatper;
    private PopupWindow popWindow;
    private IDataSource mDataSource;
    private DialogConnectionNew loadingDlg;//加载提示框
    /**
     * Time of the last accepted date-picker opening, used to ignore repeated taps within 2000 ms.
     */
    protected long lastClickTime = 0;//上次点击时间
    /**
     * Formatted with DateTimeUtils.formatDate; initDefaultDate fills it in onCreate when the
     * selector reports a selection, otherwise it stays empty.
     */
    private String startDate = ""; // 查询日期
    /**
     * Current line-type filter; each choice replaces it with a new bean rather than changing the
     * old one.
     */
    private OperationBean operation;
    /**
     * Menu beans shared with the adapter; getConfig fills the list and setData updates their
     * counts in place.
     */
    protected List<MenuItemBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carriage_transport_plan_search);
        initView();
        initEvents();
        initData();
    }

    /**
     * 获取控件对象和设置基础属性
     */
    private void initView() {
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
        //初始化适配器
        adatper = new MenuAdatper(this);
        //初始化配置类数据显示方式：列表
        rlDataList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //初始化配置类显示数据
        adatper.setData(dataList);
        //初始化配置类数据填充适配器
        rlDataList.setAdapter(adatper);
        // Created once and reused by every loadData call; onPause dismisses it so it does not stay
        // up over a hidden screen.
        loadingDlg = new DialogConnectionNew(this);
    }

    /**
     * 添加监听事件
     */
    private void initEvents() {
        subBackTitle.setOnClickListener(this);
        llDateSelect.setOnClickListener(this);
        llOperationSelect.setOnClickListener(this);
        //菜单列表点击跳转
        adatper.setItemClickListener(new MenuAdatper.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent = new Intent();
                // The bean comes from the view's tag; a null bean or an empty class name makes the
                // tap do nothing.
                MenuItemBean bean = (MenuItemBean) view.getTag();
                if (null != bean && !TextUtils.isEmpty(bean.getClassName())) {
                    // Every bean built in getConfig names TransportPlanInfoActivity, which reads
                    // these three extras in its own initData.
                    intent.setClassName(TransportPlanSearchActivity.this
                            , bean.getClassName());
                    intent.putExtra("TRANSPORT_ITEM", bean);
                    intent.putExtra("LINE_TYPE", operation);
                    intent.putExtra("SEARCH_DATE", startDate);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view) {
            }
        });
    }

    /**
     * 初始化基础数据
     */
    private void initData() {
        //初始化标题
        subTitle.setText("运输计划查询");
        mDataSource = new DataSource();
        // Starts with the empty code, meaning all line types. getConfig runs later in this method,
        // before the first loadData in onResume, so setData finds the menu beans already built.
        operation = getOperation("");
        // The counters show 0 until the first response arrives.
        tvPlanSum.setText("0");
        tvPlanAccuracy.setText("0");
        //初始化日期默认值
        initDefaultDate();
        //加载功能配置数据
        getConfig();
    }

    /**
     * 控件点击事件分发处理
     *
     * @param v 点击控件的对象句柄
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.ll_date_select:
                //日期选择
                showDateSelector();
                break;
            case R.id.ll_operation_select:
                //长短途操作
                showOperationPopWindow();
                break;
            // The three popup buttons share this listener; each replaces operation, updates the
            // label and reloads.
            case R.id.btn_all:
                //全部
                popWindow.dismiss();
                operation = getOperation("");
                tvSelecteSort.setText(operation.getOperatioName());
                //重新加载数据
                loadData();
                break;
            case R.id.btn_short:
                //短途
                popWindow.dismiss();
                operation = getOperation("X");
                tvSelecteSort.setText(operation.getOperatioName());
                //重新加载数据
                loadData();
                break;
            case R.id.btn_long:
                //长途
                popWindow.dismiss();
                operation = getOperation("L");
                tvSelecteSort.setText(operation.getOperatioName());
                //重新加载数据
                loadData();
                break;
            default:
                break;
        }
    }

    /**
     * 根据操作类型编号构造操作类型类对象
     *
     * @param code 操作类型编号
     *             //空:全部操作类型,X:短途,L:长途
     * @return 操作类型类对象
     */
    private OperationBean getOperation(String code) {
        OperationBean bean = new OperationBean();
        bean.setOperationCode(code);
        // An empty or null code means all line types; a code other than L or X gets no name.
        if (TextUtils.isEmpty(code)) {
            bean.setOperatioName(getResources().getString(R.string.transport_plan_all));
        } else if (TextUtils.equals(code, "L")) {
            bean.setOperatioName(getResources().getString(R.string.transport_plan_long_distance));
        } else if (TextUtils.equals(code, "X")) {
            bean.setOperatioName(getResources().getString(R.string.transport_plan_short_distance));
        }
        return bean;
    }


    @Override
    protected void onResume() {
        super.onResume();
        //请求数据
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog when the screen leaves the foreground; a pending request still
        // calls dismiss on it when it completes.
        if (loadingDlg.isShowing()) {
            loadingDlg.dismiss();
        }
    }

    /**
     * 初始化日期默认值
     */
    private void initDefaultDate() {
        // The selection is read back through static DateSelector calls. Only the first date is
        // used whether one or two dates come back, so a range falls back to its start date.
        DateSelector.initSelector(0, 0);
        if (DateSelector.getSelectedDateRange().size() == 1) {
            tvSelecteDate.setText(DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)));
            startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
        } else if (DateSelector.getSelectedDateRange().size() == 2) {
            tvSelecteDate.setText(DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0)));
            startDate = DateTimeUtils.formatDate(DateSelector.getSelectedDateRange().get(0));
        }
    }

    /**
     * 日期时间选择器控件
     */
    private void showDateSelector() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Taps within 2000 ms of the last accepted one are ignored, so a double tap opens only one
        // picker.
        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            DateSelector.showTimeSelector(Calendar.getInstance(), -61, 8, this, new CalendarPickerViewImpl.EnterCallback() {
                @Override
                public void onEnterClick(List<Date> selectDates) {
                    //日期范围
                    if (null != selectDates && selectDates.size() == 1) {
                        tvSelecteDate.setText(DateTimeUtils.formatDate(selectDates.get(0)));
                        startDate = DateTimeUtils.formatDate(selectDates.get(0));
                        //重新加载数据
                        loadData();
                    }

                }
            });
        }
    }

    /**
     * 长短途排序选择控件
     */
    private void showOperationPopWindow() {
        // The popup view is inflated again on every opening, and its buttons are routed to
        // onClick.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_transport_plan_sort, null);
        Button btnAll = (Button) contentView.findViewById(R.id.btn_all);
        Button btnShort = (Button) contentView.findViewById(R.id.btn_short);
        Button btnLong = (Button) contentView.findViewById(R.id.btn_long);
        btnAll.setOnClickListener(this);
        btnShort.setOnClickListener(this);
        btnLong.setOnClickListener(this);
        // The current choice is found by comparing display names, not codes, which works because
        // getOperation sets names from these same string resources.
        if (TextUtils.equals(operation.getOperatioName(), getResources().getString(R.string.transport_plan_all))) {
            btnAll.setSelected(true);
            btnAll.setTypeface(null, Typeface.BOLD);
            btnLong.setTypeface(null, Typeface.NORMAL);
            btnShort.setTypeface(null, Typeface.NORMAL);
        } else  if (TextUtils.equals(operation.getOperatioName(), getResources().getString(R.string.transport_plan_short_distance))) {
            btnShort.setSelected(true);
            btnShort.setTypeface(null, Typeface.BOLD);
            btnLong.setTypeface(null, Typeface.NORMAL);
            btnAll.setTypeface(null, Typeface.NORMAL);
        } else if (TextUtils.equals(operation.getOperatioName(), getResources().getString(R.string.transport_plan_long_distance))) {
            btnLong.setSelected(true);
            btnLong.setTypeface(null, Typeface.BOLD);
            btnAll.setTypeface(null, Typeface.NORMAL);
            btnShort.setTypeface(null, Typeface.NORMAL);
        }
        popWindow = new PopupWindow(contentView);
        popWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

        popWindow.setHeight(LinearLayout.LayoutParams.FILL_PARENT);

        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setClippingEnabled(false);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes every touch on to the popup's normal handling.
                return false;
            }

        });
        // 设置点击窗口外边窗口消失
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        // From Android N on, the y position comes from the selector's screen coordinates plus its
        // height: a top of 300 px and a height of 120 px place the popup at 420 px. Earlier
        // versions anchor it under rlOperationBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            llOperationSelect.getLocationOnScreen(location);
            // 显示在操作类型选择控件下方
            popWindow.showAtLocation(rlOperationBar, Gravity.NO_GRAVITY, 0, location[1] + llOperationSelect.getHeight());
        } else {
            popWindow.showAsDropDown(rlOperationBar);
        }
    }

    /**
     * 获取配置项数据
     */
    private void getConfig() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.transport_plan_item_names);
        TypedArray typedCodeArray = getResources().obtainTypedArray(R.array.transport_plan_item_codes);
        TypedArray warningArray = getResources().obtainTypedArray(R.array.transport_plan_item_warning);
        TypedArray pictureArray = getResources().obtainTypedArray(R.array.transport_plan_item_icons);
        // min is the smaller of the name and icon array lengths, so 5 names and 4 icons give 4
        // entries. The code array is read with the same index, so it needs at least min items.
        int min = 0;
        //防止索引越界，计算最小的
        if (typedArray.length() == pictureArray.length()) {
            min = typedArray.length();
        } else {
            if (typedArray.length() > pictureArray.length()) {
                min = pictureArray.length();
            } else {
                min = typedArray.length();
            }
        }
        for (int i = 0; i < min; i++) {
            MenuItemBean temp = new MenuItemBean();
            temp.setIconId(pictureArray.getResourceId(i, -1));
            String title = typedArray.getString(i);
            String code = typedCodeArray.getString(i);
            boolean isWarning = true;
            //最后一项不展示预警
            if (i == min - 1) {
                isWarning = false;
            }
            temp.setItemName(title);
            temp.setItemCode(code);
            temp.setWarning(isWarning);
            // All entries open the same list screen and differ only in item name, code and icon.
            temp.setClassName(TransportPlanInfoActivity.class.getName());
            dataList.add(temp);
        }
        // Each TypedArray is recycled once read, as the Android resources API requires.
        typedArray.recycle();
        pictureArray.recycle();
        typedCodeArray.recycle();
        warningArray.recycle();
        if (adatper != null) {
            // Passes the filled list and redraws the menu.
            adatper.setData(dataList);
            adatper.notifyDataSetChanged();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The dialog is shown before the request, and both callbacks dismiss it.
        loadingDlg.setMessage(getResources().getString(R.string.notice_text_loading_data));
        loadingDlg.show();
        // Sends the line-type code, the date, a fixed "1" and the logged-in user's getLifnr value.
        mDataSource.queryPlanGroup(operation.getOperationCode(), startDate, "1", AppConstant.getInstance().getUserInfo().getLifnr(), new IOKHttpCallBack<ResponseBean<PlanStatisticsBean>>() {
            @Override
            public void onSuccess(ResponseBean<PlanStatisticsBean> result) {
                loadingDlg.dismiss();
                if (result != null) {
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        setData(result.getReturnData());
                    } else {
                        // Toasts here use the application context, while TransportPlanInfoActivity
                        // passes the activity itself.
                        showToast(getApplicationContext(), Toast.LENGTH_SHORT, result.getReturnMessage());
                    }
                } else {
                    showToast(getApplicationContext(), Toast.LENGTH_SHORT, getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                loadingDlg.dismiss();
                showToast(getApplicationContext(), Toast.LENGTH_SHORT, result);
            }
        });
    }

    /**
     * 设置查询结果数据
     *
     * @param data PlanStatisticsBean
     */
    private void setData(PlanStatisticsBean data) {
        // The total and the on-time rate arrive as strings and are shown unchanged.
        tvPlanSum.setText(data.getTotalCount());
        tvPlanAccuracy.setText(data.getOnTimeRate());
        for (int i = 0; i < dataList.size(); i++) {
            // Item codes "0" to "4" take the no-out, delay, normal, late and unload counts, each
            // parsed with Integer.parseInt, so "12" becomes 12. An entry with any other code keeps
            // its previous count.
            if (TextUtils.equals("0", dataList.get(i).getItemCode())) {
                dataList.get(i).setCount(Integer.parseInt(data.getNoOutCount()));
            } else if (TextUtils.equals("1", dataList.get(i).getItemCode())) {
                dataList.get(i).setCount(Integer.parseInt(data.getDelayCount()));
            } else if (TextUtils.equals("2", dataList.get(i).getItemCode())) {
                dataList.get(i).setCount(Integer.parseInt(data.getNormalCount()));
            } else if (TextUtils.equals("3", dataList.get(i).getItemCode())) {
                dataList.get(i).setCount(Integer.parseInt(data.getLateCount()));
            } else if (TextUtils.equals("4", dataList.get(i).getItemCode())) {
                dataList.get(i).setCount(Integer.parseInt(data.getUnloadCount()));
            }
        }
        // The list object is unchanged, so this call and notifyDataSetChanged just redraw the menu
        // with the new counts.
        adatper.setData(dataList);
        adatper.notifyDataSetChanged();
    }
}
