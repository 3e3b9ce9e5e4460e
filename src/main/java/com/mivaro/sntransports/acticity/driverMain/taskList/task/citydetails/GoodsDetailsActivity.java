/*
 * Shows the goods of one transport task, either as one site's goods rows with a package-materials
 * tab or, when the intent flag asks for the total list, as a whole-transport goods summary.
 * initView reads the intent into fields, wires the views, gets GoodsDetailsViewModel and starts
 * the first query. initData then subscribes to the view model's three LiveData results. Each
 * result has its own render method, and the goods and package renders both clear the shared list
 * container first. The two tab labels re-run a query, so the list is rebuilt from the server on
 * every tab change.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListDataBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoDataBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.utils.DateUtils;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * <p> 货品明细Activity </>
 */

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llTitle;
    private ConstraintLayout llTitleTwo;
    private LinearLayout llTotalOne;
    private ImageView ivPic;
    private TextView tvGoodstotal;
    private TextView tvGoodsDate;
    private TextView tvTransportId;
    private TextView tvGoodsTitle;
    private LinearLayout llListData;
    private Button butGoodsListSave;
    private TextView tvGoodsDetailed;
    private TextView tvPackageDetailed;
    private View vGoodsDetailed;
    private View vPackageDetailed;
    /**
     * Transport, site, plan and route values come from the intent and are reused unchanged by
     * every later query, including the ones the tab clicks trigger.
     */
    private String transportNo;
    private String siteCode;
    private TextView tvTitleName;
    private TextView tvTitleNum;
    private GoodsDetailsViewModel viewModel;
    /**
     * Chooses between the plan and non-plan variants of both site queries; it is false when the
     * extra is absent.
     */
    private boolean isPlan = false;
    private String busSysNo;
    private String subLine;
    private String departDate;
    /**
     * True only when the intent's "flag" extra equals TOTAL_GOODS_DETAILS. It switches the title,
     * the header views and which query getData sends.
     */
    private boolean isTotal = false;
    private TextView tvPkgTotal0;
    private TextView tvPkgTotal1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData needs the viewModel field that
        // initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            transportNo = intent.getStringExtra("transportNo");
            siteCode = intent.getStringExtra("siteCode");
            isPlan = intent.getBooleanExtra("planTask", false);
            busSysNo = intent.getStringExtra("busSysNo");
            subLine = intent.getStringExtra("subLine");
            departDate = intent.getStringExtra("departDate");
            // Only the date part is kept, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". The query
            // methods receive this shortened form.
            departDate = DateUtils.covertDateToOtherPattern(departDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            isTotal = StringUtils.equals("TOTAL_GOODS_DETAILS", intent.getStringExtra("flag"));
        }

        if (isTotal) {
            ((TextView) findViewById(R.id.tv_title)).setText("货品清单");
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("货品明细");
        }

        ivPic = (ImageView) findViewById(R.id.iv_pic);
        tvGoodsTitle = (TextView) findViewById(R.id.tv_goods_title);
        tvGoodsDate = (TextView) findViewById(R.id.tv_goods_Date);
        tvGoodstotal = (TextView) findViewById(R.id.tv_goods_total);
        // In total mode the site picture is hidden and the transport number is shown instead. The
        // site modes do the reverse.
        ivPic.setVisibility(isTotal ? View.GONE : View.VISIBLE);
        tvTransportId = (TextView) findViewById(R.id.tv_transport_Id);
        tvTransportId.setVisibility(isTotal ? View.VISIBLE : View.GONE);
        llListData = (LinearLayout) findViewById(R.id.ll_list_data);
        butGoodsListSave = (Button) findViewById(R.id.but_goods_list_save);
        tvGoodsDetailed = (TextView) findViewById(R.id.tv_goods_detailed);
        vGoodsDetailed = findViewById(R.id.v_goods_detailed);
        tvPackageDetailed = (TextView) findViewById(R.id.tv_package_detailed);
        vPackageDetailed = findViewById(R.id.v_package_detailed);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleNum = (TextView) findViewById(R.id.tv_title_num);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        llTitleTwo = (ConstraintLayout) findViewById(R.id.ll_title_two);
        llTotalOne = (LinearLayout) findViewById(R.id.ll_total_one);
        tvPkgTotal0 = (TextView) findViewById(R.id.activity_goods_details_tvPkgTotal0);
        tvPkgTotal1 = (TextView) findViewById(R.id.activity_goods_details_tvPkgTotal1);
        tvGoodsDetailed.setOnClickListener(this);
        tvPackageDetailed.setOnClickListener(this);
        butGoodsListSave.setOnClickListener(this);
        // The request starts here, before initData adds its observers. LiveData delivers its
        // latest value to an observer when it becomes active, so a response that arrives early is
        // still rendered.
        viewModel = ViewModelProviders.of(this).get(GoodsDetailsViewModel.class);
        getData();
    }

    private void initData() {
        // Server errors and failed requests from the view model arrive here as text and are shown
        // as a centered toast.
        viewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                CenterToast.showToast(getApplicationContext(), 0, msg);
            }
        });
        // Null results are ignored, so the screen keeps whatever it last showed.
        viewModel.getDataResponse().observe(this, new Observer<GoodsDetailsBean>() {
            @Override
            public void onChanged(@Nullable GoodsDetailsBean goodsDetailsBean) {
                if (goodsDetailsBean != null) {
                    setInterfaceData(goodsDetailsBean);
                }
            }
        });

        viewModel.getDataBoxCodeResponse().observe(this, new Observer<PackageInfoDataBean>() {
            @Override
            public void onChanged(@Nullable PackageInfoDataBean packageInfoDataBean) {
                if (packageInfoDataBean != null) {
                    setNewInterfaceData(packageInfoDataBean);
                }
            }
        });

        viewModel.getGoodsListDataBean().observe(this, new Observer<GoodsListDataBean>() {
            @Override
            public void onChanged(@Nullable GoodsListDataBean goodsListDataBean) {
                if (goodsListDataBean != null) {
                    setTotalData(goodsListDataBean);
                }
            }
        });
    }

    /**
     * Sets only the header texts. It does not call cleardata and adds no rows. The total is passed
     * through String.valueOf, while the site render passes getGoodsTotal straight to setText.
     */
    private void setTotalData(GoodsListDataBean goodsListDataBean) {
        tvGoodsTitle.setText(goodsListDataBean.getRouteName());
        tvGoodsDate.setText("提货日期：" + goodsListDataBean.getPlanInTime());
        tvTransportId.setText("运输单号：" + goodsListDataBean.getTransportNo());
        tvGoodstotal.setText(String.valueOf(goodsListDataBean.getGoodsTotal()));
    }

    /**
     * Clearing first stops rows from the previous tab or query from piling up. Afterwards it shows
     * the first title block and the total block that cleardata hid.
     */
    private void setInterfaceData(GoodsDetailsBean goodsDetailsBean) {
        cleardata();
        llTitle.setVisibility(View.VISIBLE);
        llTotalOne.setVisibility(View.VISIBLE);

        final String picUrl = goodsDetailsBean.getSitePicUrl();
        // The click handler captures this response's picture URL. It opens the full-screen viewer
        // only when the URL is non-empty, so a tap with no picture does nothing.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(picUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(GoodsDetailsActivity.this, PhotoDisplayActivity.class);
                    intent.putExtra("photo_url", picUrl);
                    startActivity(intent);
                }
            }
        });
        // The placeholder drawable depends on the site type: type "S" gets ic_morentupian01 and
        // any other value, including null, gets ic_morentupian02.
        Glide.with(this).load(picUrl).placeholder(StringUtils.equals("S", goodsDetailsBean.getSiteType()) ?
                R.drawable.ic_morentupian01 : R.drawable.ic_morentupian02).into(ivPic);
        tvGoodsTitle.setText(String.format("%1$s %2$s", goodsDetailsBean.getSiteName(), goodsDetailsBean.getSiteCode()));
        tvGoodsDate.setText("提货日期：" + goodsDetailsBean.getPlanInTime());
        tvGoodstotal.setText(goodsDetailsBean.getGoodsTotal());
        addView(goodsDetailsBean.getGoodsDetailList());
    }

    /**
     * Package render. After cleardata only the second title block is shown, so llTotalOne stays
     * hidden and the two package totals are shown instead.
     */
    private void setNewInterfaceData(PackageInfoDataBean packageInfoDataBean) {
        cleardata();
        llTitleTwo.setVisibility(View.VISIBLE);
        final String picUrl = packageInfoDataBean.getPicUrl();
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(picUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(GoodsDetailsActivity.this, PhotoDisplayActivity.class);
                    intent.putExtra("photo_url", picUrl);
                    startActivity(intent);
                }
            }
        });
        // The same placeholder rule as the goods view, here keyed on getZextyp.
        Glide.with(this).load(picUrl).placeholder(StringUtils.equals("S", packageInfoDataBean.getZextyp()) ?
                R.drawable.ic_morentupian01 : R.drawable.ic_morentupian02).into(ivPic);
        tvGoodsTitle.setText(String.format("%1$s %2$s", packageInfoDataBean.getStoreName(), packageInfoDataBean.getStoreCode()));
        tvGoodsDate.setText("提货日期：" + packageInfoDataBean.getSendDate());
        tvPkgTotal0.setText(packageInfoDataBean.getAcount());
        tvPkgTotal1.setText(packageInfoDataBean.getTotalContainerCounts());
        addPackageView(packageInfoDataBean.getDetails());
    }

    /**
     * Hides all three header blocks and removes every list row. Each render method then re-shows
     * only the blocks its data uses.
     */
    private void cleardata() {
        llTitle.setVisibility(View.GONE);
        llTitleTwo.setVisibility(View.GONE);
        llListData.removeAllViews();
        llTotalOne.setVisibility(View.GONE);
    }

    /**
     * In total mode only the transport number is sent. Otherwise the query gets departDate as the
     * pick date and subLine as the group numbers, in that argument order.
     */
    private void getData() {
        if (isTotal) {
            viewModel.getDataTotal(transportNo);
        } else {
            viewModel.getData(transportNo, siteCode,isPlan,departDate,busSysNo,subLine);
        }
    }

    /**
     * The argument order differs from getData: subLine, busSysNo, then departDate, matching the
     * view model's groupNos, busSysNo, queryDate.
     */
    private void getPackageData() {
        viewModel.getPackageData(transportNo, siteCode, isPlan, subLine, busSysNo, departDate);
    }


    /**
     * Inflates one row per goods item into llListData. A null or empty list adds nothing, so after
     * cleardata the list stays empty.
     */
    private void addView(List<GoodsDetailsBean.GoodsDetailListBean> goodsDetailList) {
        if (goodsDetailList != null && goodsDetailList.size() > 0) {
            for (GoodsDetailsBean.GoodsDetailListBean goodsDetailListBean : goodsDetailList) {
                // The row is inflated without a parent and gets its layout parameters when it is
                // added to llListData.
                View warp = getLayoutInflater().inflate(R.layout.item_goods_details, null);
                TextView tv_item_index = (TextView) warp.findViewById(R.id.tv_item_index);
                TextView tv_item_goodsName = (TextView) warp.findViewById(R.id.tv_item_goodsName);
                TextView tv_item_goodsAmount = (TextView) warp.findViewById(R.id.tv_item_goodsAmount);
                View viewLine = warp.findViewById(R.id.view_dash_line_one);
                viewLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // The shown index is one-based, found with indexOf: the first item shows 1 and the
                // third shows 3.
                tv_item_index.setText(String.valueOf(goodsDetailList.indexOf(goodsDetailListBean) + 1));
                tv_item_goodsName.setText(goodsDetailListBean.getGoodsName());
                tv_item_goodsAmount.setText(goodsDetailListBean.getGoodsAmount());
                // The amount is orange when the header column reads "仓位" and dark grey otherwise.
                // The goods tab sets the header to "数量", which gives grey.
                if ("仓位".equals(tvTitleNum.getText().toString())) {
                    tv_item_goodsAmount.setTextColor(Color.parseColor("#F57C23"));
                } else {
                    tv_item_goodsAmount.setTextColor(Color.parseColor("#333333"));
                }
                llListData.addView(warp);

            }
        }
    }

    /**
     * One row per package entry. It shows the box code, shows the position only when a position
     * code exists, and stacks the box's containers in two aligned columns.
     */
    private void addPackageView(List<PackageInfoBean> details) {
        if (details != null && details.size() > 0) {
            for (PackageInfoBean detail : details) {
                View warp = getLayoutInflater().inflate(R.layout.item_goods_box_codes, null);
                TextView tv_code = (TextView) warp.findViewById(R.id.tv_code);
                TextView tv_position = (TextView) warp.findViewById(R.id.tv_position);
                TextView tv_code_list = (TextView) warp.findViewById(R.id.tv_code_list);
                TextView tv_number_list = (TextView) warp.findViewById(R.id.tv_number_list);
                View viewLine = warp.findViewById(R.id.view_dash_line_one);
                viewLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                tv_code.setText(detail.getBoxCode());
                tv_position.setText(detail.getGkCode());
                // A null or empty position code hides the view, so it takes no space in the row.
                tv_position.setVisibility(TextUtils.isEmpty(detail.getGkCode())?View.GONE:View.VISIBLE);
                StringBuffer code=new StringBuffer();
                StringBuffer number=new StringBuffer();
                List<PackageInfoBean.PackageInfoDetailBean> containerDetail = detail.getContainerDetail();
                // Joins the values with newlines and no trailing break. Containers A, B, C give
                // "A\nB\nC", and the numbers line up line by line. An empty list leaves both
                // columns as inflated.
                if(containerDetail.size()!=0){
                    for (int i = 0; i < containerDetail.size()-1; i++) {
                        code.append(containerDetail.get(i).getContainerNo()+"\n");
                        number.append(containerDetail.get(i).getContainerNumber()+"\n");
                    }
                    code.append(containerDetail.get(containerDetail.size() - 1).getContainerNo());
                    number.append(containerDetail.get(containerDetail.size() - 1).getContainerNumber());
                    tv_code_list.setText(code.toString());
                    tv_number_list.setText(number.toString());

                }
                llListData.addView(warp);

            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Takes a snapshot of the content container at its current laid-out size. Any
            // exception in drawing, saving or registering, such as a zero-size bitmap before
            // layout, ends in the failure toast.
            case R.id.but_goods_list_save://货品明细截图保存功能
                try {
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_goods_list_llContainer);
                    Bitmap bitmap = Bitmap.createBitmap(linearLayout.getWidth(), linearLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    linearLayout.draw(canvas);
                    // The file goes in the app's external pictures folder, named with a
                    // second-precision timestamp.
                    File savePath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "图片-" + DateUtils.toString(new Date(), "yyyyMMddHHmmss") + ".png");
                    FileUtil.saveBitmapToPathWithQuality(bitmap, savePath.getAbsolutePath(), 100);
                    // The file path is inserted into MediaStore so the system gallery lists the
                    // saved PNG.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, savePath.getAbsolutePath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Toast.makeText(GoodsDetailsActivity.this, "保存成功，请进入相册查看", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(GoodsDetailsActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // Goods tab: it highlights itself, resets both header labels, shows the save button
            // and re-queries through getData, which sends the total query when total mode is on.
            case R.id.tv_goods_detailed:
                tvGoodsDetailed.setTextColor(Color.parseColor("#55C8AB"));
                vGoodsDetailed.setBackgroundColor(Color.parseColor("#55C8AB"));
                tvPackageDetailed.setTextColor(Color.parseColor("#333333"));
                vPackageDetailed.setBackgroundColor(Color.parseColor("#ffffff"));
                tvTitleName.setText("商品");
                tvTitleNum.setText("数量");
                butGoodsListSave.setVisibility(View.VISIBLE);
                getData();
                break;
            // Package tab: it swaps the highlight, hides the save button and fetches package data.
            // It leaves the header labels as they were.
            case R.id.tv_package_detailed:
                tvGoodsDetailed.setTextColor(Color.parseColor("#333333"));
                vGoodsDetailed.setBackgroundColor(Color.parseColor("#ffffff"));
                tvPackageDetailed.setTextColor(Color.parseColor("#55C8AB"));
                vPackageDetailed.setBackgroundColor(Color.parseColor("#55C8AB"));
                butGoodsListSave.setVisibility(View.GONE);
                getPackageData();
                break;
        }
    }
}
