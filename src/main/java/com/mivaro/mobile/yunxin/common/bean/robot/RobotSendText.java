package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class RobotSendText implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text;
    private String sendText;
    public String getText() { return text; }
    public String getSendText() { return sendText; }
    public void setText(String text) { this.text = text; }
    public void setSendText(String sendText) { this.sendText = sendText; }
}
