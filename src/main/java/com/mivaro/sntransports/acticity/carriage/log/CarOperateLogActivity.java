/*
 * Shows the operation log of one transport task. onCreate reads the task from the "DATA" extra and
 * fills the header views from it. Each onResume calls loadData, which posts the task's transport
 * number and puts the parsed log list into the adapter. The progress bar is hidden once the
 * response has been handled or the request has failed.
 */
package com.mivaro.sntransports.acticity.carriage.log;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.adapter.OperateLogAdapter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.LogList;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarOperateLogActivity extends AppCompatActivity {
    private Context mContext;
    private ImageView mSubBack;
    private TextView mSubTitle;
    private TextView mTvTransNo;
    private TextView mTvCarNo;
    private TextView mTvkch;
    private TextView mTvUser;
    private TextView mTvPhone;
    private ContentLoadingProgressBar mCpbLoading;
    private RecyclerView mList;
    private OperateLogAdapter mOperateLogAdapter;

    /**
     * Set only in onCreate from the intent; onCreate and loadData use it without a null check, so
     * the caller must always pass a task under "DATA".
     */
    private DealerTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_operate_log);
        mContext = this;

        mTask = getIntent().getParcelableExtra("DATA");

        mSubBack = findViewById(R.id.sub_back);
        mSubTitle = findViewById(R.id.sub_title);
        mSubTitle.setText("操作记录");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTvTransNo = findViewById(R.id.tv_trans_no);
        mTvCarNo = findViewById(R.id.tv_car_no);
        mTvkch = findViewById(R.id.tv_kch_value);
        mTvUser = findViewById(R.id.tv_user);
        mTvPhone = findViewById(R.id.btn_phone);

        mCpbLoading = findViewById(R.id.cpb_loading);
        mList = findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list so the RecyclerView can render before the request
        // returns; loadData later swaps in the server rows with setNewData.
        mOperateLogAdapter = new OperateLogAdapter(new ArrayList<>());
        mList.setAdapter(mOperateLogAdapter);

        mTvTransNo.setText(mTask.getTransportNo());
        mTvCarNo.setText(mTask.getCarNo());
        mTvUser.setText(mTask.getDriverName());
        mTvPhone.setText(mTask.getHandId());

        // TextUtils.isEmpty treats both null and "" as empty, so a task without a trailer number
        // hides the label and the value together instead of showing a blank row.
        View viewkch = findViewById(R.id.tv_kch);
        if (TextUtils.isEmpty(mTask.getTrailerNo())) {
            mTvkch.setVisibility(View.GONE);
            viewkch.setVisibility(View.GONE);
        } else {
            mTvkch.setVisibility(View.VISIBLE);
            viewkch.setVisibility(View.VISIBLE);
            mTvkch.setText(mTask.getTrailerNo());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate re-fetches the log each time the screen comes back
        // to the foreground.
        loadData();
    }

    /**
     * Posts shipmentNo (the task's transport number) to the log endpoint; the callback parses the
     * reply, updates the list or shows a toast, then hides the progress bar.
     */
    private void loadData() {
        Map<String, Object> data = new HashMap<>();
        data.put("shipmentNo", mTask.getTransportNo());
        OKHttpUtils.getInstance().normalPost(
                ServerConfig.getLTMSUrl("truckStatus/profile/getTruckOperationLogList.action"),
                data, new IOKHttp() {
                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new Gson();
                        try {
                            // The TypeToken keeps the generic type ResponseBean<LogList> for Gson;
                            // a malformed body throws and is handled by the catch below.
                            ResponseBean<LogList> bean = gson.fromJson(s, new TypeToken<ResponseBean<LogList>>() {
                            }.getType());
                            if (bean != null) {
                                // "S" means success and "E" means a server error that carries its
                                // own message; any other code shows nothing but still reaches the
                                // progress-bar hide at the end.
                                if ("S".equals(bean.getReturnCode())) {
                                    LogList list = bean.getReturnData();
                                    // A missing or empty list leaves the adapter's current rows in
                                    // place and only shows the "no records" toast.
                                    if (list != null && list.getLogList() != null && list.getLogList().size() > 0) {
                                        mOperateLogAdapter.setNewData(list.getLogList());
                                    } else {
                                        CenterToast.showToast(mContext, 0,"暂无操作记录");
                                    }
                                } else if ("E".equals(bean.getReturnCode())) {
                                    CenterToast.showToast(mContext, 0, bean.getReturnMessage()
                                    );
                                }
                            } else {
                                CenterToast.showToast(mContext, 0,"操作记录获取失败，请稍后再试" );
                            }
                        } catch (Exception e) {
                            CenterToast.showToast(mContext, 0,"操作记录获取失败，请稍后再试");
                            e.printStackTrace();
                            // The catch hides the progress bar itself and returns, so the hide
                            // after the try block is never reached from this path.
                            mCpbLoading.setVisibility(View.GONE);
                            return;
                        }
                        mCpbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(String s) {
                        // The failure text from the network layer is shown to the user unchanged.
                        mCpbLoading.setVisibility(View.GONE);
                        CenterToast.showToast(mContext, 0, s);
                    }
                });
    }
}
