/*
 * Carries pre-sale chat parameters as public fields on top of the base fields; prices and ids are
 * kept as strings, not numbers.
 */
package com.mivaro.mobile.base.chat.model;

/**
 * 售前咨询需要传递的参数。
 */
public class PreSaleInfo extends SaleBaseInfo {
    public String shopCode;
    public String shopName;
    /** 是否联营 */
    public boolean isLy;
    public String factorySendFlag;
    public String b2cGroupId;
    /** 会话组 */
    public String groupmember;
    public String classCode;
    public String productUrl;
    public String productId;
    public String productType;
    public String goodsName;
    public String goodsPrice;
    public String brandId;
}
