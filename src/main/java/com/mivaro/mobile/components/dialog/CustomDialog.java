/*
 * Builds a prompt dialog entirely in code from fields that its Builder writes directly into one
 * fragment instance. When the view is created, it makes an optional title, a message and up to two
 * equal-width buttons from those fields. Each button runs its own listener and then dismisses the
 * dialog. The caller configures the dialog through Builder, takes it from create, and shows it
 * through the fragment machinery.
 */
package com.mivaro.mobile.components.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * 通用提示对话框：标题（可无）、内容、左右两个按钮（可只有一个）。点按钮先执行其监听，再关闭对话框。
 * 用 {@link Builder} 创建。
 */
public class CustomDialog extends SuningDialogFragment {

    /**
     * Returned by getName.
     */
    private static final String NAME = "CustomDialog";

    /**
     * Only Builder assigns these. They are read when onCreateView runs, so they must be set before
     * the dialog is shown.
     */
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mLeftText;
    private CharSequence mRightText;
    private int mLeftColor;
    private int mRightColor;
    private int mLeftBackground;
    private int mRightBackground;
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the no-title style and dialog theme apply before the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackgroundDrawable(background);

        // The title is skipped for both null and empty text. The message is added even when null.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(getActivity());
            title.setId(R.id.cpt_dialog_title);
            title.setText(mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        TextView message = new TextView(getActivity());
        message.setId(R.id.cpt_dialog_message);
        message.setText(mMessage);
        message.setTextColor(Color.DKGRAY);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, dp(12), 0, dp(16));
        root.addView(message);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // A button is made only for non-null text, so an empty string still gives a blank button.
        if (mLeftText != null) {
            // Without a colour, the left button falls back to dark grey and the right one to a
            // fixed opaque colour.
            buttons.addView(makeButton(R.id.cpt_dialog_left_btn, mLeftText, mLeftColor, mLeftBackground, mLeftListener, Color.DKGRAY));
        }
        if (mRightText != null) {
            buttons.addView(makeButton(R.id.cpt_dialog_right_btn, mRightText, mRightColor, mRightBackground, mRightListener, 0xFFFF6600));
        }
        root.addView(buttons);
        return root;
    }

    /**
     * Zero width with weight 1 makes two buttons split the row equally and lets one button fill
     * it.
     */
    private TextView makeButton(int id, CharSequence text, int color, int backgroundRes, final View.OnClickListener listener, int defaultColor) {
        TextView button = new TextView(getActivity());
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A colour of 0 means the default, so fully transparent can't be chosen. A background of 0
        // keeps none.
        button.setTextColor(color != 0 ? color : defaultColor);
        if (backgroundRes != 0) {
            button.setBackgroundResource(backgroundRes);
        }
        button.setPadding(0, dp(10), 0, dp(10));
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismiss, so it can still read the dialog's
                // views. The dismiss happens even without a listener.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Allowing state loss avoids an exception when the click lands after the activity
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });
        return button;
    }

    /**
     * Converts dp to pixels and truncates. At a density of 2.75, dp(16) is 44 and dp(8) is 22.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public static class Builder {
        /**
         * Every setter writes into this single instance, and create returns it, so repeated create
         * calls return the same dialog.
         */
        private final CustomDialog dialog = new CustomDialog();
        /**
         * Defaults to true and is applied to the dialog only in create.
         */
        private boolean cancelable = true;

        public Builder setTitle(CharSequence title) {
            dialog.mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.mMessage = message;
            return this;
        }

        public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
            // Passing 0 for colour and background selects the defaults in makeButton.
            return setLeftButton(text, 0, 0, listener);
        }

        public Builder setLeftButton(CharSequence text, int textColor, int backgroundRes, View.OnClickListener listener) {
            dialog.mLeftText = text;
            dialog.mLeftColor = textColor;
            dialog.mLeftBackground = backgroundRes;
            dialog.mLeftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
            return setRightButton(text, 0, 0, listener);
        }

        public Builder setRightButton(CharSequence text, int textColor, int backgroundRes, View.OnClickListener listener) {
            dialog.mRightText = text;
            dialog.mRightColor = textColor;
            dialog.mRightBackground = backgroundRes;
            dialog.mRightListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
