/*
 * Shows update text with a single confirm button. The caller sets the text and listener before
 * showing. onStart puts the text into the view and wires the button to run the listener and then
 * dismiss. Back key and outside touches are ignored, so the button is the only way a user can
 * close it.
 */
package com.mivaro.sntransports.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.sntransports.R;

/**
 * 版本更新提示对话框
 */
public class DialogUpdateInfo extends AlertDialog {
    private Button mPositiveBtn ;
    private TextView mMessageTextView;
    /**
     * Read only in onStart, so a value set while the dialog is showing appears on the next show.
     */
    private String inTextMsg;
    private View.OnClickListener mPositiveListener = null ;

    public void setInTextMsg(String inTextMsg) {
        this.inTextMsg = inTextMsg;
    }

    public DialogUpdateInfo(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setmPositiveListener(View.OnClickListener mPositiveListener) {
        this.mPositiveListener = mPositiveListener;
    }

    public DialogUpdateInfo(Context context) {
        this(context, R.style.dialog_common_sn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_update_info);
        mPositiveBtn = (Button) this.findViewById(R.id.update_confirm);
        mMessageTextView = (TextView) this.findViewById(R.id.tv_message);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMessageTextView.setText(inTextMsg);
        // The listener field is read when tapped; with a null listener the tap only dismisses.
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
                DialogUpdateInfo.this.dismiss();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Consumes every back key event, so back cannot close the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
