/*
 * Contract of a processed task result: the success flag, the typed data and the error code and
 * message.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * 网络任务处理后的结果。
 */
public interface SuningNetResult {

    boolean isSuccess();

    int getDataType();

    Object getData();

    int getErrorCode();

    String getErrorMessage();
}
