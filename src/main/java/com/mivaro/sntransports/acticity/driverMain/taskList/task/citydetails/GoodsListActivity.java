/*
 * Shows one transport order as two lists on one screen: goods with per-site breakdowns on tab 0,
 * and waybill/packing entries with storage slots on tab 1. launchActivity packs five extras into
 * an Intent. initView hands them to GoodsListViewModel, wires the tabs, adapters, save button and
 * LiveData observers, then requests tab 0's data. Each tab switch relabels the shared header,
 * swaps the adapter on the single RecyclerView, and either calls loadData with the tab index or
 * re-posts the cached value. Observers fill the shared header views and the matching adapter. The
 * save button writes the container layout to the media store as a PNG.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListDataBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoDataBean;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.utils.DateUtils;
import com.mivaro.sntransports.utils.DensityUtils;

import java.io.OutputStream;
import java.util.Date;

/**
 * 货品/配货清单
 */
public class GoodsListActivity extends BaseActivity {

    /**
     * Intent extra keys written by launchActivity and read in initView. KEY_SUB_LINE is read again
     * by both data observers to choose the format of the number line.
     */
    private static final String KEY_TRANSNO = "key_transno";//运输单号
    private static final String KEY_PLAN_TASK = "key_plan_task";//是否是计划任务
    private static final String KEY_BUS_SYS_NO = "key_bus_sys_no";
    private static final String KEY_SUB_LINE = "key_sub_line";//子线路号
    private static final String KEY_DATE = "key_date";

    public static void launchActivity(
            Context context,
            String transportNo,
            boolean isFromPlanTask,
            String busSysNo,
            String subLineNo,
            String date) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra(KEY_TRANSNO, transportNo);
        intent.putExtra(KEY_PLAN_TASK, isFromPlanTask);
        intent.putExtra(KEY_BUS_SYS_NO, busSysNo);
        intent.putExtra(KEY_SUB_LINE, subLineNo);
        intent.putExtra(KEY_DATE, date);
        context.startActivity(intent);
    }

    /**
     * Obtained through ViewModelProviders, so it outlives a configuration change. Its two LiveData
     * fields cache the last data loaded for each tab.
     */
    private GoodsListViewModel viewModel;

    private NestedScrollView scrollView;
    private TextView tvTitle;
    private TextView tvNumber;
    private TextView tvDate;
    private LinearLayout llCangwei;
    private TextView tvCangwei;
    private TextView tvLabel0;
    private TextView tvLabel1;
    private TextView tvTotalLabel0;
    private TextView tvTotal0;
    private TextView tvTotalLabel1;
    private TextView tvTotal1;
    private Button btnSave;
    private RecyclerView recyclerView;
    /**
     * Both adapters share the one RecyclerView and the header views above it; only one is attached
     * at a time, chosen by the selected tab.
     */
    private GoodsListAdapter mGoodsListAdapter;
    private PackageInfoListAdapter mPackageInfoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.common_tv_title)).setText("货品清单");
        findViewById(R.id.common_ib_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // setData runs on every onCreate with the same intent extras, including when the view
        // model instance is reused after recreation.
        viewModel = ViewModelProviders.of(this).get(GoodsListViewModel.class);
        viewModel.setData(getIntent().getStringExtra(KEY_TRANSNO),
                getIntent().getBooleanExtra(KEY_PLAN_TASK, false),
                getIntent().getStringExtra(KEY_BUS_SYS_NO),
                getIntent().getStringExtra(KEY_SUB_LINE),
                getIntent().getStringExtra(KEY_DATE));

        // These callbacks use llCangwei, btnSave, recyclerView and both adapters, which are only
        // assigned further down, so they must not run before initView reaches those assignments.
        TabLayout tabLayout = findViewById(R.id.activity_goods_list_tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中了tab的逻辑
                ViewGroup tabView = (ViewGroup)tab.view;//tab是TabLayout.Tab类型的对象(tab)
                // Bolds every TextView child of the selected tab's view, which is its label.
                // onTabUnselected reverses this, so only the selected tab stays bold.
                for (int i = 0; i < tabView.getChildCount(); i++) {
                    if (tabView.getChildAt(i) instanceof TextView) {
                        TextView txt_title_tab = (TextView)tabView.getChildAt(i);
                        txt_title_tab.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
                // Tab 0 is the goods list: the slot row is hidden and the save button shown. Tab 1
                // does the opposite.
                if (tab.getPosition() == 0) {
                    llCangwei.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);

                    tvLabel0.setText("商品");
                    RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) tvLabel0.getLayoutParams();
                    // Margins are given in dp and converted to pixels. Tab 1 sets 15 and 55 where
                    // this tab sets 51 and 45, so every switch must reset both labels.
                    params0.leftMargin = DensityUtils.dp2px(GoodsListActivity.this, 51);
                    tvLabel0.setLayoutParams(params0);

                    tvLabel1.setText("数量");
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tvLabel1.getLayoutParams();
                    params1.rightMargin = DensityUtils.dp2px(GoodsListActivity.this, 45);
                    tvLabel1.setLayoutParams(params1);

                    tvTotalLabel0.setVisibility(View.GONE);
                    tvTotal0.setVisibility(View.GONE);

                    tvTotalLabel1.setText("总计：");
                    // Placeholder until the observer writes the real total. It is overwritten at
                    // once when cached data is re-posted below, because setValue on the main
                    // thread notifies active observers immediately.
                    tvTotal1.setText("0");


                    recyclerView.setAdapter(mGoodsListAdapter);
                    // A null value means this tab's data has not been loaded yet. Otherwise the
                    // cached value is set again so the observer refills the header views that the
                    // other tab overwrote, without a network request.
                    if (viewModel.getGoodsListDataBean().getValue() == null) {
                        viewModel.loadData(0);
                    } else {
                        //设置view可设置，不会重新请求网络，最好不要这样写
                        viewModel.getGoodsListDataBean().setValue(viewModel.getGoodsListDataBean().getValue());
                    }
                } else if (tab.getPosition() == 1) {
                    llCangwei.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);

                    tvLabel0.setText("面单/配货清单");
                    RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) tvLabel0.getLayoutParams();
                    params0.leftMargin = DensityUtils.dp2px(GoodsListActivity.this, 15);
                    tvLabel0.setLayoutParams(params0);

                    tvLabel1.setText("仓位");
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tvLabel1.getLayoutParams();
                    params1.rightMargin = DensityUtils.dp2px(GoodsListActivity.this, 55);
                    tvLabel1.setLayoutParams(params1);

                    tvTotalLabel0.setVisibility(View.VISIBLE);
                    tvTotal0.setVisibility(View.VISIBLE);

                    tvTotalLabel1.setText("容器总计：");
                    tvTotal1.setText("0");

                    recyclerView.setAdapter(mPackageInfoListAdapter);
                    // Same rule as tab 0, with index 1 selecting the package data.
                    if (viewModel.getPackageInfoDataBean().getValue() == null) {
                        viewModel.loadData(1);
                    } else {
                        //设置view可设置，不会重新请求网络，最好不要这样写
                        viewModel.getPackageInfoDataBean().setValue(viewModel.getPackageInfoDataBean().getValue());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup tabView = (ViewGroup)tab.view;
                for (int i = 0; i < tabView.getChildCount(); i++) {
                    if (tabView.getChildAt(i) instanceof TextView) {
                        TextView txt_title_tab = (TextView)tabView.getChildAt(i);
                        txt_title_tab.setTypeface(Typeface.DEFAULT);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        scrollView = findViewById(R.id.activity_goods_list_scrollView);
        tvTitle = findViewById(R.id.activity_goods_list_tvTitle);
        tvNumber = findViewById(R.id.activity_goods_list_tvNumber);
        tvDate = findViewById(R.id.activity_goods_list_tvDate);
        llCangwei = findViewById(R.id.activity_goods_list_llCangwei);
        tvCangwei = findViewById(R.id.activity_goods_list_tvCangwei);
        tvLabel0 = findViewById(R.id.activity_goods_list_tvLabel0);
        tvLabel1 = findViewById(R.id.activity_goods_list_tvLabel1);
        tvTotalLabel0 = findViewById(R.id.activity_goods_list_tvTotalLabel0);
        tvTotal0 = findViewById(R.id.activity_goods_list_tvTotal0);
        tvTotalLabel1 = findViewById(R.id.activity_goods_list_tvTotalLabel1);
        tvTotal1 = findViewById(R.id.activity_goods_list_tvTotal1);
        btnSave = findViewById(R.id.activity_goods_list_btnSave);
        recyclerView = findViewById(R.id.activity_goods_list_recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The goods adapter is attached first, matching tab 0 and the loadData(0) call at the end
        // of initView.
        recyclerView.setAdapter(mGoodsListAdapter = new GoodsListAdapter(null));
        mGoodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The expand flag lives on the bean itself, so the state survives rebinding and
                // tab switches. scrollY is read before notifyItemChanged because the row's height
                // change inside the NestedScrollView can move the scroll position. The posted
                // scrollTo runs after layout and restores it; for example, 300 stays at 300.
                GoodsListBean bean = mGoodsListAdapter.getItem(position);
                bean.setExpand(!bean.isExpand());
                final int scrollY = scrollView.getScrollY();//获取顶部剩余高度
                mGoodsListAdapter.notifyItemChanged(position);
                scrollView.post(()-> scrollView.scrollTo(0, scrollY));//跳转到原位置
            }
        });

        // Created now but only attached when tab 1 is selected.
        mPackageInfoListAdapter = new PackageInfoListAdapter(null);
        mPackageInfoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PackageInfoBean bean = mPackageInfoListAdapter.getItem(position);
                bean.setExpand(!bean.isExpand());
                int scrollY = scrollView.getScrollY();//获取顶部剩余高度
                mPackageInfoListAdapter.notifyItemChanged(position);
                scrollView.post(()-> scrollView.scrollTo(0, scrollY));//跳转到原位置 ,可直接写进行跳转
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Renders llContainer at its current laid-out size. An ARGB_8888 bitmap takes
                    // 4 bytes per pixel, so 1080×5000 needs about 21.6 MB. A width or height of
                    // zero makes createBitmap throw, which the catch turns into the failure toast.
                    LinearLayout linearLayout = findViewById(R.id.activity_goods_list_llContainer);
                    Bitmap bitmap = Bitmap.createBitmap(linearLayout.getWidth(),
                            linearLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    linearLayout.draw(canvas);

                    // The name is stamped to the second, so two saves within the same second
                    // produce the same display name.
                    String imagePath = "图片-" + DateUtils.toString(new Date(), "yyyyMMddHHmmss") + ".png";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, imagePath);//文件名
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");//文件类型
                    //路径path
                    values.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + imagePath);
                    // If insert returns null, or no stream is opened, nothing is written and no
                    // toast is shown.
                    Uri insertUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
                    if (insertUri != null){
                        OutputStream outputStream = getContentResolver().openOutputStream(insertUri);
                        if (outputStream != null){
                            // PNG is lossless, so the quality argument of 100 does not change the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
                            outputStream.flush();
                            outputStream.close();
                            Toast.makeText(GoodsListActivity.this, "保存成功，请进入相册查看!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(GoodsListActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // One loading flag from the view model drives the single reusable dialog below.
        viewModel.getShowLoading().observe(this, new Observer<BaseViewModel.LoadingMsg>() {
            @Override
            public void onChanged(BaseViewModel.LoadingMsg loadingMsg) {
                if (loadingMsg.isShow()) {
                    showDialog(loadingMsg.getMsg());
                } else {
                    hideDialog();
                }
            }
        });

        // Runs both for fresh loads and for the re-posted cached value, rewriting the header
        // fields that tab 1 also uses.
        viewModel.getGoodsListDataBean().observe(this, new Observer<GoodsListDataBean>() {
            @Override
            public void onChanged(GoodsListDataBean goodsListDataBean) {
                tvTitle.setText(goodsListDataBean.getRouteName());
                // The sub-line number comes from the intent, not from the bean. When it is null or
                // empty, the second label is left out and only the transport number is shown.
                if (TextUtils.isEmpty(getIntent().getStringExtra(KEY_SUB_LINE))) {
                    tvNumber.setText(String.format("运输单号：%s", goodsListDataBean.getTransportNo()));
                } else {
                    tvNumber.setText(String.format("运输单号：%s　子线路号：%s",
                            goodsListDataBean.getTransportNo(),
                            getIntent().getStringExtra(KEY_SUB_LINE)));
                }
                tvDate.setText(String.format("提货日期：%s", goodsListDataBean.getPlanInTime()));
                tvTotal1.setText(String.valueOf(goodsListDataBean.getGoodsTotal()));

                mGoodsListAdapter.setNewData(goodsListDataBean.getGoodsDetailList());
                // Save is enabled here, once goods data has been bound, and nowhere else in this
                // class.
                btnSave.setEnabled(true);
            }
        });

        viewModel.getPackageInfoDataBean().observe(this, new Observer<PackageInfoDataBean>() {
            @Override
            public void onChanged(PackageInfoDataBean packageInfoDataBean) {
                // Same header layout as the goods observer, but the number comes from
                // getShipmentNo and the date from getSendDate.
                tvTitle.setText(packageInfoDataBean.getRouteName());
                if (TextUtils.isEmpty(getIntent().getStringExtra(KEY_SUB_LINE))) {
                    tvNumber.setText(String.format("运输单号：%s",
                            packageInfoDataBean.getShipmentNo()));
                } else {
                    tvNumber.setText(String.format("运输单号：%s　子线路号：%s",
                            packageInfoDataBean.getShipmentNo(),
                            getIntent().getStringExtra(KEY_SUB_LINE)));
                }
                tvDate.setText(String.format("提货日期：%s", packageInfoDataBean.getSendDate()));
                tvCangwei.setText(packageInfoDataBean.getGkCodeAll());
                // The slot text is hidden when empty. The surrounding llCangwei row is only
                // visible while tab 1 is selected.
                tvCangwei.setVisibility(TextUtils.isEmpty(packageInfoDataBean.getGkCodeAll()) ? View.GONE : View.VISIBLE);
                // The first total, shown only on tab 1, takes getAcount. The second shows the
                // container count.
                tvTotal0.setText(String.valueOf(packageInfoDataBean.getAcount()));
                tvTotal1.setText(String.valueOf(packageInfoDataBean.getTotalContainerCounts()));

                mPackageInfoListAdapter.setNewData(packageInfoDataBean.getDetails());
            }
        });

        // Runs on every onCreate, including after recreation, even if the view model already holds
        // goods data.
        viewModel.loadData(0);
    }

    /**
     * Created lazily on first use and then reused for every later loading message.
     */
    private DialogConnectionNew dialogProcess;
    private void showDialog(String waitType) {
        if (dialogProcess == null) {
            dialogProcess = new DialogConnectionNew(this);
        }
        dialogProcess.setMessage(waitType);
        // Skips showing while the activity is finishing. The message is still updated, so the
        // dialog keeps the latest text.
        if (!this.isFinishing()) {
            dialogProcess.show();
        }
    }

    private void hideDialog() {
        // Dismisses only a dialog that exists and is showing, and not while the activity is
        // finishing.
        if (dialogProcess != null && dialogProcess.isShowing()) {
            if (!this.isFinishing()) {
                dialogProcess.dismiss();
            }
        }
    }
}
