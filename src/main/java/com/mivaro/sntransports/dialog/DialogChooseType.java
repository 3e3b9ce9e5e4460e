/*
 * Shows a two-choice dialog with driver and dispatcher entries and passes each tap to a listener
 * the caller supplies. The views are found in onCreate and wired in onStart. Each wrapper reads
 * its listener field when tapped, so a listener set before or after show is used if it is set
 * before the tap. A tap does not dismiss the dialog; the caller's listener must do that.
 */
package com.mivaro.sntransports.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.sntransports.R;

/**
 * Outside touches do not close it, but the back key is not intercepted, so back still cancels it
 * as an AlertDialog does by default.
 */
public class DialogChooseType extends AlertDialog {
    private TextView dispatcherBtn;
    private TextView driverBtn;
    private View.OnClickListener  driverListener=null;
    private View.OnClickListener  dispatcherListener=null;


    public DialogChooseType(Context context) {
        super(context, R.style.dialog_common_sn);
    }

    /**
     * Returns null until onCreate has run on the first show.
     */
    public TextView getDispatcherBtn() {
        return dispatcherBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_choose_type);
        driverBtn = (TextView) this.findViewById(R.id.choose_driver);
        dispatcherBtn = (TextView) this.findViewById(R.id.choose_dispatcher);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fresh wrappers are installed on every onStart, replacing the previous ones; with a null
        // listener a tap does nothing.
        driverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (driverListener != null) {
                    driverListener.onClick(v);
                }
            }
        });
        dispatcherBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dispatcherListener != null) {
                    dispatcherListener.onClick(v);
                }
            }
        });

    }

    /**
     * 表明点击按钮的操作事件
     *
     * @param clicklistener
     */
    public void setDriverListener(View.OnClickListener clicklistener) {
        // Only stores the reference; passing null turns driver taps into no-ops.
        this.driverListener = clicklistener;
    }

    public void setDispatcherListener(View.OnClickListener dispatcherListener) {
        this.dispatcherListener = dispatcherListener;
    }
}
