/*
 * Clickable comment-label row. After inflation it finds its divider and label, and its owner sets
 * its visibility, its enabled state and one of two background-and-height styles through the notify
 * methods. A click anywhere on the row calls the listener's evaluation.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;

public class YXCommentLabelView extends LinearLayout implements View.OnClickListener {

    private View mLabelDivider;
    private TextView mCommentLabel;
    private OnCommentClickListener mListener;

    public YXCommentLabelView(Context context) {
        super(context);
    }

    public YXCommentLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YXCommentLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The divider and label exist only after inflation; until then the notify methods find them
     * null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLabelDivider = findViewById(R.id.label_divider);
        mCommentLabel = (TextView) findViewById(R.id.comment_label);
        setOnClickListener(this);
    }

    public void notifyUpdateVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The row and its label share one enabled state. The label is null-checked because it exists
     * only after inflation.
     */
    public void notifyUpdateEnable(boolean enable) {
        setEnabled(enable);
        if (mCommentLabel != null) {
            mCommentLabel.setEnabled(enable);
        }
    }

    /**
     * Returns early before inflation. The only-service style hides the divider and uses a 39dp
     * label; the other style shows the divider and uses a 41dp label. Both heights are converted
     * to pixels.
     */
    public void notifyUpdateLabelBackground(boolean isOnlyServiceComment) {
        if (mLabelDivider == null || mCommentLabel == null) {
            return;
        }
        if (isOnlyServiceComment) {
            mLabelDivider.setVisibility(View.GONE);
            setBackgroundResource(R.drawable.selector_bg_comment_label_without);
            ViewGroup.LayoutParams layoutParams = mCommentLabel.getLayoutParams();
            layoutParams.height = DimenUtils.dip2px(getContext(), 39);
            mCommentLabel.setLayoutParams(layoutParams);
        } else {
            mLabelDivider.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.selector_bg_comment_label);
            ViewGroup.LayoutParams layoutParams = mCommentLabel.getLayoutParams();
            layoutParams.height = DimenUtils.dip2px(getContext(), 41);
            mCommentLabel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Without a listener, a click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.evaluation();
        }
    }

    public void setOnCommentClick(OnCommentClickListener listener) {
        mListener = listener;
    }

    public interface OnCommentClickListener {

        void evaluation();
    }
}
