/*
 * Shows a paged, selectable list of orders, where each row has the order number, time, formatted
 * total and one item view per product. Pages are requested by posting a message to the supplied
 * handler, and the owner sets totalPages so that hasMore can stop paging. Tapping the checkbox,
 * the header or the product area toggles the order's check flag in mDataList. The order is then
 * reported as a string map to the context, which must implement OnCheckBoxOKListener. When built
 * for the select channel, checking one order clears the flag on every other order, which gives
 * single selection.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.view.orderview.ChatOrderItemView;
import com.mivaro.service.ebuy.utils.ImageUrlBuilder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class ChatOrderListAdapter extends SubpageAdatper<OrderInfoEntity> {

    private static final String TAG = ChatOrderListAdapter.class.getSimpleName();
    private Context mThat;
    private Context mContext;
    /**
     * The owner sets this through setTotalPages. It stays 0 until then, so hasMore is false once
     * the next page number is above 0.
     */
    private int totalPages = 0;
    private OnCheckBoxOKListener mListener;
    private boolean isShowSelector = false;
    private Handler mHandler;
    private boolean mIsFromSelectChannel = false;

    public ChatOrderListAdapter(Context context, Context that, Handler handler, boolean isFromSelectChannel) {
        super(context);
        mContext = context;
        mThat = that;
        isShowSelector = true;
        // The context must implement OnCheckBoxOKListener, or this cast throws ClassCastException
        // at construction.
        mListener = (OnCheckBoxOKListener) mContext;
        mHandler = handler;
        mIsFromSelectChannel = isFromSelectChannel;
    }

    @Override
    public boolean hasMore() {
        // The compare is inclusive: with totalPages 3, pages 1 through 3 can still be loaded and
        // page 4 cannot.
        return getLoadPageNum() <= totalPages;
    }

    @Override
    public void loadPageData(int loadPageNum) {
        SuningLog.i(TAG, "_fun#loadPageData： loadPageNum: " + loadPageNum);
        // No message is posted when the base class reports the load as cancelled.
        if (isCancelLoad()) {
            return;
        }
        // Nothing is fetched here; only the handler's owner is signalled.
        mHandler.sendEmptyMessage(50000);
    }

    public void setTotalPages(int page) {
        totalPages = page;
    }

    @Override
    public View getSPView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Views are looked up once per inflated row and reused through the tag when a row is
        // recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_adapter_item_layout_chat, null);
            holder = new ViewHolder();
            holder.mTopLayout = (RelativeLayout) convertView.findViewById(R.id.top_order_layout);
            holder.mOrderNumTextView = (TextView) convertView.findViewById(R.id.order_item_number_text);
            holder.mOrderTimeTextView = (TextView) convertView.findViewById(R.id.order_item_time);
            holder.mProductContainer = (LinearLayout) convertView.findViewById(R.id.order_product_container);
            holder.mOrderShouldPay = (TextView) convertView.findViewById(R.id.order_item_price_text);
            holder.mOrderCheckBox = (CheckBox) convertView.findViewById(R.id.select_order_check_box1);
            holder.mOrderState = (TextView) convertView.findViewById(R.id.order_item_pay_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderInfoEntity order = mDataList.get(position);
        String mImageURL = "";
        // The thumbnail comes from the first product only, built from its part number and vendor
        // code. A fixed default code is used when the vendor code is empty, and the URL stays ""
        // when the order has no items or no part number.
        if (order.getOrderItemList() != null && order.getOrderItemList().size() > 0) {
            String productCode = order.getOrderItemList().get(0).getPartNumber();
            if (productCode != null && !"".equals(productCode)) {
                String shopCode = order.getOrderItemList().get(0).getVendorCode();
                // The size argument is 160 when the high quality setting is on, and 100 otherwise.
                if (ChatUtils.isGetHighQuality(mContext)) {
                    mImageURL = ImageUrlBuilder.buildImgMoreURI(productCode, !TextUtils.isEmpty(shopCode) ? shopCode : "0000000000", 1, 160);
                } else {
                    mImageURL = ImageUrlBuilder.buildImgMoreURI(productCode, !TextUtils.isEmpty(shopCode) ? shopCode : "0000000000", 1, 100);
                }
            }
        }
        final String orderImg = mImageURL;
        final String orderId = order.getOrderId();
        String lastUpdate = order.getOrderTime();
        String mOrderShould = order.getTotalAmount();
        holder.mOrderNumTextView.setText(orderId);
        holder.mOrderTimeTextView.setText(lastUpdate);
        if (isShowSelector) {
            holder.mOrderState.setVisibility(View.VISIBLE);
        } else {
            holder.mOrderState.setVisibility(View.GONE);
        }


        DecimalFormat df = null;
        String stylePrice = "###,###,##0.00";
        df = new DecimalFormat(stylePrice);
        // Float.parseFloat throws on a null or non-numeric total. Example: "1234.5" is shown as
        // "1,234.50", and "0" as "0.00".
        mOrderShould = df.format(Float.parseFloat(mOrderShould));
        holder.mOrderShouldPay.setText("¥" + mOrderShould);
        List<OrderItemInfoEntity> orderItemInfoEntityList = order.getOrderItemList();
        int len = 0;
        if (orderItemInfoEntityList != null && orderItemInfoEntityList.size() > 0) {
            len = orderItemInfoEntityList.size();
        }

        // This counts product lines, not units: an order with 3 item entries gives "3", and one
        // with none gives "".
        final String quantity = (len == 0) ? "" : String.valueOf(len);

        // The product views are rebuilt on every bind because the row may have been recycled from
        // another order.
        addOrderItemView(holder.mProductContainer, orderId, order);
        if (isShowSelector) {
            holder.mOrderCheckBox.setVisibility(View.VISIBLE);

            // The CheckBox has already toggled itself when onClick runs, so isChecked returns the
            // new state.
            holder.mOrderCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //当从发货选择商品时，如果选中一个。则把其他的checkbox置为未选中。
                    if (mIsFromSelectChannel) {
                        if (holder.mOrderCheckBox.isChecked()) {
                            // Only the model flags of other orders are cleared; their rows show
                            // this the next time they are bound.
                            setOtherCheckBoxUnCheck(position);
                        }
                    }

                    mDataList.get(position).setCheck(holder.mOrderCheckBox.isChecked());
                    notifyActivity(order, orderImg, quantity, position, holder.mOrderCheckBox.isChecked());
                }
            });

            // The header and product area have no checked state of their own, so this listener
            // flips the CheckBox by hand and then does the same model update and callback.
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.mOrderCheckBox.isChecked()) {
                        holder.mOrderCheckBox.setChecked(false);
                    } else {
                        holder.mOrderCheckBox.setChecked(true);
                        if (mIsFromSelectChannel) {
                            setOtherCheckBoxUnCheck(position);
                        }
                    }

                    mDataList.get(position).setCheck(holder.mOrderCheckBox.isChecked());
                    notifyActivity(order, orderImg, quantity, position, holder.mOrderCheckBox.isChecked());
                }

            };
            // The saved state is restored after the listeners are set. setChecked does not fire
            // click listeners, so no callback is sent here.
            holder.mOrderCheckBox.setChecked(order.isCheck());
            holder.mTopLayout.setOnClickListener(clickListener);
            holder.mProductContainer.setOnClickListener(clickListener);
        } else {
            holder.mOrderCheckBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public interface OnCheckBoxOKListener {
        void onOk(HashMap<String, String> map);
    }

    private void addOrderItemView(LinearLayout itemContainer, String orderId, OrderInfoEntity order) {
        // Clearing first keeps a recycled row from showing the previous order's products.
        itemContainer.removeAllViews();
        List<OrderItemInfoEntity> productList = order.getOrderItemList();
        int len = (productList == null) ? 0 : productList.size();
        for (int i = 0; i < len; i++) {
            OrderItemInfoEntity product = productList.get(i);
            final ChatOrderItemView orderItemView = new ChatOrderItemView(mThat, null);
            orderItemView.setOrderItemProduct(order, product);
            // The supplier layout is shown only on the first product, and only when the selector
            // is hidden.
            orderItemView.setRightVisible(!isShowSelector);
            if (!isShowSelector) {
                if (i == 0) {
                    orderItemView.setSupplierLayoutVisible(true);
                }
            } else {
                orderItemView.setSupplierLayoutVisible(false);
            }
            orderItemView.setProductTopLineVisible(true);
            itemContainer.addView(orderItemView);
        }
    }

    private void setOtherCheckBoxUnCheck(int position) {
        // The entry at position is left unchanged; the caller sets its flag right after this.
        for (int i = 0; i < mDataList.size(); i++) {
            if (i != position) {
                mDataList.get(i).setCheck(false);
            }
        }
    }

    private void notifyActivity(OrderInfoEntity orderInfoEntity, String orderImg, String quantity, int position, boolean isCheck) {
        // vendorCode falls back to "" when there are no items or the first item is null.
        // updatestate is "yes" for checked and "no" for unchecked.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderInfoEntity.getOrderId());
        map.put("orderPrice", orderInfoEntity.getTotalAmount());
        map.put("orderTime", orderInfoEntity.getOrderTime());
        map.put("orderImg", orderImg);
        map.put("quantity", quantity);
        map.put("omsOrderId", orderInfoEntity.getOmsOrderId());
        String update = isCheck ? "yes" : "no";
        map.put("updatestate", update);
        List<OrderItemInfoEntity> orderItemInfoEntityList = orderInfoEntity.getOrderItemList();
        if (orderItemInfoEntityList != null && !orderItemInfoEntityList.isEmpty()) {
            OrderItemInfoEntity itemInfoEntity = orderItemInfoEntityList.get(0);
            if (itemInfoEntity != null) {
                map.put("vendorCode", itemInfoEntity.getVendorCode());
            } else {
                map.put("vendorCode", "");
            }
        } else {
            map.put("vendorCode", "");
        }
        // These two keys are present only in select-channel mode.
        if (mIsFromSelectChannel) {
            map.put("commodityCategory", orderInfoEntity.getCommodityCategory());
            map.put("deliveryType", orderInfoEntity.getDeliveryType());
        }

        // The callback fires on both check and uncheck, so the listener must read updatestate to
        // tell them apart.
        mListener.onOk(map);
    }

    static class ViewHolder {
        private TextView mOrderNumTextView;
        private TextView mOrderTimeTextView;
        private TextView mOrderShouldPay;
        private LinearLayout mProductContainer;
        private CheckBox mOrderCheckBox;
        private TextView mOrderState;
        private RelativeLayout mTopLayout;
    }
}
