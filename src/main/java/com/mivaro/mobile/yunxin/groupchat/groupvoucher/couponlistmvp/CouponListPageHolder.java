/*
 * Holds the three text views of one coupon row of a RecyclerView, looked up once when the holder
 * is created so that each bind only sets text. The fields are public so the list adapter fills
 * them directly.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.groupchat.R;

/**
 * One coupon of the group coupon list: value, label, and name with rule.
 */
public class CouponListPageHolder extends RecyclerView.ViewHolder {

    public TextView price;
    public TextView couponType;
    public TextView couponNameAndRule;

    public CouponListPageHolder(View itemView) {
        super(itemView);
        price = (TextView) itemView.findViewById(R.id.coupon_list_price);
        couponType = (TextView) itemView.findViewById(R.id.coupon_list_type);
        couponNameAndRule = (TextView) itemView.findViewById(R.id.coupon_list_name_rule);
    }
}
