package com.mivaro.mobile.yunxin.common.service.im.event;

/** IM event (see {@link MessageEvent}) with the data its listeners read. */
public class ImageMsgEvent extends MessageEvent {

    public ImageMsgEvent() {
    }

    public ImageMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    private int progress;
    private int msgStatus;
    private com.mivaro.mobile.yunxin.common.bean.MsgEntity entity;
    private String onlineUrl;
    public int getProgress() { return progress; }
    public void setMsgStatus(int msgStatus) { this.msgStatus = msgStatus; }
    public void setProgress(int progress) { this.progress = progress; }
    public void setEntity(com.mivaro.mobile.yunxin.common.bean.MsgEntity entity) { this.entity = entity; }
    public void setOnlineUrl(String onlineUrl) { this.onlineUrl = onlineUrl; }
    private String chatType;
    public void setChatType(String chatType) { this.chatType = chatType; }
}
