package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** A goods link found in a message and the product projection fetched for it. */
public class GoodsShadowResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String requestUrl;
    public boolean isRequest;
    public boolean requestResult;
    public ProductEntity resultEntity;
}
