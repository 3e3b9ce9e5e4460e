/*
 * Wraps one row of the order picker: a boolean detail flag next to a title entity and a detail
 * entity, each with a getter and setter. Nothing here ties the flag to which of the two entities
 * is non-null, so keeping them paired is up to whoever fills the row.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** An order offered in the order picker. */
public class OrderInfoDialogEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity detailEntity;
    private boolean detail;
    private com.mivaro.mobile.yunxin.common.bean.OrderItemInfoTitleEntity titleEntity;
    public com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity getDetailEntity() { return detailEntity; }
    public boolean isDetail() { return detail; }
    public com.mivaro.mobile.yunxin.common.bean.OrderItemInfoTitleEntity getTitleEntity() { return titleEntity; }
    public void setDetail(boolean detail) { this.detail = detail; }
    public void setTitleEntity(com.mivaro.mobile.yunxin.common.bean.OrderItemInfoTitleEntity titleEntity) { this.titleEntity = titleEntity; }
    public void setDetailEntity(com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity detailEntity) { this.detailEntity = detailEntity; }
}
