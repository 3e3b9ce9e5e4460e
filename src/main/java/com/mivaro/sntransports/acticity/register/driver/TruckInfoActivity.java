/*
 * Shows one truck passed in under the "TRUCK_INFO" extra: showData fills the text fields once and
 * then starts an automatic refresh. Each refresh clears picStatus, disables the edit button and
 * starts four Glide loads that skip both the memory and disk caches. Every load callback, whether
 * it succeeds or fails, appends one flag through checkLoadState. When the fourth flag arrives, the
 * refresh ends and editing is enabled again. Editing opens AddTruckActivity for a result, and an
 * OK result closes this screen. Every loaded photo is drawn with a watermark drawable layered over
 * it.
 */
package com.mivaro.sntransports.acticity.register.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.register.data.TruckClassData;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息展示页
 * 4张图片均加载结束后才结束刷新
 */
public class TruckInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout subBackTitle;
    private TextView editBtn;

    private TextView tvCarrierName;
    private TextView etLogisticsCenter;
    private ImageView ivTruckLicenseFront;
    private ImageView ivTruckLicenseBack;
    private TextView tvTruckClass;
    private TextView tvTruckPlate;
    private TextView tvTruckLoad;
    private TextView tvTruckType;
    private TextView tvTruckDate;
    private TextView tvTruckPlateType;
    private ImageView ivTruckInsuranceFront;
    private ImageView ivTransportLicenseFront;
    private ImageView ivTruckDimension;

    private Button btnDelete;
    private Button btnEdit;

    /**
     * Request code used for the edit screen; onActivityResult reacts only to this code paired with
     * RESULT_OK.
     */
    public static final int REQUEST_EDIT = 100;

    private TruckInfoShortCut truckInfo;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Holds one entry per image load finished in the current refresh, "1" for a success and "0"
     * for a failure; only the size is ever checked.
     */
    private List<String> picStatus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_info);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        subBackTitle = findViewById(R.id.sub_back_title);
        editBtn = findViewById(R.id.edit_btn);
        tvCarrierName = findViewById(R.id.tv_carrier_name);
        etLogisticsCenter = findViewById(R.id.et_logistics_center);
        ivTruckLicenseFront = findViewById(R.id.iv_truck_license_front);
        ivTruckLicenseBack = findViewById(R.id.iv_truck_license_back);
        tvTruckClass = findViewById(R.id.tv_truck_class);
        tvTruckPlate = findViewById(R.id.tv_truck_plate);
        tvTruckLoad = findViewById(R.id.tv_truck_load);
        tvTruckType = findViewById(R.id.tv_truck_type);
        tvTruckDate = findViewById(R.id.tv_truck_date);
        tvTruckPlateType = findViewById(R.id.tv_truck_plate_type);
        ivTruckInsuranceFront = findViewById(R.id.iv_truck_insurance_front);
        ivTransportLicenseFront = findViewById(R.id.iv_transport_license_front);
        ivTruckDimension = findViewById(R.id.iv_truck_dimension);

        btnDelete = findViewById(R.id.btn_delete);
        btnEdit = findViewById(R.id.btn_edit);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                picStatus.clear();
                // The edit button stays disabled until all four image callbacks have reported.
                editBtn.setEnabled(false);
                refreshPics();
            }
        });
    }

    private void initData() {
        TextView title = (TextView) findViewById(R.id.sub_title);
        // An optional "TITLE" extra replaces the default title; if it is missing or empty, the
        // default is used.
        title.setText(android.text.TextUtils.isEmpty(getIntent().getStringExtra("TITLE")) ? "车辆信息详情" : getIntent().getStringExtra("TITLE"));
        editBtn.setText("编辑");
        // May be null if the extra is absent; showData and refreshPics both return early in that
        // case, so no fields or images are loaded.
        truckInfo = (TruckInfoShortCut) getIntent().getParcelableExtra("TRUCK_INFO");
        showData(truckInfo);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.edit_btn:
                // Sends the same truck back under "TRUCK_INFO" along with an edit title, the same
                // extra keys this screen reads.
                startActivityForResult(new Intent(this, AddTruckActivity.class)
                        .putExtra("TITLE", "编辑车辆信息")
                        .putExtra("TRUCK_INFO", truckInfo), REQUEST_EDIT);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit the screen closes instead of reloading; when it was opened from
        // MyTruckActivity, that list's onResume refresh fetches the changed data.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void showData(TruckInfoShortCut truckInfo) {
        if (truckInfo == null) {
            return;
        }

        // The edit button is hidden for review status "3" or "0"; any other value, null included,
        // shows it.
        if ("3".equals(truckInfo.getReviewStatus()) || "0".equals(truckInfo.getReviewStatus())) {
            editBtn.setVisibility(View.GONE);
        } else {
            editBtn.setVisibility(View.VISIBLE);
        }

        // Code and name are joined with no separator; string concatenation turns a null part into
        // the text "null".
        tvCarrierName.setText(truckInfo.getLifnr() + truckInfo.getLfa1name1());
        etLogisticsCenter.setText(truckInfo.getWerks() + truckInfo.getOrgname());
        tvTruckClass.setText(TruckClassData.getTruckClassName(truckInfo.getCarType()));
        tvTruckPlate.setText(truckInfo.getZvehtab());
        tvTruckLoad.setText(truckInfo.getMaxLoad());
        tvTruckType.setText(truckInfo.getZvedis());
        tvTruckDate.setText(truckInfo.getManufactureDate());
        tvTruckPlateType.setText(getTruckPlateInfo(truckInfo.getLicensePlateType()));

        // autoRefresh triggers the OnRefreshListener set in initEvent, which loads the pictures,
        // so initEvent must run before initData.
        mRefreshLayout.autoRefresh();
    }

    //刷新图片
    private void refreshPics() {
        if (truckInfo == null) {
            return;
        }

        // With both caches bypassed, every refresh downloads each image again instead of showing a
        // stale copy.
        Glide.with(this)
                .load(truckInfo.getDrivingLicensesUrl1())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ivTruckLicenseFront.setImageDrawable(getLayerDrawable(resource));
                        checkLoadState("1");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failure still counts toward the four, so the refresh always finishes;
                        // the toast appears only when a URL existed, so a missing image fails
                        // silently.
                        checkLoadState("0");
                        if (!android.text.TextUtils.isEmpty(truckInfo.getDrivingLicensesUrl1())) {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "行驶证正页加载失败", false);
                        }
                    }
                });

        Glide.with(this)
                .load(truckInfo.getPolicyPhotoUrl())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ivTruckInsuranceFront.setImageDrawable(getLayerDrawable(resource));
                        checkLoadState("1");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        checkLoadState("0");
                        if (!android.text.TextUtils.isEmpty(truckInfo.getPolicyPhotoUrl())) {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "车辆保单页加载失败", false);
                        }
                    }
                });

        Glide.with(this)
                .load(truckInfo.getRoadPermitPhotoUrl())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // This section is revealed only after its image loads; on failure it is
                        // hidden if no URL exists and otherwise left as it was.
                        findViewById(R.id.cl_transport_license).setVisibility(View.VISIBLE);
                        ivTransportLicenseFront.setImageDrawable(getLayerDrawable(resource));
                        checkLoadState("1");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        checkLoadState("0");
                        if (android.text.TextUtils.isEmpty(truckInfo.getRoadPermitPhotoUrl())) {
                            findViewById(R.id.cl_transport_license).setVisibility(View.GONE);
                        } else {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "道路运输许可证加载失败", false);
                        }
                    }
                });

        Glide.with(this)
                .load(truckInfo.getDrivingLicensesUrl2())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Same show/hide rule as the transport license section, applied to the
                        // dimension photo.
                        findViewById(R.id.cl_truck_dimension).setVisibility(View.VISIBLE);
                        ivTruckDimension.setImageDrawable(getLayerDrawable(resource));
                        checkLoadState("1");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        checkLoadState("0");
                        if (android.text.TextUtils.isEmpty(truckInfo.getDrivingLicensesUrl2())) {
                            findViewById(R.id.cl_truck_dimension).setVisibility(View.GONE);
                        } else {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "实测长宽高照片加载失败", false);
                        }
                    }
                });
    }

    //检查页面加载状态
    private void checkLoadState(String flag) {
        // Example: if three loads succeed and one fails, the list reaches ["1","1","0","1"] in
        // completion order, and at size 4 the refresh stops and editing is enabled.
        picStatus.add(flag);
        if (picStatus.size() == 4) {
            mRefreshLayout.finishRefresh();
            editBtn.setEnabled(true);
        }
    }

    //车牌类型映射
    private String getTruckPlateInfo(String type) {
        // These are parallel resource arrays: the code at index i maps to the name at index i.
        TypedArray platenames = getResources().obtainTypedArray(R.array.truck_plate_type);
        TypedArray platecodes = getResources().obtainTypedArray(R.array.truck_plate_type_code);

        int size;
        if (platenames.length() == platecodes.length()) {
            size = platenames.length();
        } else {
            // When the lengths differ, the loop bound is the larger of the two lengths.
            size = platenames.length() > platecodes.length() ? platenames.length() : platecodes.length();
        }
        try {
            for (int i = 0; i < size; i++) {
                // TextUtils.equals accepts a null type; when no code matches, the method returns
                // an empty string.
                if (android.text.TextUtils.equals(type, platecodes.getString(i))) {
                    return platenames.getString(i);
                }
            }
            return "";
        } finally {
            // Runs on both the match and no-match returns, so both TypedArrays are always
            // recycled.
            platenames.recycle();
            platecodes.recycle();
        }
    }

    private LayerDrawable getLayerDrawable(Bitmap bitmap) {
        Drawable[] ds = new Drawable[2];
        // The watermark sits at index 1, which LayerDrawable draws above the photo at index 0.
        ds[1] = getResources().getDrawable(R.drawable.ic_shuiying00);
        ds[0] = new BitmapDrawable(getResources(), bitmap);
        LayerDrawable ld = new LayerDrawable(ds);
        // The watermark is inset 30 px from the left and right edges and 70 px from the top and
        // bottom of the photo's bounds.
        ld.setLayerInset(1, 30, 70, 30, 70);
        return ld;
    }

}
