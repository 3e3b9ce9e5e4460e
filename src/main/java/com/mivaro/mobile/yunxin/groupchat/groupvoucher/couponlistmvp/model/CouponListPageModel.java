/*
 * Runs a coupon-list request for a group and turns its result into RequestCallBack calls.
 * requestData creates a fresh CouponListProcessor with this object as the result listener, then
 * posts the group id. While a callback is set, onResult fires onComplete first and then exactly
 * one of onSuccess or onFailed. onDestory cancels a request that is still running and drops the
 * callback.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.model;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.contract.CouponListPageContract;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.network.CouponListProcessor;

public class CouponListPageModel implements SuningNetTask.OnResultListener {

    private CouponListProcessor mCouponListProcessor;
    CouponListPageContract.RequestCallBack requestCallBack;

    public CouponListPageModel(CouponListPageContract.RequestCallBack requestCallBack) {
        this.requestCallBack = requestCallBack;
    }

    public void requestData(Context context, String groupId) {
        // Each call replaces the processor reference, so onDestory can cancel only the most recent
        // request.
        mCouponListProcessor = new CouponListProcessor(context, this);
        mCouponListProcessor.post(groupId);
    }

    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        if (requestCallBack != null) {
            // onComplete comes before the outcome so the caller can close its loading view whether
            // the request worked or not.
            requestCallBack.onComplete();
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                Object object = suningNetResult.getData();
                if (object != null && object instanceof CouponListEntity) {
                    requestCallBack.onSuccess((CouponListEntity) object);
                    return;
                }
            }
            // Reached for a null result, an unsuccessful one, or a successful one whose data is
            // not a CouponListEntity.
            requestCallBack.onFailed();

        }
    }


    public void onDestory() {
        if (mCouponListProcessor != null && mCouponListProcessor.isRunning()) {
            mCouponListProcessor.cancel();
            mCouponListProcessor = null;
            requestCallBack = null;
        }
    }
}
