/*
 * Badge item for one tab: an id, a bitmap and a click listener. Equality compares ids only, so the
 * list lookups in SuningTabActivity.addTabStatus treat items with the same id as one entry.
 */
package com.mivaro.mobile.widget;

import android.graphics.Bitmap;
import android.view.View;

/**
 * tab角标item
 */
public class SuningTabStatus {
    private Bitmap statusImage;
    private int statusId;
    private View.OnClickListener statusListener;

    public SuningTabStatus(int statusId, Bitmap Selector, View.OnClickListener onClickListener) {
        this.statusId = statusId;
        this.statusImage = Selector;
        this.statusListener = onClickListener;
    }

    public int getStatusId() {
        return statusId;
    }

    public Bitmap getStatusImage() {
        return statusImage;
    }

    public View.OnClickListener getStatusListener() {
        return statusListener;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof SuningTabStatus)) {
            return false;
        }
        // Image and listener are ignored, so two items with id 3 are equal.
        return ((SuningTabStatus) object).statusId == statusId;
    }
}
