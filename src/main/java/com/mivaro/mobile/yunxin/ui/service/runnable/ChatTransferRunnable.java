package com.mivaro.mobile.yunxin.ui.service.runnable;

import android.os.Handler;

import com.mivaro.mobile.yunxin.ui.view.common.LoadingView;

/**
 * Shows a waiting text (for example while a chat is transferred to another channel) on the
 * loading view with cycling dots, "text.", "text..", "text...", every half second for as long as
 * the loading view is shown.
 */
public class ChatTransferRunnable implements Runnable {
    private static final long INTERVAL_MS = 500;
    private static final int MAX_DOTS = 3;

    private final Handler handler;
    private final LoadingView loadingView;
    private final String text;
    /** The kind of wait this text is for, as the caller gave it. */
    private final int what;
    private int dots = 0;

    public ChatTransferRunnable(Handler handler, LoadingView loadingView, String text, int what) {
        this.handler = handler;
        this.loadingView = loadingView;
        this.text = text;
        this.what = what;
    }

    @Override
    public void run() {
        if (loadingView == null) {
            return;
        }
        dots = dots % MAX_DOTS + 1;
        StringBuilder shown = new StringBuilder(text);
        for (int i = 0; i < dots; i++) {
            shown.append('.');
        }
        loadingView.show(shown.toString());
        if (loadingView.isShown()) {
            handler.postDelayed(this, INTERVAL_MS);
        }
    }
}
