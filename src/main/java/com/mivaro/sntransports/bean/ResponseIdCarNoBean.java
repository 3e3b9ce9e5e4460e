/*
 * Generic envelope for a service response, holding a return code, a message, a payload whose type
 * T the caller chooses, and two audit flags. Code and message start as empty strings, so they are
 * non-null unless a setter or the parser stores null.
 */
package com.mivaro.sntransports.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 初始化和用户数据接口数据类
 */

public class ResponseIdCarNoBean<T> {
    private String returnCode="";
    /**
     * Gson fills this field from either the returnMessage or the returnMsg key and writes it back
     * out as returnMessage.
     */
    @SerializedName(value ="returnMessage",alternate = "returnMsg")
            private String returnMessage="";
    private T returnData;
    //专属于核车
    private String isAudit;
    /**
     * Unlike the code and message, both audit fields start null.
     */
    private String newIsAudit;

    public String getNewIsAudit() {
        return newIsAudit;
    }

    public void setNewIsAudit(String newIsAudit) {
        this.newIsAudit = newIsAudit;
    }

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

    public T getReturnData() {
        return returnData;
    }

    public void setReturnData(T returnData) {
        this.returnData = returnData;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }
}
