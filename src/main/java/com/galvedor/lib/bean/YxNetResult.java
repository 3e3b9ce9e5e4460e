package com.galvedor.lib.bean;

/**
 * The code and message of a push server request, as reported to the receivers.
 */
public class YxNetResult {

    private int resultCode;
    private String resultMsg;

    public YxNetResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    @Override
    public String toString() {
        return "YxNetResult{resultCode=" + resultCode + ", resultMsg='" + resultMsg + "'}";
    }
}
