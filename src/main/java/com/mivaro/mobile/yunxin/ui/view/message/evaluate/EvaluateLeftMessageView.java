/*
 * Gives BaseEvaluateMessageView the shared evaluate layout and a true isServerMsg;
 * EvaluateRightMessageView uses the same layout, so only that flag tells the two apart.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * The request to rate the service, as the service sent it.
 */
public class EvaluateLeftMessageView extends BaseEvaluateMessageView {

    public EvaluateLeftMessageView(Context context) {
        this(context, null);
    }

    public EvaluateLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // The same layout the right-hand view returns.
        return R.layout.item_chat_evaluate_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
