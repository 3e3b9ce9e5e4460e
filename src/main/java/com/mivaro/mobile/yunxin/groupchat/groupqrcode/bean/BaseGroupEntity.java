package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

import java.io.Serializable;

/**
 * Common part of the group web services' answers (Gson fills it from "body"); returnCode "Y" is success, as in
 * every group web service.
 */
public class BaseGroupEntity implements Serializable {

    private String returnCode;
    private String returnMsg;
    private String errorCode;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return "Y".equals(returnCode);
    }
}
