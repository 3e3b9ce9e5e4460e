/*
 * Defines the three sides of the coupon list page: what the presenter can ask the view to show
 * (loading, a network error, the fetched list), how the view starts a request through the
 * presenter, and how the model reports back.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.contract;

import android.content.Context;

import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;

/**
 * The coupon list page: its view, its presenter and the model's callback.
 */
public interface CouponListPageContract {

    interface ICouponListPageView {
        void showLoadView();

        void closeLoadView();

        void netWorkError();

        void refreshCouponListPage(CouponListEntity couponListEntity);
    }

    interface ICouponListPagePresent {
        void requestData(Context context, String groupId);

        void destory();
    }

    /**
     * onSuccess and onFailed carry the outcome; onComplete takes no argument, so it only marks
     * that a request has ended.
     */
    interface RequestCallBack {
        void onSuccess(CouponListEntity couponListEntity);

        void onFailed();

        void onComplete();
    }
}
