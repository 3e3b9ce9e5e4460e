/*
 * Watches a chat input box and keeps the send button and the input area in step with what is
 * typed. The constructor queues two one-shot layout listeners that measure the starting heights of
 * the edit layout and the text box and derive three taller sizes from each. Every text change then
 * cuts the text to 500 characters, shows or hides the send button, and on the next layout resizes
 * both containers to match the line count. Changed text is also passed to an optional listener, at
 * most once per 5 seconds unless it becomes empty.
 */
package com.mivaro.mobile.yunxin.ui.helper.text;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;

/**
 * <p>
 * 功能：聊天页面输入框的监听文本改变监听事件 </p>
 */
public class ChatTextWatcher implements TextWatcher {
    private LinearLayout mllsendmessage;
    private EditText mEditTextContent;
    private LinearLayout mEditLayout;
    private boolean lenTips = true;
    private TextView mBtnSend;
    private int MAX_LENGTH = 100;
    /**
     * Fields without a trailing 2 hold heights for mEditLayout; fields ending in 2 hold heights
     * for mllsendmessage, derived from the EditText's own height. All stay 0 until the first
     * layout pass measures them.
     */
    private int mHeight;
    private int mHeight2;
    private int middleHeight;
    private int middle2Height;
    private int middleHeight2;
    private int middle2Height2;
    private int maxHeight;
    private int maxHeight2;


    //文本输入监听
    private OnTextInputListener inputListener;
    /**
     * Last text passed to inputListener and when it was passed; they hold back repeats. Starting
     * at "" means an empty box is never reported before some text has been.
     */
    private String mLastContent = "";// 上一次搜索的字符串
    private long mLastContentTime = 0;

    /**
     * 文本监听构造函数
     * llEditLayout 用于调整高度
     */
    public ChatTextWatcher(LinearLayout llEditLayout, LinearLayout llsendmessage, EditText etEditText, TextView tvSend) {
        mEditLayout = llEditLayout;
        mllsendmessage = llsendmessage;
        mEditTextContent = etEditText;
        mBtnSend = tvSend;
        ViewTreeObserver vto2 = mEditTextContent.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each listener removes itself first, so the heights are measured once, from the
                // first layout, while the box still shows a single line.
                mEditTextContent.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                mHeight2 = mEditTextContent.getHeight();
                // Integer steps of 1.6x, 2.2x and 2.8x the single-line height; for a 50 px box:
                // 80, 110 and 140 px.
                middleHeight2 = mHeight2 * 8 / 5;
                middle2Height2 = mHeight2 * 22 / 10;
                maxHeight2 = mHeight2 * 28 / 10;
            }
        });

        ViewTreeObserver vto = mEditLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mEditLayout.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                mHeight = mEditLayout.getHeight();
                // Unlike the text box, the outer layout grows by fixed dp steps of 17, 19 and 21,
                // each added to the one before.
                middleHeight = mHeight + DimenUtils.dip2px(mEditTextContent.getContext(), 17.0F);
                middle2Height = middleHeight + DimenUtils.dip2px(mEditTextContent.getContext(), 19.0F);
                maxHeight = middle2Height + DimenUtils.dip2px(mEditTextContent.getContext(), 21.0F);
            }
        });
    }
    //文本变化前
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    //文本变化
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    //文本变化后
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            return;
        }
        // Trimmed text drives all later checks, so a box holding only spaces counts as empty.
        String tempContent = editable.toString().trim();
        if (tempContent.length() > 500) {
            String afterString = tempContent.subSequence(0, 500).toString().trim();
            // setText fires this watcher again with the shortened text, and setSelection puts the
            // cursor at its end.
            mEditTextContent.setText(afterString);
            mEditTextContent.setSelection(afterString.length());
        }
        // The send button is hidden rather than just disabled, so it takes no space while there is
        // nothing to send.
        if (tempContent.length() > 0) {
            mBtnSend.setEnabled(true);
            mBtnSend.setVisibility(View.VISIBLE);
        } else {
            mBtnSend.setEnabled(false);
            mBtnSend.setVisibility(View.GONE);
        }
        // The line count only reflects the new text after layout, so the resize waits for the next
        // layout pass and the listener removes itself so it runs once.
        ViewTreeObserver observer = mEditTextContent.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mEditTextContent.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                int lineCount = mEditTextContent.getLineCount();
                // The casts require mEditLayout to sit in a RelativeLayout and mllsendmessage in a
                // LinearLayout, or a ClassCastException is thrown.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditLayout.getLayoutParams();
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mllsendmessage.getLayoutParams();
                // Until both starting heights are measured, no resize happens, so the containers
                // are never set to 0 height.
                if (mHeight > 0 && mHeight2 > 0) {
                    if (lineCount <= 1) {
                        params.height = mHeight;
                        params2.height = mHeight2;
                        mEditLayout.setLayoutParams(params);
                        mllsendmessage.setLayoutParams(params2);
                    } else if (lineCount == 2) {
                        params.height = middleHeight;
                        params2.height = middleHeight2;
                        mEditLayout.setLayoutParams(params);
                        mllsendmessage.setLayoutParams(params2);
                    } else if (lineCount == 3) {
                        params.height = middle2Height;
                        params2.height = middle2Height2;
                        mEditLayout.setLayoutParams(params);
                        mllsendmessage.setLayoutParams(params2);
                    } else {
                        params.height = maxHeight;
                        params2.height = maxHeight2;
                        mEditLayout.setLayoutParams(params);
                        mllsendmessage.setLayoutParams(params2);
                    }
                }
            }
        });

        // 过滤掉重复字符的搜索（防止重复请求）
        if (mLastContent != null && !mLastContent.equals(tempContent) && (mLastContentTime == 0 || System.currentTimeMillis() - mLastContentTime > 5000 || TextUtils.isEmpty(tempContent))) {
            mLastContent = tempContent;
            mLastContentTime = System.currentTimeMillis();
            //通知监听结果
            if (inputListener != null) {
                inputListener.onTextInput(tempContent);
            }
        }

    }

    public OnTextInputListener getInputListener() {
        return inputListener;
    }

    public void setInputListener(OnTextInputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * 搜索输入监听接口
     */
    public interface OnTextInputListener {

        void onTextInput(String text);

    }
}
