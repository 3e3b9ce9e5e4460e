/*
 * Base screen for a task's details: it inflates the details layout, looks up every view into
 * protected fields, wires click handling and then runs an empty initData hook, leaving data
 * loading and most click handling to subclasses. onCreate fixes the order initViews, initEvents,
 * initData, because initEvents registers listeners on views that initViews has just found, and a
 * subclass's initData can then rely on both the views and the presenter existing. The two summary
 * blocks start hidden until a subclass fills them, and createBarCode draws the shipment barcode
 * into ivBarCode.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.utils.QRUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;

public class NewTaskDetailsInit extends BaseActivity implements View.OnClickListener {
    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected TextView edit_btn;
    protected TextView appTvTaskdetailsTransportStatus;
    protected TextView appTvTransportId;
    protected View appTaskdetaislDashline;
    protected TextView appTvTaskdetailsViaStores;
    protected RelativeLayout appRlTaskdetailsViaStoresInfo;
    protected TextView appTaskdetailsSent;
    protected TextView appTaskdetailsUnsent;
    protected TextView appTaskdetailsJumpedStores;
    protected View appTaskdetaislInfoDashline;
    protected TextView appTvTaskdetailsLoadedBoxes;
    protected RelativeLayout appRlTaskdetailsLoadedBoxesInfo;
    protected TextView appTaskdetailsBoxesSent;
    protected TextView appTaskdetailsBoxesUnsent;
    protected TextView appTaskdetailsJumpedBoxes;
    protected RecyclerView rlvTaskdetaislStations;
    protected LinearLayout appLlTaskdetailsNavigation;
    protected TextView appTvTaskdetailsArriveDepart;
    protected RelativeLayout appOperationButtons;
    protected ImageView ivBarCode;
    //发运单条码
    protected TextView tvShipmentBarCode;
    //停靠位置标识
    protected TextView tvCrossSign;

    /**
     * Created in initViews, so it is null until onCreate has run that step.
     */
    protected ITaskListBridge.ITaskListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_task_details);
        initViews();
        initEvents();
        initData();
    }

    protected void initData() {

    }

    protected void initViews() {
        // Built from the application context rather than this activity, so the presenter's context
        // is not tied to this screen's lifecycle.
        presenter = new TaskListPresenter(getApplicationContext());
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        subTitle.setText(R.string.tasklist_task_details);
        edit_btn = (TextView) findViewById(R.id.edit_btn);
        edit_btn.setText(R.string.discharge_current_lonlat);
        edit_btn.setVisibility(View.VISIBLE);
        appTvTaskdetailsTransportStatus = (TextView) findViewById(R.id.app_tv_taskdetails_transport_status);
        appTvTransportId = (TextView) findViewById(R.id.app_tv_transport_id);
        appTaskdetaislDashline =  findViewById(R.id.app_taskdetaisl_dashline);
        // Draws this divider through a software layer instead of the hardware-accelerated
        // pipeline; the info divider below gets the same treatment.
        appTaskdetaislDashline.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        appTvTaskdetailsViaStores = (TextView) findViewById(R.id.app_tv_taskdetails_via_stores);
        appRlTaskdetailsViaStoresInfo = (RelativeLayout) findViewById(R.id.app_rl_taskdetails_via_stores_info);
        appTaskdetailsSent = (TextView) findViewById(R.id.app_taskdetails_sent);
        appTaskdetailsUnsent = (TextView) findViewById(R.id.app_taskdetails_unsent);
        appTaskdetailsJumpedStores = (TextView) findViewById(R.id.app_taskdetails_jumped_stores);
        appTaskdetaislInfoDashline = findViewById(R.id.app_taskdetaisl_info_dashline);
        appTaskdetaislInfoDashline.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        appTvTaskdetailsLoadedBoxes = (TextView) findViewById(R.id.app_tv_taskdetails_loaded_boxes);
        appRlTaskdetailsLoadedBoxesInfo = (RelativeLayout) findViewById(R.id.app_rl_taskdetails_loaded_boxes_info);
        appTaskdetailsBoxesSent = (TextView) findViewById(R.id.app_taskdetails_boxes_sent);
        appTaskdetailsBoxesUnsent = (TextView) findViewById(R.id.app_taskdetails_boxes_unsent);
        appTaskdetailsJumpedBoxes = (TextView) findViewById(R.id.app_taskdetails_jumped_boxes);
        rlvTaskdetaislStations = (RecyclerView) findViewById(R.id.rlv_taskdetaisl_stations);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        rlvTaskdetaislStations.setLayoutManager(mLinearLayoutManager);
        // With nested scrolling off, the list does not take part in nested scrolling itself,
        // leaving scrolling to an enclosing scroll container if the layout has one.
        rlvTaskdetaislStations.setNestedScrollingEnabled(false);
        appLlTaskdetailsNavigation = (LinearLayout) findViewById(R.id.app_ll_taskdetails_navigation);
        appTvTaskdetailsArriveDepart = (TextView) findViewById(R.id.app_tv_taskdetails_arrive_depart);
        appOperationButtons = (RelativeLayout) findViewById(R.id.app_rl_operation_buttons);

        ivBarCode = (ImageView) findViewById(R.id.iv_task_detail_bar_code);
        tvShipmentBarCode = (TextView) findViewById(R.id.tv_task_detail_bar_code);
        tvCrossSign = (TextView) findViewById(R.id.app_tv_stop_position_flag);

        // 默认隐藏站点和箱数统计信息
        appRlTaskdetailsViaStoresInfo.setVisibility(View.GONE);
        appRlTaskdetailsLoadedBoxesInfo.setVisibility(View.GONE);
    }

    protected void initEvents() {
        subBackTitle.setOnClickListener(this);
        appLlTaskdetailsNavigation.setOnClickListener(this);
        appTvTaskdetailsArriveDepart.setOnClickListener(this);
        edit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back title is handled here; the navigation row, the arrive/depart button and
        // edit_btn get listeners in initEvents but do nothing unless a subclass overrides onClick.
        if (view.getId() == R.id.sub_back_title) {
            // setActivityBack runs before finish so a subclass can do its own work while the
            // activity is still open.
            setActivityBack();
            finish();
        }
    }

    /**
     * Empty hook; a subclass overrides it to act on the back press.
     */
    protected void setActivityBack() {
    }

    /**
     * 生成发运单条码
     *
     * @param barCode
     */
    protected void createBarCode(String barCode) {
        // Returns without drawing when there is no barcode text or when ivBarCode is null, which
        // it is if this runs before initViews.
        if (TextUtils.isEmpty(barCode) || ivBarCode == null) {
            return;
        }
        // The bitmap size comes from the layout params, which hold pixel sizes only when the
        // layout gives the view fixed dimensions; match_parent and wrap_content are stored as -1
        // and -2.
        Bitmap qrCode = QRUtils.getInstance().createBarcode(this, barCode,
                ivBarCode.getLayoutParams().width, ivBarCode.getLayoutParams().height);
        ivBarCode.setImageBitmap(qrCode);
    }
}
