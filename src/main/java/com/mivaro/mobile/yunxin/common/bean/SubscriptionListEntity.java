/*
 * Holds one subscription account from a list response: code, name, logo and description as
 * strings, plus an int category. It has only getters, so values arrive only through
 * reflection-based parsing or Java deserialization.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class SubscriptionListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String subscriptionCode;
    private String subscriptionName;
    private String subscriptionLogo;
    private String subscriptionDesc;
    /**
     * An int, so a missing category reads as 0.
     */
    private int categoryType;
    public String getSubscriptionCode() { return subscriptionCode; }
    public String getSubscriptionName() { return subscriptionName; }
    public String getSubscriptionLogo() { return subscriptionLogo; }
    public String getSubscriptionDesc() { return subscriptionDesc; }
    public int getCategoryType() { return categoryType; }
}
