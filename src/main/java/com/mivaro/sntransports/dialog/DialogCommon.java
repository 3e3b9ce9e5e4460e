/*
 * Builds a general prompt with an optional title, message, sub-message and up to two buttons.
 * Callers store text, colors and listeners through setters first. onStart then applies them to the
 * views found in onCreate and hides each part whose text is empty. Either button runs its listener
 * and then dismisses. Back key and outside touches are ignored, so a user leaves only through a
 * button, and the message may hold tappable links.
 */
package com.mivaro.sntransports.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.sntransports.R;

/**
 *   通用提示框
 *         messageGravity 提示框文本居中方式
 */

public class DialogCommon extends AlertDialog {

    private TextView mTitleTextView ;
    private TextView mMessageTextView ;
    private TextView mMessageSubTextView ;
    private Button mNegativeBtn ;
    private Button mPositiveBtn ;

    private View mLineView ;

    /**
     * An empty value means hidden: onStart checks each with TextUtils.isEmpty, so null and "" both
     * hide the part.
     */
    private String mTitleStr = "" ;
    /**
     * Has no empty check in onStart, so the message view stays visible even when no message was
     * set.
     */
    private Spanned mMessageStr ;
    private String mMessageSubStr="";

    private String mNegativeText = "";
    private String mPositiveText = "" ;
    private int messageColor=Color.parseColor("#ff333333");
    private int messageSubColor=Color.parseColor("#ff333333");
    private int titleColor=Color.parseColor("#ff333333");
    /**
     * Applied only in onCreate, which runs on the first show, so setMessageHighLightColor must be
     * called before then to take effect.
     */
    private int messageHighLightColor = Color.parseColor("#00000000");
    /**
     * Unlike the highlight color, gravity is applied again on each onStart.
     */
    private int messageGravity = Gravity.CENTER;

    private View.OnClickListener mNegativeListener = null ;
    private View.OnClickListener mPositiveListener = null ;

    public TextView getMessageTextView() {
        return mMessageTextView;
    }

    public DialogCommon(Context context,int themeResId) {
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

    public void setMessageHighLightColor(int highLightColor) {
        this.messageHighLightColor = highLightColor;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    public DialogCommon(Context context) {
        this(context, R.style.dialog_common_sn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_common_sn);
        mTitleTextView = (TextView) this.findViewById(R.id.tv_title);
        mMessageTextView = (TextView) this.findViewById(R.id.tv_message);
        // LinkMovementMethod lets ClickableSpan ranges in a Spanned message respond to taps.
        mMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());//设置超链接可点
        mMessageTextView.setHighlightColor(messageHighLightColor);
        mMessageSubTextView = (TextView) this.findViewById(R.id.tv_message_sub);
        mNegativeBtn = (Button) this.findViewById(R.id.btn_left);
        mPositiveBtn = (Button) this.findViewById(R.id.btn_right);

        mLineView = this.findViewById(R.id.view_line) ;
        // Outside touches are ignored; together with dispatchKeyEvent this leaves the buttons as
        // the user's way out.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        // onStart runs on each show, so setter changes made between shows appear next time, except
        // the highlight color.
        super.onStart();

        if (TextUtils.isEmpty(mTitleStr)) {
            mTitleTextView.setVisibility(View.GONE);
        } else {

            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitleStr);
        }
        mTitleTextView.setTextColor(this.titleColor);

        mMessageTextView.setText(mMessageStr);
        mMessageTextView.setTextColor(this.messageColor);
        mMessageTextView.setGravity(this.messageGravity);

        // The sub-message color is applied only when that view is shown.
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
            // The handler reads mNegativeListener when tapped, so a listener replaced later is
            // still used; dismiss runs after the listener returns.
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v);
                    }
                    DialogCommon.this.dismiss();
                }
            });
        }


        if (TextUtils.isEmpty(mPositiveText)) {
            mPositiveBtn.setVisibility(View.GONE);
        } else {
            mPositiveBtn.setVisibility(View.VISIBLE);
            mPositiveBtn.setText(mPositiveText);
            // The positive handler does the same: it calls the current listener, if any, then
            // dismisses.
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v);
                    }
                    DialogCommon.this.dismiss();
                }
            });
        }
        // The divider shows only when both buttons show. Example: setPositiveButton("OK", l) with
        // no negative text hides the left button and the line.
        if(TextUtils.isEmpty(mPositiveText)||TextUtils.isEmpty(mNegativeText)){
            mLineView.setVisibility(View.GONE);
        }else{
            mLineView.setVisibility(View.VISIBLE);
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
        // Wraps any CharSequence as a SpannableString, which keeps spans from a Spanned input, so
        // both overloads store a Spanned.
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
        // Null or empty text hides the button; with a null listener a tap only dismisses.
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

        // Consumes every back key event, down and up, so back never reaches the dialog's cancel
        // handling.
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

    /**
     * Returns null before the first show, because the buttons are looked up in onCreate.
     */
    public Button getNegativeBtn() {
        return mNegativeBtn;
    }

    public Button getPositiveBtn() {
        return mPositiveBtn;
    }
}
