/*
 * Describes a failed request: isSuccess always answers false, and the status code, error type and
 * message are set one by one after construction, then read back singly or joined into one log
 * line.
 */
package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;

public class CommonNetErrorResult implements SuningNetResult {

    /**
     * Both codes start at -1 and keep that value when their setter is never called, so -1 shows up
     * in getNerErrorInfo for an unset field.
     */
    private int statusCode = -1;
    private int errorType = -1;
    private String errorMsg;


    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public Object getData() {
        return null;
    }

    /**
     * Returns 0 regardless of statusCode and errorType, so callers need getStatusCode or
     * getErrorType for the actual codes.
     */
    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMsg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int mStatusCode) {
        this.statusCode = mStatusCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int mErrorType) {
        this.errorType = mErrorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String mErrorMsg) {
        this.errorMsg = mErrorMsg;
    }

    /**
     * Joins the three fields with commas. With only statusCode set to 500 it gives
     * "statusCode=500,errorType=-1,msg=null", since a null message is appended as the text null.
     */
    public String getNerErrorInfo() {
        StringBuffer errorLog = new StringBuffer();
        errorLog.append("statusCode=").append(statusCode);
        errorLog.append(",errorType=").append(errorType);
        errorLog.append(",msg=").append(errorMsg);
        return errorLog.toString();
    }

    @Override
    public String toString() {
        return "CommonNetErrorResult{" +
                "statusCode=" + statusCode +
                ", errorType=" + errorType +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
