/*
 * Maps each biz type to its IBusiness in a ConcurrentHashMap, so registration and lookup can run
 * on different threads.
 */
package com.mivaro.mobile.yunxin.common.service.biz;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Looks up the business that handles a biz type. */
public class MsgBizProvider {
    private final Map<String, IBusiness> businesses = new ConcurrentHashMap<>();

    public void addBusiness(IBusiness business) {
        if (business != null && business.getBizType() != null) {
            // A second business with the same type replaces the first. A null business or null
            // type is skipped, and looking up a null type returns null.
            businesses.put(business.getBizType(), business);
        }
    }

    public IBusiness getBusiness(String bizType) {
        return bizType == null ? null : businesses.get(bizType);
    }
}
