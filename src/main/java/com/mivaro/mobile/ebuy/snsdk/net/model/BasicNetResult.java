/*
 * Immutable-success result that carries data, an optional data type and error details. Passing a
 * SuningNetError as data copies its type and message into the error fields.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * 结果的基本实现：成功标志加数据；失败时可带错误码和错误信息。
 */
public class BasicNetResult implements SuningNetResult {

    private final boolean success;
    private Object data;
    private int dataType;
    private int errorCode;
    private String errorMessage;

    public BasicNetResult(boolean success) {
        this.success = success;
    }

    /**
     * When data is a SuningNetError, errorCode takes its errorType, for example ERROR_TIMEOUT (2),
     * and errorMessage takes its message. The error stays in data too.
     */
    public BasicNetResult(boolean success, Object data) {
        this.success = success;
        this.data = data;
        if (data instanceof SuningNetError) {
            SuningNetError error = (SuningNetError) data;
            this.errorCode = error.errorType;
            this.errorMessage = error.getMessage();
        }
    }

    /**
     * Failure with no data. Data is null and dataType is 0.
     */
    public BasicNetResult(int errorCode, String errorMessage) {
        this.success = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Runs the two-argument constructor first, so the error-copy rule applies, then sets dataType.
     */
    public BasicNetResult(boolean success, int dataType, Object data) {
        this(success, data);
        this.dataType = dataType;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
