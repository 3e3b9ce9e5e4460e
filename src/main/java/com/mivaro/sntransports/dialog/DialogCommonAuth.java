/*
 * Shows a prompt with an optional title, message, sub-message and two optional buttons from the
 * auth layout. Setters store values, and onStart shows each part only when its text is non-empty.
 * Each button calls its listener and then dismisses. It has no divider, gravity or highlight
 * setting and no link movement method, so spans in the message are not tap targets. Back key and
 * outside touches are ignored.
 */
package com.mivaro.sntransports.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.sntransports.R;

/**
 * Settings must be made before show, because they are read only when the dialog starts.
 */
public class DialogCommonAuth extends AlertDialog {

    private TextView mTitleTextView ;
    private TextView mMessageTextView ;
    private TextView mMessageSubTextView ;
    private Button mNegativeBtn ;
    private Button mPositiveBtn ;
    /**
     * An empty value means hidden for the title, sub-message and both buttons; TextUtils.isEmpty
     * treats null the same way.
     */
    private String mTitleStr = "" ;
    private Spanned mMessageStr ;
    private String mMessageSubStr="";

    private String mNegativeText = "";
    private String mPositiveText = "" ;
    private int messageColor=Color.parseColor("#ff333333");
    private int messageSubColor=Color.parseColor("#ff333333");
    private int titleColor=Color.parseColor("#ff333333");

    private View.OnClickListener mNegativeListener = null ;
    private View.OnClickListener mPositiveListener = null ;

    /**
     * Returns null until onCreate has run on the first show.
     */
    public TextView getMessageTextView() {
        return mMessageTextView;
    }

    public DialogCommonAuth(Context context,int themeResId) {
        super(context, themeResId);
    }

    public String getmMessageSubStr() {
        return mMessageSubStr;
    }

    public void setmMessageSubStr(String mMessageSubStr) {
        this.mMessageSubStr = mMessageSubStr;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }


    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    public void setMessageSubColor(int messageSubColor) {
        this.messageSubColor = messageSubColor;
    }

    public DialogCommonAuth(Context context) {
        this(context, R.style.dialog_common_sn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_auth);
        mTitleTextView = (TextView) this.findViewById(R.id.tv_title);
        mMessageTextView = (TextView) this.findViewById(R.id.tv_message);
        mMessageSubTextView = (TextView) this.findViewById(R.id.tv_message_sub);
        mNegativeBtn = (Button) this.findViewById(R.id.btn_left);
        mPositiveBtn = (Button) this.findViewById(R.id.btn_right);

        // Outside touches are ignored; with the back key swallowed too, the buttons are the user's
        // way out.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        // Every start applies the fields again, so changes made between shows appear on the next
        // show.
        super.onStart();

        if (TextUtils.isEmpty(mTitleStr)) {
            mTitleTextView.setVisibility(View.GONE);
        } else {

            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitleStr);
        }
        mTitleTextView.setTextColor(this.titleColor);

        // No empty check here, so the message view stays visible even when no message was set.
        mMessageTextView.setText(mMessageStr);
        mMessageTextView.setTextColor(this.messageColor);

        if (TextUtils.isEmpty(mMessageSubStr)) {
            mMessageSubTextView.setVisibility(View.GONE);
        } else {

            mMessageSubTextView.setVisibility(View.VISIBLE);
            mMessageSubTextView.setText(mMessageSubStr);
            mMessageSubTextView.setTextColor(this.messageSubColor);
        }
        if (TextUtils.isEmpty(mNegativeText)) {
            mNegativeBtn.setVisibility(View.GONE);
        } else {
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setText(mNegativeText);
            // The listener is read when tapped, so a later replacement is used; dismiss follows
            // the listener's return.
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v);
                    }
                    DialogCommonAuth.this.dismiss();
                }
            });
        }


        if (TextUtils.isEmpty(mPositiveText)) {
            mPositiveBtn.setVisibility(View.GONE);
        } else {
            mPositiveBtn.setVisibility(View.VISIBLE);
            mPositiveBtn.setText(mPositiveText);
            // The positive button does the same: it runs the current listener, if any, then
            // dismisses.
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v);
                    }
                    DialogCommonAuth.this.dismiss();
                }
            });
        }
        if(TextUtils.isEmpty(mPositiveText)||TextUtils.isEmpty(mNegativeText)){

        }else{

        }
    }

    /**
     * 设置对话框的标题
     * */
    public void setTitle(String title){
        mTitleStr=title;
    }

    /**
     * 显示对话框的信息
     *
     * @param message
     */
    @Override
    public void setMessage(CharSequence message) {
        // Wrapping as SpannableString keeps spans from a Spanned input and lets both overloads
        // store a Spanned.
        setMessage(new SpannableString(message));
    }

    /**
     * 显示对话框的信息
     *
     * @param message
     */
    public void setMessage(Spanned message) {
        mMessageStr = message;
    }

    /**
     * 设置对话框的按钮和监听；
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        // Null or empty text hides the left button; with a null listener a tap only dismisses.
        mNegativeText = text;
        mNegativeListener = listener;
    }

    /**
     * 设置对话框的按钮和监听；
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Consumes every back key event, so back never cancels this dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void show() {
        // Skips super.show() when the dialog is already on screen.
        if(!this.isShowing()){
            super.show();
        }
    }
}
