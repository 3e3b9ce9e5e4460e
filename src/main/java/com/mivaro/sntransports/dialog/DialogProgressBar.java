/*
 * Shows a progress dialog that cannot be cancelled, with a custom layout and one progress bar that
 * callers update through setMyProgress.
 */
package com.mivaro.sntransports.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.mivaro.sntransports.R;

/**
 * description:自定义加载提示框
 */
public class DialogProgressBar extends ProgressDialog {
    private ProgressBar myProgressBar;
    public DialogProgressBar(Context context) {
        this(context, R.style.dialog_common_sn);
    }

    public DialogProgressBar( Context context, int theme) {
        super(context, theme);
    }

    /**
     * Call only after the first show: the bar is looked up in onCreate, and before that this
     * throws a NullPointerException.
     */
    public void setMyProgress(int value){
        myProgressBar.setProgress(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_bar);
        myProgressBar = (ProgressBar) this.findViewById(R.id.myProgressBar);
        // setCancelable(false) stops back and outside taps from closing it, so code must dismiss
        // it.
        this.setCancelable(false);
        myProgressBar.setProgress(5000);
    }
}
