/*
 * Gives BaseEvaluateMessageView the shared evaluate layout with isServerMsg false, so one layout
 * serves both sides and the flag alone marks this view as the user side.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * The rating the user gave, on the user side.
 */
public class EvaluateRightMessageView extends BaseEvaluateMessageView {

    public EvaluateRightMessageView(Context context) {
        this(context, null);
    }

    public EvaluateRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_evaluate_view;
    }

    @Override
    protected boolean isServerMsg() {
        // The only answer that differs from EvaluateLeftMessageView.
        return false;
    }
}
