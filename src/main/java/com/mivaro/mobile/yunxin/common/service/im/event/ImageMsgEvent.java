package com.mivaro.mobile.yunxin.common.service.im.event;

/**
 * Event for an outgoing image, voice or video message: a {@link SendMsgEvent} (status, entity,
 * chat type) plus the upload progress and the uploaded file's url.
 */
public class ImageMsgEvent extends SendMsgEvent {

    public ImageMsgEvent() {
    }

    public ImageMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    private int progress;
    private String onlineUrl;
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public void setOnlineUrl(String onlineUrl) { this.onlineUrl = onlineUrl; }
}
