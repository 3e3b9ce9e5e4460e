/*
 * Holds one user's notification settings as a pair, a night-disturb record and a list of
 * per-category switches, filled by Gson or the setters and read back through the getters with no
 * logic of its own.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class CategoryDirEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null until set or present in the JSON, so callers must check it before reading anything from
     * it.
     */
    private com.mivaro.mobile.yunxin.common.bean.NightDisturbEntity nightDisturbEntity;
    /**
     * Null rather than empty when the JSON lacks the key, so iterating it needs a null check
     * first.
     */
    private java.util.List<com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity> categorySwitchEntityList;
    public com.mivaro.mobile.yunxin.common.bean.NightDisturbEntity getNightDisturbEntity() { return nightDisturbEntity; }
    public java.util.List<com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity> getCategorySwitchEntityList() { return categorySwitchEntityList; }
    public void setNightDisturbEntity(com.mivaro.mobile.yunxin.common.bean.NightDisturbEntity nightDisturbEntity) { this.nightDisturbEntity = nightDisturbEntity; }
    public void setCategorySwitchEntityList(java.util.List<com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity> categorySwitchEntityList) { this.categorySwitchEntityList = categorySwitchEntityList; }
}
