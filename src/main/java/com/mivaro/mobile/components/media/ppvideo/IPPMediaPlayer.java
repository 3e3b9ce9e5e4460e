/*
 * Nests five single-method callback interfaces and declares no methods of its own. Each callback
 * carries no more than two int values.
 */
package com.mivaro.mobile.components.media.ppvideo;

/**
 * PP 播放器的回调接口。
 */
public interface IPPMediaPlayer {

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnErrorListener {
        void onError(int what, int extra);
    }

    interface OnVideoProgressChangeListener {
        void onProgressChanged(int position);
    }

    interface OnVideoStatusChangeListener {
        void onVideoStatusChanged(int videoStatus);
    }
}
