package com.mivaro.mobile.yunxin.common.service.im.socket.core;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One IM packet: a {@link Header} and a body. On the wire it is the JSON object
 * {"head":{...},"body":{...}} (see {@link PacketEncoder}); "send" is local state only.
 */
public class Packet<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    private Header head;
    @Expose
    private T body;
    private transient boolean send;

    public Packet() {
    }

    public Packet(Header head, T body) {
        this.head = head;
        this.body = body;
    }

    public Header getHead() { return head; }
    public void setHead(Header head) { this.head = head; }
    public Header getHeader() { return head; }
    public T getBody() { return body; }
    public void setBody(T body) { this.body = body; }
    public boolean isSend() { return send; }
    public void setSend(boolean send) { this.send = send; }

    @Override
    public String toString() {
        return "Packet{head=" + head + ", body=" + body + ", send=" + send + "}";
    }
}
