/*
 * Wraps a framework AlertDialog that is created and shown at once in the constructor, then given a
 * custom layout with a title, an editable field, a close icon and OK and Cancel buttons. Callers
 * set the title and the OK handler after construction and read the typed value with getMoney. The
 * close icon and Cancel only dismiss the dialog, and the field does not accept a lone "0".
 */
package com.mivaro.sntransports.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;

public class EditAlertDialog {
    private Context _context;
    private TextView titleView;

    private TextView messageView;

    private EditText message;
    private Button dialogOk, dialogCancel;

    private ImageView iv_close;
    AlertDialog ad;

    public EditAlertDialog(Context context) {
        this._context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCanceledOnTouchOutside(false);
        // The custom content is set after show(), so the AlertDialog's own layout setup, which
        // runs on show, does not replace it.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.edit_alertdialog);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText bring up the soft keyboard inside this
        // AlertDialog, and the input mode asks for the keyboard to be visible.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        iv_close = (ImageView) window.findViewById(R.id.iv_close);
        titleView = (TextView) window.findViewById(R.id.title);
        message = (EditText) window.findViewById(R.id.message);
        dialogOk = (Button) window.findViewById(R.id.dialog_ok);
        dialogCancel = (Button) window.findViewById(R.id.dialog_cancel);

        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                // Typing a lone 0 clears the field, so the value cannot start with zero; typing 0
                // and then 5 ends as "5". The setText call re-enters this watcher with an empty
                // string, which does not match, so the recursion stops.
                if (("0").equals(temp)) {
                    message.setText("");
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * OK has no default handler and does not dismiss, so the callback must call dismiss() itself
     * if it wants the dialog closed.
     */
    public void setPositiveButton(View.OnClickListener callback) {
        dialogOk.setOnClickListener(callback);
    }

    public String getMoney() {
        // Returns the raw text, which may be empty; no number parsing is done here.
        return message.getText().toString();
    }

    public void dismiss() {
        ad.dismiss();
    }

}
