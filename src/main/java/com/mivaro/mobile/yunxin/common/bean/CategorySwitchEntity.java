/*
 * Describes one message category as a code, display name and description, with the boolean state
 * of its switch.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class CategorySwitchEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String categoryCode;
    /**
     * A primitive, so a record whose JSON has no such key, or one built by the no-argument
     * constructor and never set, reads as false rather than null.
     */
    private boolean categorySwitch;
    private String categoryName;
    private String catalogDesc;
    public String getCategoryCode() { return categoryCode; }
    public boolean isCategorySwitch() { return categorySwitch; }
    public void setCategorySwitch(boolean categorySwitch) { this.categorySwitch = categorySwitch; }
    public void setCategoryCode(String categoryCode) { this.categoryCode = categoryCode; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public void setCatalogDesc(String catalogDesc) { this.catalogDesc = catalogDesc; }
    public String getCategoryName() { return categoryName; }
    public String getCatalogDesc() { return catalogDesc; }
}
