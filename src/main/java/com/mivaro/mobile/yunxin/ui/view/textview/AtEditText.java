package com.mivaro.mobile.yunxin.ui.view.textview;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The chat input. An @-mention ("@name " up to its closing space) is deleted as a whole when
 * the cursor stands right after it and delete is pressed.
 */
public class AtEditText extends EditText {

    public AtEditText(Context context) {
        super(context);
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteMention()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the mention that ends at the cursor, if any.
     */
    boolean deleteMention() {
        int end = getSelectionStart();
        if (end != getSelectionEnd() || end <= 1) {
            return false;
        }
        Editable text = getText();
        if (text.charAt(end - 1) != ' ') {
            return false;
        }
        int at = text.toString().lastIndexOf('@', end - 2);
        if (at < 0 || text.toString().substring(at, end - 1).contains(" ")) {
            return false;
        }
        text.delete(at, end);
        return true;
    }
}
