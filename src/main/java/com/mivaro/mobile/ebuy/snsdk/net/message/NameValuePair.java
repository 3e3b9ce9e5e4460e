/*
 * Read-only view of a named request parameter whose value may be null.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * 请求参数的名称/值对。
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
