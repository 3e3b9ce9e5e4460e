/*
 * Shows a paged list of orders and lets the user pick orders to hand back to the caller as the
 * activity result. mHandler is passed to both the adapter and QueryCrmOrderListProcessor.
 * MSG_KEY_LOAD_ORDER_LIST on it triggers loadOrderListData for the adapter's current page, and the
 * query's result messages either feed the adapter or swap in an empty-state layout. The adapter
 * reports checkbox changes through onOk, which keeps the chosen orders in mOrderMap and enables
 * the confirm button only while it is non-empty. Confirm returns a single order's fields when the
 * screen was opened with mIsFromSelectChannel, otherwise the whole selected list.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.ChatOrderListAdapter;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListProcessor;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.view.orderview.PullUploadListViewOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatOrderListActivity extends SuningBaseActivity
        implements ChatOrderListAdapter.OnCheckBoxOKListener {

    /**
     * Public so that code holding mHandler can post it to request a page load.
     */
    public static final int MSG_KEY_LOAD_ORDER_LIST = 50000;

    private static final String TAG = "ChatOrderListActivity";
    private RelativeLayout mOrdersLayout;
    private ChatOrderListAdapter mListAdapter;
    private PullUploadListViewOrder mListView;
    private RelativeLayout mBottomLayout;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private boolean mIsFromSelectChannel = false;
    /**
     * Selected orders keyed by field name, deduplicated by orderId. It is created as an ArrayList,
     * which the confirm handler relies on when casting it.
     */
    private List<HashMap<String, String>> mOrderMap = new ArrayList<>();
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, so late network results never touch
            // views.
            if (isFinishing()) {
                SuningLog.w(TAG, "_Handler#handleMessage: activity is finishing");
                return;
            }
            switch (msg.what) {

                //加载当前页的订单数据
                case MSG_KEY_LOAD_ORDER_LIST:
                    loadOrderListData();
                    break;
                // 查询订单列表成功
                case 458791:
                    SuningLog.i(TAG, "_Handler#handleMessage:query crm order list success");
                    hideInnerLoadView();
                    if (null == mListAdapter) {
                        break;
                    }
                    // An empty or non-list result shows the empty layout only when the adapter has
                    // no rows yet. An empty later page therefore keeps the orders already listed.
                    if (msg.obj == null || !(msg.obj instanceof List) || ((List<OrderInfoEntity>) msg.obj).isEmpty()) {
                        if (mListAdapter.getDataList() == null || mListAdapter.getDataList().size() == 0) {
                            SuningLog.i(TAG, "_Handler#handleMessage:query crm order list is empty");
                            showOrderEmptyLayout();
                        }
                        break;
                    }
                    List<OrderInfoEntity> vectorData = (List<OrderInfoEntity>) msg.obj;
                    if (vectorData != null && !vectorData.isEmpty()) {
                        // A page with fewer than 10 orders marks the current page as the last one;
                        // for example, 7 orders while on page 2 sets total pages to 2. A full page
                        // sets Integer.MAX_VALUE, so paging stays open.
                        mListAdapter.setTotalPages(vectorData.size() < 10 ? mListAdapter.getLoadPageNum() : Integer.MAX_VALUE);
                        mListAdapter.onLoadCompleted(true, vectorData);
                    }
                    break;
                // 查询订单列表失败
                case 458792:
                    SuningLog.i(TAG, "_Handler#handleMessage:query crm order list failed");
                    hideInnerLoadView();
                    if (null != mListAdapter) {
                        // On failure the adapter is told the load did not succeed and receives no
                        // data.
                        mListAdapter.onLoadCompleted(false, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list, true);
        this.setBackBtnOnClickListener(null);
        this.setPageTitle("订单选择");
        // initViews must run before the adapter is built, because it reads mIsFromSelectChannel
        // from the intent and the adapter receives that value.
        initViews();
        mListAdapter = new ChatOrderListAdapter(this, that, mHandler, mIsFromSelectChannel);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-订单选择";
    }

    private void initViews() {
        findViewById(R.id.navi_yi).setVisibility(View.GONE);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        mOrdersLayout = (RelativeLayout) findViewById(R.id.order_list_layout);
        mListView = (PullUploadListViewOrder) findViewById(R.id.order_listview);
        // setOverScrollMode exists only from API level 9, hence the SDK_INT > 8 check.
        if (Build.VERSION.SDK_INT > 8) {
            mListView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mListView.setUpLoadingEnable(false);
        mBottomLayout = (RelativeLayout) findViewById(R.id.chat_order_select_layout);
        mCancelBtn = (TextView) findViewById(R.id.btn_cancle_chat_order);
        mConfirmBtn = (TextView) findViewById(R.id.btn_confirm_chat_order);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false whether the extra is absent or present without a boolean value.
            mIsFromSelectChannel = intent.hasExtra("mIsFromSelectChannel") ? intent.getBooleanExtra("mIsFromSelectChannel", false) : false;
        }
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the confirm tap does nothing.
                if (mOrderMap == null ||  mOrderMap.size()<= 0) {
                    return;
                }
                if (mIsFromSelectChannel) {
                    Intent intent = new Intent();
                    // Only the first entry is returned; in this mode onOk clears the list before
                    // adding, so it holds at most one order.
                    HashMap<String, String> map = mOrderMap.get(0);
                    intent.putExtra("orderCode", map.get("orderId"));
                    intent.putExtra("commodityCategory", map.get("commodityCategory"));
                    intent.putExtra("deliveryType", map.get("deliveryType"));
                    intent.putExtra("vendorCode", map.get("vendorCode"));
                    intent.putExtra("omsOrderId", map.get("omsOrderId"));
                    that.setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    // Intent extras need a Serializable, and the cast holds because mOrderMap was
                    // created as an ArrayList.
                    intent.putExtra("datas", (ArrayList<HashMap<String, String>>) mOrderMap);
                    that.setResult(RESULT_OK, intent);
                }

                backRecycle();
            }

        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRecycle();
            }

        });
        // Starts disabled because the selection is empty at this point.
        mConfirmBtn.setEnabled(mOrderMap.size() > 0);
        mListView.getListView().setDividerHeight((int) getResources().getDimension(R.dimen.ios_public_space_20px));
        mListView.setScrollBarVisible(true);
        mBottomLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    private void loadOrderListData() {
        displayInnerLoadView();
        // Falls back to page 1 when the adapter does not exist yet; the page number is sent as a
        // string.
        int pageNum = mListAdapter == null ? 1 : mListAdapter.getLoadPageNum();
        SuningLog.i(TAG, "_fun#loadChatOrderData:load  pageNum = " + pageNum);
        QueryCrmOrderListProcessor orderListProcessor = new QueryCrmOrderListProcessor(that, mHandler);
        orderListProcessor.get(pageNum + "");

    }


    private void showOrderEmptyLayout() {

        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        View layout1 = LayoutInflater.from(this).inflate(R.layout.activity_empty_order_list_layout, null);
        ImageView image = (ImageView) layout1.findViewById(R.id.empty_image_view);
        image.setBackgroundResource(R.drawable.shopping_cart_is_null);
        TextView text = (TextView) layout1.findViewById(R.id.empty_hint_text);
        text.setGravity(Gravity.CENTER);
        text.setText("您还没有订单，去看看有哪些想买的");
        LinearLayout confirmLayout = (LinearLayout) layout1.findViewById(R.id.chat_order_select_layout);
        confirmLayout.setVisibility(View.VISIBLE);
        TextView cancleBtn = (TextView) layout1.findViewById(R.id.btn_cancle_chat_order);
        TextView confirmBtn = (TextView) layout1.findViewById(R.id.btn_confirm_chat_order);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRecycle();

            }
        });
        confirmBtn.setEnabled(false);
        layout1.setLayoutParams(pm);

        LinearLayout.LayoutParams pmtxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixel values, so these margins do not scale with screen density.
        pmtxt.setMargins(80, 20, 80, 0);
        text.setLayoutParams(pmtxt);

        // Everything inside mOrdersLayout is replaced by the empty-state view. In that view cancel
        // finishes the activity and confirm stays disabled.
        mOrdersLayout.removeAllViews();
        mOrdersLayout.setGravity(Gravity.CENTER);
        mOrdersLayout.addView(layout1);
    }

    @Override
    public void onOk(HashMap info) {
        SuningLog.i(TAG, "_fun#onOk");
        // Channel-selection mode clears the list on every callback, making selection
        // single-choice. It also requires commodityCategory and deliveryType, and an info missing
        // any required key leaves the selection empty.
        if (mIsFromSelectChannel) {
            mOrderMap.clear();
            if (info != null && info.containsKey("updatestate") && info.containsKey("orderId")
                    && info.containsKey("orderPrice") && info.containsKey("orderTime") && info.containsKey("orderImg")
                    && info.containsKey("quantity") && info.containsKey("commodityCategory") && info.containsKey("deliveryType")
                    && info.containsKey("vendorCode") && info.containsKey("omsOrderId")) {
                String isChecked = info.get("updatestate").toString();
                // updatestate is removed so the stored map holds only order fields, which are what
                // confirm returns.
                info.remove("updatestate");
                if ("yes".equals(isChecked)) {
                    orderListAdd(info);
                } else {
                    orderListRemove(info);
                }
            }
        } else {
            if (info != null && info.containsKey("updatestate") && info.containsKey("orderId")
                    && info.containsKey("orderPrice") && info.containsKey("orderTime") && info.containsKey("orderImg")
                    && info.containsKey("quantity") && info.containsKey("vendorCode") && info.containsKey("omsOrderId")) {
                String isChecked = info.get("updatestate").toString();
                info.remove("updatestate");
                if ("yes".equals(isChecked)) {
                    orderListAdd(info);
                } else {
                    orderListRemove(info);
                }
            }
        }

        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        // Keeps the confirm button enabled exactly while at least one order is selected.
        mConfirmBtn.setEnabled(mOrderMap.size() > 0);
    }

    /**
     * An info whose orderId matches a stored entry is ignored. Stored entries with an empty
     * orderId never match, so such infos can be added more than once.
     */
    private void orderListAdd(HashMap info) {
        if (mOrderMap != null) {
            boolean hasExistOrder = false;
            for (HashMap<String, String> item : mOrderMap) {
                if (item == null) {
                    continue;
                }
                String orderId = item.get("orderId");
                if (!TextUtils.isEmpty(orderId) && orderId.equals(info.get("orderId"))) {
                    hasExistOrder = true;
                    break;
                }
            }
            if (!hasExistOrder) {
                mOrderMap.add(info);
            }
        }
    }

    /**
     * Removes every entry with a matching orderId. It goes through the iterator so the list can be
     * modified during the loop without a ConcurrentModificationException.
     */
    private void orderListRemove(HashMap info) {
        if (mOrderMap != null) {
            Iterator<HashMap<String, String>> iterator = mOrderMap.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    HashMap<String, String> item = iterator.next();
                    if (item != null) {
                        String orderId = item.get("orderId");
                        if (!TextUtils.isEmpty(orderId) && orderId.equals(info.get("orderId"))) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean backRecycle() {
        SuningLog.i(TAG, "_fun#backRecycle");
        finish();
        return false;
    }
}
