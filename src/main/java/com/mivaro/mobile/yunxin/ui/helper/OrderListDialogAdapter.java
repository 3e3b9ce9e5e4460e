/*
 * Feeds an order list in a dialog from one flat list in which each entry is shown as either an
 * order header or a product line. getItemViewType picks the row kind from the entry, and getView
 * inflates the matching layout once, keeps its child views in a ViewHolder tag and binds the
 * entry's title or detail data. Prices are split at the decimal point into a whole part and a
 * fraction part shown in separate views.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoTitleEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

public class OrderListDialogAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference; setList replaces it without notifying, so callers must call
     * notifyDataSetChanged.
     */
    private List<OrderInfoDialogEntity> mList;

    public OrderListDialogAdapter(Context context, List<OrderInfoDialogEntity> list) {
        this.context = context;
        this.mList = list;
    }

    public void setList(List<OrderInfoDialogEntity> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These values are used as view types and must stay between 0 and getViewTypeCount() - 1.
     */
    private interface IViewType {
        int TYPE_TITLE = 0;
        int TYPE_DETAIL = 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * this function must return 0 or 1, MAX_VALUE = 2
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry is treated as a title row; getView then inflates a title layout but binds
        // nothing to it.
        OrderInfoDialogEntity entity = mList.get(position);
        if (entity != null && entity.isDetail()){
            return IViewType.TYPE_DETAIL;
        } else {
            return IViewType.TYPE_TITLE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Each holder fills only the fields for its own row kind; since the list recycles views
        // only within one view type, the fields read later are always the ones filled here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (getItemViewType(position) == IViewType.TYPE_TITLE) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_xiaobing_two_item_d_head, null);
                viewHolder.topDivider =  convertView.findViewById(R.id.top_divider);
                viewHolder.headIconIV = (ImageView) convertView.findViewById(R.id.head_icon);
                viewHolder.headNameTV = (TextView) convertView.findViewById(R.id.head_name);
                viewHolder.headTimeTV = (TextView) convertView.findViewById(R.id.head_time);
                viewHolder.headStateTV = (TextView) convertView.findViewById(R.id.head_state);
            } else{
                convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_xiaobing_two_item_d_content, null);
                viewHolder.productIconIV = (ImageView) convertView.findViewById(R.id.product_icon);
                viewHolder.productNameTV = (TextView) convertView.findViewById(R.id.product_name);
                viewHolder.productPriceTV = (TextView) convertView.findViewById(R.id.product_price);
                viewHolder.productPriceDotTV = (TextView) convertView.findViewById(R.id.product_price_dot);
                viewHolder.productPriceYTV = (TextView) convertView.findViewById(R.id.product_price_rmb);
                viewHolder.productNumTV = (TextView) convertView.findViewById(R.id.product_num);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderInfoDialogEntity entity = mList.get(position);
        if (entity != null) {
            if (getItemViewType(position) == IViewType.TYPE_TITLE) {
                OrderItemInfoTitleEntity titleEntity = entity.getTitleEntity();
                if (titleEntity != null) {
                    // The first row has no divider above it, and every later title row shows one
                    // to separate orders.
                    if (position == 0){
                        viewHolder.topDivider.setVisibility(View.GONE);
                    } else {
                        viewHolder.topDivider.setVisibility(View.VISIBLE);
                    }
                    if (titleEntity.isSelf()){
                        viewHolder.headIconIV.setImageResource(R.drawable.shopping_cart_is_self);
                    } else {
                        viewHolder.headIconIV.setImageResource(R.drawable.shopping_cart_not_self);
                    }
                    viewHolder.headNameTV.setText(titleEntity.getName());
                    viewHolder.headTimeTV.setText(titleEntity.getTime());
                    ViewUtils.showOrderStateView(context, titleEntity.getState(), viewHolder.headStateTV);
                }
            } else if (1 == getItemViewType(position)){
                OrderItemInfoDetailEntity detailEntity = entity.getDetailEntity();
                if (detailEntity != null) {
                    // The placeholder stays in the icon until the image at the URL has loaded.
                    Meteor.with(context)
                            .loadImage(detailEntity.getImgUrl(),
                                    viewHolder.productIconIV, R.drawable.default_background_band_edge_small);
                    viewHolder.productNameTV.setText(detailEntity.getProdName());
                    // An empty or null price hides the currency sign with INVISIBLE, which keeps
                    // its space, and clears both price parts.
                    if (TextUtils.isEmpty(detailEntity.getPrice())){
                        viewHolder.productPriceYTV.setVisibility(View.INVISIBLE);
                        viewHolder.productPriceTV.setText("");
                        viewHolder.productPriceDotTV.setText("");
                    } else {
                        viewHolder.productPriceYTV.setVisibility(View.VISIBLE);
                        // Splits at each dot: "199.5" shows "199" and ".5", "20" shows "20" and
                        // ".00", and "1.2.3" shows "1" and ".2", with the rest dropped.
                        String[] prices = detailEntity.getPrice().split("\\.");
                        viewHolder.productPriceTV.setText(prices[0]);
                        if(prices.length == 1){
                            viewHolder.productPriceDotTV.setText(".00");
                        } else {
                            viewHolder.productPriceDotTV.setText("." + prices[1]);
                        }
                    }
                    // Quantity 3 is shown as "x3".
                    String numStr = "x" + detailEntity.getQuantity();
                    viewHolder.productNumTV.setText(numStr);
                }
            }
        }
        return convertView;
    }

    /**
     * Child views cached per row; title rows fill the first five fields and product rows the last
     * six, leaving the other group null.
     */
    public static class ViewHolder {
        View topDivider;
        ImageView headIconIV;
        TextView headNameTV;
        TextView headTimeTV;
        TextView headStateTV;

        ImageView productIconIV;
        TextView productNameTV;
        TextView productPriceTV;
        TextView productNumTV;
        TextView productPriceDotTV;
        TextView productPriceYTV;
    }

}
