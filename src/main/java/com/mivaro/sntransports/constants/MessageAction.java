/*
 * Two int result codes that mark a fetch as succeeded (1) or failed (2).
 */
package com.mivaro.sntransports.constants;

/**
 * 消息处理结果常量值
 */
public class MessageAction {
    public static final int GET_SUCCESS = 1;
    public static final int GET_FAIL    = 2;
}
