/*
 * Extends the chat input watcher with a second listener that gets the trimmed text on every
 * change, without the base class's repeat and time filter.
 */
package com.mivaro.mobile.yunxin.ui.helper.text;

import android.text.Editable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <p>
 * 功能：智能关联输入监听 </p>
 */
public class SmartAssociationWatcher extends ChatTextWatcher {

    //文本输入监听
    private OnAssociationInputListener associationListener;


    public SmartAssociationWatcher(LinearLayout llEditLayout, LinearLayout llsendmessage, EditText etEditText, TextView tvSend) {
        super(llEditLayout, llsendmessage, etEditText, tvSend);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The base handling (cut to length, send button, resize, filtered listener) runs first;
        // the association listener is then called each time, including with empty text and with
        // repeats.
        super.afterTextChanged(editable);
        //通知关联监听
        if (associationListener != null) {
            associationListener.onTextInput(editable.toString().trim());
        }

    }

    public OnAssociationInputListener getAssociationListener() {
        return associationListener;
    }

    public void setAssociationListener(OnAssociationInputListener inputListener) {
        this.associationListener = inputListener;
    }

    /**
     * 智能联想接口
     */
    public interface OnAssociationInputListener {

        void onTextInput(String text);

    }
}
