/*
 * Two-state toggle that inflates a switch layout, adds it to fill this view, and flips its state
 * on every click of that layout. Each click swaps the circle image between a display icon and a
 * hidden icon, then tells the single OnStateChangeListener the new state. setOperateView installs
 * such a listener that shows or masks an EditText's text.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.R;

/**
 * 开关视图
 */
public class SwitchButtonView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout mainLayout;
    /**
     * Starts false. The first click makes it true and shows the display icon.
     */
    private boolean isSelectLeft = false;
    private ImageView mImgTogCircle;

    private OnStateChangeListener stateListener;

    public SwitchButtonView(Context context) {
        super(context);
        init(context);
    }

    /**
     * defStyle is not passed to the superclass, so construction matches the two-argument form.
     */
    public SwitchButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public void init(Context context) {
        mContext = context;
        mainLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.cpt_view_switcher, null);
        RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mainLayout, fl);
        mImgTogCircle = (ImageView) mainLayout.findViewById(R.id.toggle_circle);

        // Clicks are taken on the inflated layout, which covers this view, rather than on this
        // view itself.
        mainLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (isSelectLeft) {
            isSelectLeft = false;
            mImgTogCircle.setImageDrawable(getResources().getDrawable(R.drawable.cpt_icon_hidden));
        } else {
            isSelectLeft = true;
            mImgTogCircle.setImageDrawable(getResources().getDrawable(R.drawable.cpt_icon_display));
        }
        // The listener is told after the state and icon have changed, so isSelectLeft() already
        // returns the new value.
        if (stateListener != null) {
            stateListener.onStateChanged(isSelectLeft);
        }
    }

    public boolean isSelectLeft() {
        return isSelectLeft;
    }

    public void setOnSwitchStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Replaces any listener set before. True shows the text plainly and false masks it. The field
     * keeps its current masking until the first click.
     */
    public void setOperateView(final EditText et){
        setOnSwitchStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean selectLeft) {
                if (selectLeft) {
                    et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                et.setSelection(et.getText().length());
            }
        });
    }

    public interface OnStateChangeListener {
        public void onStateChanged(boolean isLeft);
    }
}
