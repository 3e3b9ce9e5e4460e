/*
 * Pairs the right appointment card layout with BaseAppointCardMessageView and answers false to
 * isServerMsg; the left view differs from it only in these two answers.
 */
package com.mivaro.mobile.yunxin.ui.view.message.appointcard;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * An appointment card the user sent.
 */
public class AppointCardRightMessageView extends BaseAppointCardMessageView {

    public AppointCardRightMessageView(Context context) {
        // Built from code, passing null attributes on to the two-argument constructor.
        this(context, null);
    }

    public AppointCardRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_appoint_card_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
