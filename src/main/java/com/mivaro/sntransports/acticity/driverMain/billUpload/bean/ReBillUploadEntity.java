/*
 * Holds the return code and message of a receipt upload as plain strings, null until set; nothing
 * in this class checks the code against any value.
 */
package com.mivaro.sntransports.acticity.driverMain.billUpload.bean;

/**
 * The server's answer to a receipt upload ("S" is success).
 */
public class ReBillUploadEntity {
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
