/*
 * Presenter between the coupon list view and CouponListPageModel. It checks connectivity, shows
 * loading and starts the model request, then relays the model callbacks back to the view. It
 * registers itself as the model's RequestCallBack, so for each response the view first gets
 * closeLoadView and then refreshCouponListPage with either the entity or null. destory releases
 * the model and the view. Every callback checks the view for null, so a response arriving after
 * that point is dropped.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.present;

import android.content.Context;
import android.net.NetworkInfo;

import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.contract.CouponListPageContract;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.model.CouponListPageModel;

public class CouponListPagePresentImp implements CouponListPageContract.ICouponListPagePresent, CouponListPageContract.RequestCallBack {
    private CouponListPageModel model = null;
    private CouponListPageContract.ICouponListPageView mCouponListPageView;

    public CouponListPagePresentImp(CouponListPageContract.ICouponListPageView couponListPageView) {
        this.mCouponListPageView = couponListPageView;
        model = new CouponListPageModel(this);
    }

    /**
     * Description:请求优惠券列表数据
     */
    @Override
    public void requestData(Context context, String groupId) {
        // Without a connected active network, no request is made and no loading view is shown; the
        // view only gets netWorkError.
        if (isNetConnect(context)) {
            mCouponListPageView.showLoadView();
            model.requestData(context, groupId);
        } else {
            mCouponListPageView.netWorkError();
        }
    }


    @Override
    public void destory() {
        model.onDestory();
        if (model != null) {
            model = null;
        }
        if (mCouponListPageView != null) {
            mCouponListPageView = null;
        }
    }

    /**
     * Description:请求成功，刷新页面
     */
    @Override
    public void onSuccess(CouponListEntity couponListEntity) {
        if (mCouponListPageView != null) {
            mCouponListPageView.refreshCouponListPage(couponListEntity);
        }
    }

    @Override
    public void onFailed() {
        if (mCouponListPageView != null) {
            // Failure is passed as a null entity, and the view decides how to present it.
            mCouponListPageView.refreshCouponListPage(null);
        }
    }

    @Override
    public void onComplete() {
        if (mCouponListPageView != null) {
            mCouponListPageView.closeLoadView();
        }
    }

    /**
     * 判断手机是否连接了网络
     */
    public static boolean isNetConnect(Context context) {
        // A null context counts as offline.
        if (context != null) {
            NetworkInfo networkInfo = NetUtils.getActiveNetwork(context);
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }
}
