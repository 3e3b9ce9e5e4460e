/*
 * Serializable holder for a courier label's name and its use count, both kept as strings.
 */
package com.mivaro.mobile.bean.community;

import java.io.Serializable;

public class CourierLabel implements Serializable {
    private String labelName;
    private String useCount;

    public CourierLabel() {
    }

    /**
     * Package-private, so only classes in this package can set both values at construction.
     */
    CourierLabel(String labelName, String useCount, int labelId, String labelScoreType) {
        this.labelName = labelName;
        this.useCount = useCount;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getUseCount() {
        return useCount;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }

}
