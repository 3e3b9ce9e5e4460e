/*
 * A compound label/value row: it inflates its layout into itself, takes the fixed label text from
 * the couponDetailName XML attribute, and lets callers change only the value text through setText.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.groupchat.R;

public class CouponDetailView extends FrameLayout {
    private TextView mColumnName;

    private TextView mColumnValue;

    public CouponDetailView(Context context) {
        this(context, null);
    }

    public CouponDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, and when the view is built in code attrs is null, so the
     * label stays empty.
     */
    public CouponDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        String columnName = "";

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CouponDetailView);
            columnName = typedArray.getString(R.styleable.CouponDetailView_couponDetailName);
            typedArray.recycle();
        }

        // Inflating with this as root attaches the children to this view, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_coupon_detail, this);

        ((TextView) findViewById(R.id.columnName)).setText(columnName);
        mColumnValue = (TextView) findViewById(R.id.columnValue);
    }

    public void setText(CharSequence text) {
        mColumnValue.setText(text);
    }
}
