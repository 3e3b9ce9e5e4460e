package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the coupons of the list apart: the space above every coupon but the first, and at the
 * bottom of the last.
 */
public class CouponListItemSpanDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public CouponListItemSpanDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position == 0 ? 0 : space;
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.bottom = position == count - 1 ? space : 0;
    }
}
