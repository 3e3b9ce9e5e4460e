/*
 * Loading dialog that shows a message and a logo image driven by the common loading animation.
 * Settings are chainable and stored in fields. onCreate finds the views and applies the
 * outside-touch setting, and each onStart pushes the stored message and logo into the views and
 * restarts the animation. The message defaults to the common loading string.
 */
package com.mivaro.sntransports.dialog.radiolistdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;

public class CommonProgressDialog extends AlertDialog {

    private String message;
    private int resId;
    private ImageView mLogoIv;
    private TextView mMsgTv;
    private Context mContext;
    /**
     * Read only in onCreate, so setCancel must come before the first show to affect touches
     * outside the dialog.
     */
    private boolean cancel = false;

    public CommonProgressDialog(Context context) {
        // Delegates with 0; the style passed to super is fixed whichever constructor is used.
        this(context, 0);
    }

    public CommonProgressDialog(Context context, int themeResId) {
        super(context, R.style.commom_progress_dialog_style);
        mContext = context;
        message = context.getString(R.string.common_dialog_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);
        mLogoIv = (ImageView) findViewById(R.id.iv_logo);
        mMsgTv = (TextView) findViewById(R.id.tv_msg);
        setCanceledOnTouchOutside(cancel);
    }

    public CommonProgressDialog setCancel(boolean value) {
        this.cancel = value;
        return this;
    }

    public CommonProgressDialog setMessage(String message) {
        this.message = message;
        // While the dialog is showing, the text view is updated at once; otherwise the stored
        // message is applied at the next onStart.
        if (isShowing())
            mMsgTv.setText(message);
        return this;
    }

    public CommonProgressDialog setLogo(int resId) {
        // Only stored; it is applied at the next onStart, and it stays 0 until this is called.
        this.resId = resId;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMsgTv != null)
            mMsgTv.setText(message);
        if (mLogoIv != null)
            mLogoIv.setImageResource(resId);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.common_dialog_loading);
        // LinearInterpolator keeps the animation rate constant, with no easing at the start or
        // end.
        animation.setInterpolator(new LinearInterpolator());//不停顿
        mLogoIv.startAnimation(animation);
    }
}
