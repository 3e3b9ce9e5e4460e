/*
 * Builds three children in code from the XML attributes: the icon, the label stretched to fill the
 * row, and the badge last at the right edge. showBadgeView sets the badge text and makes the badge
 * visible. No shown method hides it again.
 */
package com.mivaro.sntransports.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu row: an icon (android:src), a label (android:text) and a badge with a count on the
 * right, hidden until showBadgeView is called.
 */
public class ImageTextLinearLayout extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private TextView badgeView;

    public ImageTextLinearLayout(Context context) {
        this(context, null);
    }

    public ImageTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);

        // An attribute absent from XML reads as null, leaving that child with no image or no text.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(a.getDrawable(0));
        TextView textView = new TextView(context);
        textView.setText(a.getText(1));
        // These paddings are raw pixels, not dp, so their physical size changes with screen
        // density.
        textView.setPadding(24, 0, 0, 0);
        // Recycled once both values are read; the TypedArray must not be used after this.
        a.recycle();

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setPadding(12, 0, 12, 0);
        badgeView.setVisibility(View.GONE);

        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showBadgeView(String count) {
        badgeView.setText(count);
        badgeView.setVisibility(View.VISIBLE);
    }
}
