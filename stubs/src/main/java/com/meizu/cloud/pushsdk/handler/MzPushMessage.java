// Stand-in for the Meizu push SDK (vendor push service, not served): a clicked notification.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private final String selfDefineContentString;

    public MzPushMessage(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
