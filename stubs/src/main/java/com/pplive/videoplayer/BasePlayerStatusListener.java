/*
 * Stand-in for the PPTV player's status listener (vendor SDK, not served): the callbacks the player
 * reports, all empty by default.
 */
package com.pplive.videoplayer;

public abstract class BasePlayerStatusListener {
    public void onAdLoading() { }
    public void onAdStarted() { }
    public void onAdFinished() { }
    public void onAdClick(String adline, int status) { }
    public void onAdHasLink(boolean hasLink) { }
    public void onAdError(int code, int adType) { }
    public void onPauseAdView() { }
    public void onPauseAdFinished() { }
    public void onSubmitPeerLog(String logKey) { }
    public void onStoped() { }
    public void onSizeChanged(int width, int height) { }
    public void onStatus(int status) { }
    public void onStarted() { }
    public void onLoading(boolean isP2pLoading) { }
    public void onBufferStart() { }
    public void onBufferingUpdate(int percent) { }
    public void onBufferEnd() { }
    public void onCompletion() { }
    public void onError(int what, int extra, int detail) { }
    public void onPrepared() { }
    public void onProgressUpdate(int position, int duration) { }
    public void onPlayInfoErrorCode(String code, String xmlStream) { }
    public void onAdSizeChanged(int width, int height) { }
    public void onAdCountDown(int second) { }
    public void onAdWebViewVisibleChanged(int visible) { }
    public void onResolutionChanged(int resolution) { }
    public void onSeekComplete(int position, int duration) { }
    public void onVideoLoop() { }
    public void onStatisticInfo(java.util.Map<String, String> info, int type) { }
    public void onSeekStartFromUser() { }
    public void changFtStart(int ft) { }
    public void changFtEnd(int ft) { }
    public void onGetFirstKeyFrame(int firstFrameTime) { }
}
