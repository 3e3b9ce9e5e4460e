package com.mivaro.sntransports.network.jsonbean;

import java.io.Serializable;

/**
 * The common head of every server reply: returnCode ("S" for success) and returnMessage.
 */
public class JsonBase implements Serializable {
    private String returnCode;
    private String returnMessage;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }
}
