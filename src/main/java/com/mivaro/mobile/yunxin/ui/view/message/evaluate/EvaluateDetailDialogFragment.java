/*
 * Shows a full-screen dialog with an edit box for evaluation text, a live character counter and
 * two clickable areas that each pass the trimmed text to a listener. memoryString is read only in
 * onCreateDialog, so setMemoryString must be called before the dialog is created. The listener is
 * read at click time, so it can be set later. onAttach stores the activity as the context used for
 * inflation, colour lookup and the keyboard call. After creation, a delayed post toggles the soft
 * keyboard. No code here dismisses the dialog.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

public class EvaluateDetailDialogFragment extends DialogFragment{
    public interface EvaluationEditFinishListenr{
        /**
         * Receives the trimmed text. isBtnClick is true from the outer-area click and false from
         * the send button.
         */
        void onEditFinish(String evaluationTxt,boolean isBtnClick);
    }
    private Context mContext;
    private TextView mCustomTextSendBtn, mCustomTVNum;
    private EditText mPopupET;
    private EvaluationEditFinishListenr mListener;
    private String memoryString;

    @Override
    public void onAttach(Activity activity) {
        // onCreateDialog and the watcher depend on this context, so the fragment must be attached
        // before the dialog is built.
        this.mContext = activity;
        super.onAttach(activity);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatting_item_msg_custom_evaluate,null);
        View outArea = view.findViewById(R.id.out_area);
        mPopupET = (EditText) view.findViewById(R.id.evaluate_edit);
        // Restored text is placed with the cursor at its end. For example, a 12-character string
        // leaves the selection at index 12.
        if (!TextUtils.isEmpty(memoryString)){
            mPopupET.setText(memoryString);
            mPopupET.setSelection(memoryString.length());
        }
        mCustomTVNum = (TextView) view.findViewById(R.id.evaluate_num);
        mCustomTextSendBtn = (TextView) view.findViewById(R.id.evaluate_send_btn);
        // The watcher is added after the restored text is set, so it is run once here to bring the
        // counter in line with that text.
        mPopupET.addTextChangedListener(customTVNumWatcher);
        if (!TextUtils.isEmpty(memoryString)){
            customTVNumWatcher.afterTextChanged(mPopupET.getText());
        }
        outArea.setOnClickListener(outAreaClickListener);
        mCustomTextSendBtn.setOnClickListener(sendBtnClickListener);
        // show() runs first, and then the window's content, padding, background and size are
        // overridden on the live dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).show();
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        // With no decor padding and both sides matching the parent, the inflated layout, including
        // the out_area view, covers the whole window.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the edit box receive the soft keyboard. Clearing
        // FLAG_DIM_BEHIND leaves only the background drawable set above behind the content.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The keyboard is toggled 100 ms after the dialog is built. toggleSoftInput flips the
        // current keyboard state rather than forcing it open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
        return dialog;
    }
    private TextWatcher customTVNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the trimmed text of the edit box, not the Editable passed in, so leading and
            // trailing spaces are not counted; "  ab " shows "2/500". The counter turns red only
            // at exactly 500. Every other length keeps the normal colour.
            int strNum = mPopupET.getText().toString().trim().length();
            if (strNum == 500) {
                mCustomTVNum.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF0000));
            } else {
                mCustomTVNum.setTextColor(ContextCompat.getColor(mContext, R.color.common_list_decs_down));
            }
            mCustomTVNum.setText(strNum + "/500");
        }
    };
    private View.OnClickListener outAreaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no listener set, a click does nothing.
            if (mListener != null) {
                mListener.onEditFinish(mPopupET.getText().toString().trim(), true);
            }
        }
    };

    private View.OnClickListener sendBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onEditFinish(mPopupET.getText().toString().trim(), false);
            }
        }
    };

    public void setMemoryString(String txt) {
        memoryString = txt;
    }

    public void setEvaluationEditFinishListenr(EvaluationEditFinishListenr listenr) {
        mListener = listenr;
    }

}
