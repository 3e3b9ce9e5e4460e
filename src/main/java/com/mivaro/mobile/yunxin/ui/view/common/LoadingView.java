/*
 * A container that inflates the loadingview layout into itself and toggles the text area and
 * progress bar inside it. Each show variant makes the text area visible and hides the progress
 * bar; the String form also sets or clears the message. Retry goes through the LoadEvent callback
 * when onClick fires.
 */
package com.mivaro.mobile.yunxin.ui.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

public class LoadingView extends RelativeLayout implements View.OnClickListener {
    private LoadEvent loadEvent;
    private View mView;
    private TextView mTextView;
    private ProgressBar loadprogressbar;
    private View layoutLoading;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own size attributes are not applied; the
        // explicit params below make it fill this view.
        mView = mInflater.inflate(R.layout.loadingview, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mView, params);
        initView();
    }

    private void initView() {
        layoutLoading = findViewById(R.id.layout_loading_text);
        mTextView = (TextView) findViewById(R.id.hite_text);
        loadprogressbar = (ProgressBar) findViewById(R.id.load_progressbar);
        showRetryBtn(false);
    }

    public void show() {
        show(null);
    }

    /**
     * A null or empty message clears the text, so text from an earlier call is not left showing.
     */
    public void show(String errString) {
        if (!TextUtils.isEmpty(errString) && mTextView != null) {
            layoutLoading.setVisibility(View.VISIBLE);
            loadprogressbar.setVisibility(View.GONE);
            mTextView.setText(errString);
        } else {
            mTextView.setText("");
            layoutLoading.setVisibility(View.VISIBLE);
            loadprogressbar.setVisibility(View.GONE);
        }
    }

    public void show(int resId) {
        layoutLoading.setVisibility(View.VISIBLE);
        loadprogressbar.setVisibility(View.GONE);
    }

    public void showRetryBtn(boolean _show) {
    }

    /**
     * Calls showRetryBtn(false), then forwards the clicked view to loadEvent if one has been set;
     * with none set, nothing else happens.
     */
    @Override
    public void onClick(View v) {
        showRetryBtn(false);
        if (loadEvent != null) {
            loadEvent.retryAgain(v);
        }
    }

    /**
     * Receives the clicked view when onClick fires.
     */
    public interface LoadEvent {
        void retryAgain(View view);
    }
}
