/*
 * Makes a tap on the coupon card act on the parsed activity info. If a coupon can still be
 * claimed, the tap posts a claim request through CouponGetProcessor. If one was already claimed,
 * the tap routes to a page keyed by the coupon rule id. The tap depends on the parent's findView
 * having bound mCouponLayout, and on showMessage having filled mActInfo beforehand.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.yunxin.groupchat.groupvoucher.network.CouponGetProcessor;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;

public abstract class BaseCouponGetMessageView extends BaseGroupCouponMessageView {

    public BaseCouponGetMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        // super.findView must run first because it binds mCouponLayout, which would still be null
        // here otherwise.
        super.findView();
        mCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoupon();
            }
        });
    }

    private void getCoupon() {
        if (mActInfo == null) {
            return;
        }
        // The claimable check wins over the claimed check; when neither holds, for example in the
        // sold-out state, the tap does nothing.
        if (mActInfo.isCanCoupon()) {
            requestGetCoupon(null);
        } else if (mActInfo.hasGetCoupon()) {
            goCouponUsePage(mActInfo.getCouponRuleId());
        }

    }

    private void goCouponUsePage(String adId) {
        // Nothing is routed when the rule id is null or empty.
        if (!TextUtils.isEmpty(adId)) {
            Bundle bundle = new Bundle();
            bundle.putString("adId", adId);
            ActivityJumpUtils.pageRouter(mActivity.that, 0, "220014", adId, bundle);
        }
    }

    /**
     * The only caller here passes a null token, which goes unchanged into post together with the
     * bound message and activity info.
     */
    private void requestGetCoupon(String token) {
        mActivity.displayInnerLoadView();
        if (mActInfo != null && mActInfo.isCanCoupon()) {
            new CouponGetProcessor(mActivity, new CouponGetProcessor.GroupResultListener() {
                @Override
                public void onSuccess(String message) {
                    // Success and failure both hide the loading view, but a toast appears only
                    // while the activity reports itself resumed; an empty failure message falls
                    // back to a fixed retry text.
                    if (mActivity != null) {
                        mActivity.hideInnerLoadView();
                    }
                    if (mActivity != null && mActivity.isMyResumed()) {
                        mActivity.displayToast(message);
                    }
                }

                @Override
                public void onFail(String messge) {
                    if (mActivity != null) {
                        mActivity.hideInnerLoadView();
                    }
                    if (mActivity != null && mActivity.isMyResumed()) {
                        mActivity.displayToast(TextUtils.isEmpty(messge) ? "领取失败，请重试~" : messge);
                    }
                }

                @Override
                public void onComplete() {
                    mPresenter.refreshChatFragment();
                }

                @Override
                public void onRisk(String ticket) {
                    if (mActivity != null) {
                        mActivity.hideInnerLoadView();
                    }
                }
            }).post(mMessage, mActInfo, token);
        }
    }

    @Override
    protected int getDefaultHeaderRes() {
        // Falls back to the shared default contact head while mBaseView has not yet been built by
        // showMessage.
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        }
        return R.drawable.icon_default_contact_head;
    }
}
