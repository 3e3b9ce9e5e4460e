/*
 * A dialog with a title, an action button and an optional close button. The action only forwards
 * to the handler set through setModifyPwdEvent and never dismisses, so the close button is the
 * only view in it that closes the dialog. The views are bound in onCreate, so setTitleTX and
 * showCBtnVisibility work only after the dialog has been created, for example after show(); before
 * that, the fields are still null.
 */
package com.mivaro.sntransports.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.sntransports.R;

/**
 * 修改密码的dialog
 */
public class ModifyPasswordDialog extends AlertDialog {

    private TextView modifyPwdBtn;

    private TextView title;

    private TextView mBtnClose;

    /**
     * Read at click time, so it can be set or replaced before or after the dialog is shown.
     */
    private View.OnClickListener modifyPwdEvent = null;

    public ModifyPasswordDialog(Context context) {
        super(context, R.style.dialog_common_sn);
    }

    public void setModifyPwdEvent(View.OnClickListener modifyPwdEvent) {
        this.modifyPwdEvent = modifyPwdEvent;
    }

    public void setTitleTX(String msg) {
        title.setText(msg);
    }

    /**
     * 设置关闭按钮显示
     */
    public void showCBtnVisibility(boolean isCanceled) {
        // true shows the close button; false removes it from the layout.
        mBtnClose.setVisibility((isCanceled) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both listeners are attached again on each onStart, and the handler is looked up only
        // when the button is clicked.
        modifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyPwdEvent != null) {
                    modifyPwdEvent.onClick(v);
                }
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyPasswordDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_password);
        modifyPwdBtn = (TextView) findViewById(R.id.modify_password);
        title = (TextView) findViewById(R.id.choose_title);
        mBtnClose = (TextView) findViewById(R.id.modify_password_close);
        setCanceledOnTouchOutside(false);
    }
}
