/*
 * Shows a dialog that lists the stops of one order's route. newInstance stores a
 * FreightJourneyParams in the arguments. onCreateView builds the views, adapter and data source
 * through initView, and onViewCreated then calls loadData. loadData sends the three query values
 * to queryCarLine, and showData sizes the card and fills the list. initView must run before
 * loadData, because it creates mDataSource and mAdapter.
 */
package com.mivaro.sntransports.acticity.carriage.home;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.DensityUtils;

import java.util.ArrayList;

/**
 * Description：
 * 线路方案弹出层
 */
public class FreightJourneyDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Bundle key shared by newInstance and loadData.
     */
    private static final String ORDER_DATA = "DATA_ORDER";

    private RecyclerView mRvData;
    private TextView mTitle;
    private ImageView mIvDialogClose;
    private View rootView;
    private IDataSource mDataSource;
    private FreightJourneyDialogAdapter mAdapter;
    private CardView cardView;

    public static FreightJourneyDialog newInstance(FreightJourneyParams freightJourneyParams) {
        Bundle args = new Bundle();
        args.putParcelable(ORDER_DATA, freightJourneyParams);
        FreightJourneyDialog fragment = new FreightJourneyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_freight_journey, container, true);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fully transparent window background, so only the layout's card is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Taps outside do not close the dialog; the close icon dismisses it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the view returned from onCreateView, so loading starts only after initView
        // has run.
        initData(rootView);

    }


    /**
     * Creates the data source and an adapter with an empty list, which loadData replaces later.
     */
    protected void initView(View rootView) {
        mDataSource = new DataSource();
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mRvData = (RecyclerView) rootView.findViewById(R.id.rv_data);
        cardView = rootView.findViewById(R.id.cardview);
        mIvDialogClose = (ImageView) rootView.findViewById(R.id.iv_dialog_close);
        mIvDialogClose.setOnClickListener(this);
        mAdapter = new FreightJourneyDialogAdapter(R.layout.item_logis_detail, new ArrayList<>());
        mRvData.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvData.setAdapter(mAdapter);
    }

    protected void initData(View rootView) {
        loadData();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_dialog_close) {
            this.dismiss();
        }
    }


    private void loadData() {
        // If the parameters are missing, a message is shown and no request is sent.
        FreightJourneyParams order = getArguments().getParcelable(ORDER_DATA);
        if (order == null) {
            showMsg("请退出重试");
            return;
        }
        mDataSource.queryCarLine(order.getBusSysNo(), order.getPlanOutTime(), order.getCapGroupNo(),
                new IOKHttpCallBack<ResponseBean<FreightJourneyResponse>>() {
                    @Override
                    public void onSuccess(ResponseBean<FreightJourneyResponse> result) {
                        // Data is shown only for return code "S" with at least one stop. An empty
                        // list or any other code shows a message and dismisses the dialog. A null
                        // result or onFailed shows a message but keeps it open. A null
                        // getReturnData() is treated like an empty list.
                        if (result != null) {
                            if (TextUtils.equals("S", result.getReturnCode())) {
                                if (result.getReturnData() != null && result.getReturnData().getCarNode() != null && result.getReturnData().getCarNode().size() > 0) {
                                    showData(result.getReturnData());
                                } else {
                                    showMsg("途经点数据为空");
                                    FreightJourneyDialog.this.dismiss();
                                }
                            } else {
                                showMsg(result.getReturnMessage());
                                FreightJourneyDialog.this.dismiss();
                            }
                        }else {
                            showMsg("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        showMsg(result);
                    }
                });
    }

    private void showData(FreightJourneyResponse result) {
        if (result != null){
            mTitle.setText(result.getZdtdes());
            // The card wraps its content for fewer than 4 stops; from 4 up it is fixed at 440dp
            // and the list scrolls inside. For example, 3 stops wrap and 6 stops get 440dp.
            if ( result.getCarNode().size() < 4) {
                cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            }else {
                cardView.getLayoutParams().height = DensityUtils.dp2px(getContext(),440);
            }
            // Replaces the adapter's list with the stops from the response.
            mAdapter.setNewData(result.getCarNode());
        }
    }

    private void showMsg(String msg) {
        CenterToast.showToast(getContext(), 0, msg);
    }


}
