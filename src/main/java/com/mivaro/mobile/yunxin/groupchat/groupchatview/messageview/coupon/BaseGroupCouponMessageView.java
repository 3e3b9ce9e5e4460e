/*
 * Renders a group-chat coupon message. showMessage parses the message JSON into a
 * CouponActInfoEntity kept in mActInfo, fills the value, name and rule texts, and picks the action
 * label and overlay from the claim state. The long-press menu, cancel and confirmDelete are
 * delegated to a BaseGroupMessageView helper that is rebuilt on every showMessage. Subclasses
 * share mActInfo, mCouponLayout, mGroupMembers and mBaseView, so they should read them only after
 * findView and showMessage have run.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.BaseGroupMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;
import java.util.Map;

public abstract class BaseGroupCouponMessageView extends BaseStateMessageView {
    private TextView mCouponText;
    private TextView mCouponGetText;
    private TextView mCouponRule;
    private TextView mCouponValue;
    private TextView mCouponName;
    /**
     * Shown only in the sold-out state; every other state hides it.
     */
    private View mUnClickLayerView;

    protected BaseGroupMessageView mBaseView;
    protected Map<String, GroupMemberEntity> mGroupMembers;
    /**
     * Becomes null when the content fails to parse; the card texts are then left as they were.
     */
    protected CouponActInfoEntity mActInfo;
    protected View mCouponLayout;

    public BaseGroupCouponMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mCouponText = (TextView) findViewById(R.id.couponText);
        mCouponGetText = (TextView) findViewById(R.id.couponGetText);
        mCouponValue = (TextView) findViewById(R.id.couponValue);
        mCouponName = (TextView) findViewById(R.id.couponName);
        mCouponRule = (TextView) findViewById(R.id.couponRule);
        mCouponLayout = findViewById(R.id.couponLayout);

        mUnClickLayerView = findViewById(R.id.unClickLayerView);
        // The long press opens the message menu and returns true, so the event is consumed and no
        // click follows.
        mCouponLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
    }

    /**
     * Stores the member map before running the standard binding, so code reached during that
     * binding already sees the new map.
     */
    public void showMessage(SuningBaseActivity that, Map<String, GroupMemberEntity> groupMembers, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        this.mGroupMembers = groupMembers;
        showMessage(that, message, curConversation, msgList, position);
    }

    @Override
    protected void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        if (mSuperCrownIV != null) {
            mSuperCrownIV.setVisibility(View.GONE);
        }
        // Built before the null-message check, so even a null message leaves a helper for the menu
        // actions.
        mBaseView = new BaseGroupMessageView(mPresenter, context);

        if (null == message) {
            return;
        }
        String msgContent = message.getMsgContent();
        // Gson throws on malformed JSON; the catch turns that into a null mActInfo, which skips
        // all the text updates below.
        try {
            Gson gson = new Gson();
            mActInfo = gson.fromJson(msgContent, CouponActInfoEntity.class);
        } catch (Exception e) {
            mActInfo = null;
            e.printStackTrace();
        }

        if (mActInfo != null) {
            mCouponValue.setText(mActInfo.getCouponValue());
            mCouponName.setText(mActInfo.getPromotionLabel());
            mCouponRule.setText(generateRuleText(mActInfo.getCouponType(), mActInfo.getCouponRuleName()));
            // States are tested in the order claimable, claimed, sold out, and the first true one
            // wins; an entity matching none gets the claim label with no overlay and no claimed
            // text.
            if (mActInfo.isCanCoupon()) {
                mUnClickLayerView.setVisibility(View.GONE);
                mCouponText.setText("立即领取");
                mCouponGetText.setVisibility(View.GONE);
            } else if (mActInfo.hasGetCoupon()) {
                mCouponText.setText("立即使用");
                mCouponGetText.setVisibility(View.VISIBLE);
                mUnClickLayerView.setVisibility(View.GONE);
            } else if (mActInfo.hasNoCoupon()) {
                mCouponText.setText("已抢光");
                mCouponGetText.setVisibility(View.GONE);
                mUnClickLayerView.setVisibility(View.VISIBLE);
            } else {
                mCouponText.setText("立即领取");
                mCouponGetText.setVisibility(View.GONE);
                mUnClickLayerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds "[type]" followed by the rule name and colours only the bracketed part. Example: type
     * "A" and name "B" give "[A]B" with the span on indices 0 to 3, covering "[A]". With
     * INCLUSIVE_EXCLUSIVE, text inserted at the start takes the colour, while text inserted at the
     * end does not.
     */
    private CharSequence generateRuleText(String couponType, String promotionLabel) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("[");
        builder.append(couponType);
        builder.append("]");
        int redLength = builder.length();
        builder.append(promotionLabel);
        builder.setSpan(new ForegroundColorSpan(0xFFFF5500), 0, redLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public int[] getMenuItems() {
        // Returns null when no message is bound. When isServerMsg is false, item 2 is added ahead
        // of item 1 only if MessageUtils allows the cancel option; server messages get item 1
        // alone.
        if (mMessage != null) {
            if (!isServerMsg()) {
                if (MessageUtils.isShowCancelOption(mMessage)) {
                    return new int[]{2, 1};
                } else {
                    return new int[]{1};
                }
            } else {
                return new int[]{1};
            }
        }
        return null;
    }

    @Override
    protected void cancel() {
        // Does nothing until showMessage has built mBaseView; confirmDelete below follows the same
        // rule.
        if (mBaseView != null) {
            mBaseView.cancel(mActivity, mMessage);
        }
    }

    @Override
    protected void confirmDelete() {
        if (mBaseView != null) {
            mBaseView.confirmDelete(mMessage, mMessageList, mCurConversation);
        }
    }

}
