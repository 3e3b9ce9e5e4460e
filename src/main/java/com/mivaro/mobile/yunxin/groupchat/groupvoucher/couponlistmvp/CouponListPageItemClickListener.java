package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp;

import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;

/**
 * A tap on a coupon of the list.
 */
public interface CouponListPageItemClickListener {
    void onItemClick(CouponActInfoEntity couponActInfoEntity);
}
