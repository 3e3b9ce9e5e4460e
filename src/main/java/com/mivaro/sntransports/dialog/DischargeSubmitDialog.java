/*
 * A confirmation dialog for a discharge submission that shows up to two text lines and up to two
 * buttons, all configured through setters before it is shown. onCreate inflates the layout and
 * finds the views, then onStart copies the stored strings into them. Any text view or button whose
 * string is empty is hidden, and the divider shows only when both buttons are present. The setters
 * only store values, so they must be called before show(); a change made while the dialog is open
 * appears only at the next onStart. Each button runs its listener, if one is set, and then
 * dismisses the dialog, while the back key is swallowed.
 */
package com.mivaro.sntransports.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.sntransports.R;

/**
 * 卸车提交dialog
 */
public class DischargeSubmitDialog extends AlertDialog {

    private TextView mAllTextView, mScanedTextView;

    private Button mNegativeBtn, mPositiveBtn;

    private View mLineView;

    /**
     * Empty by default, so a dialog shown without calling setAllText hides this line entirely.
     */
    private String mAllStr = "";

    private String mScanedStr = "";

    private String mNegativeText = "";

    private String mPositiveText = "";

    /**
     * Either listener may be null; the click wrappers built in onStart check for that and still
     * dismiss.
     */
    private View.OnClickListener mNegativeListener = null, mPositiveListener = null;

    public DischargeSubmitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DischargeSubmitDialog(Context context) {
        this(context, R.style.dialog_common_sn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_discharge_submit);

        mAllTextView = (TextView) findViewById(R.id.tv_all);
        mScanedTextView = (TextView) findViewById(R.id.tv_scaned);
        mNegativeBtn = (Button) findViewById(R.id.btn_negative);
        mPositiveBtn = (Button) findViewById(R.id.btn_positive);
        mLineView = findViewById(R.id.view_line);

        // Together with the back-key override below, the dialog cannot be closed by touching
        // outside it or by pressing back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (TextUtils.isEmpty(mAllStr)) {
            mAllTextView.setVisibility(View.GONE);
        } else {
            mAllTextView.setText(mAllStr);
        }

        if (TextUtils.isEmpty(mScanedStr)) {
            mScanedTextView.setVisibility(View.GONE);
        } else {
            mScanedTextView.setText(mScanedStr);
        }

        if (TextUtils.isEmpty(mNegativeText)) {
            mNegativeBtn.setVisibility(View.GONE);
        } else {
            mNegativeBtn.setText(mNegativeText);
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v);
                    }
                    // Dismiss runs after the caller's listener, so the listener still sees the
                    // dialog as showing.
                    dismiss();
                }
            });
        }

        if (TextUtils.isEmpty(mPositiveText)) {
            mPositiveBtn.setVisibility(View.GONE);
        } else {
            mPositiveBtn.setText(mPositiveText);
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }

        // Example: with only a positive text set, the negative button is GONE and so is the
        // divider; setting both texts makes the divider visible.
        if (!TextUtils.isEmpty(mPositiveText) && !TextUtils.isEmpty(mNegativeText)) {
            mLineView.setVisibility(View.VISIBLE);
        } else {
            mLineView.setVisibility(View.GONE);
        }

    }

    public void setAllText(String allBox) {
        mAllStr = allBox;
    }

    public void setScanedText(String scanedBox) {
        mScanedStr = scanedBox;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true before super means the back key never reaches the dialog's default cancel
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
