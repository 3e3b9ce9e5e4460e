/*
 * Contract for a playback controls overlay that is driven through the platform's
 * MediaController.MediaPlayerControl. show(int) takes a timeout, and the nested listener reports
 * visibility changes.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.view.View;
import android.widget.MediaController;

/**
 * 播放控制器：显示/隐藏、绑定播放器和锚点视图、刷新播放状态。
 */
public interface ISNPPMediaController {

    void hide();

    void show();

    void show(int timeout);

    boolean isShowing();

    void setAnchorView(View view);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setEnabled(boolean enabled);

    void updatePlayState();

    interface OnVisibleChangedListener {
        void onVisibleChanged(boolean visible);
    }
}
