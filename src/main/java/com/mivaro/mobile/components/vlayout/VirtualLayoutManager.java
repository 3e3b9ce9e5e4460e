/*
 * Lays out the list linearly while tracking sections that split adapter positions in order;
 * setLayoutHelpers assigns each section its start, and lookups then find the section owning a
 * position.
 */
package com.mivaro.mobile.components.vlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 虚拟布局的 LayoutManager：列表由若干段（LayoutHelper）组成，各段依次排列，整体按线性布局。
 */
public class VirtualLayoutManager extends LinearLayoutManager {

    private final List<LayoutHelper> mHelpers = new ArrayList<LayoutHelper>();

    public VirtualLayoutManager(Context context) {
        super(context);
    }

    public VirtualLayoutManager(Context context, int orientation) {
        // reverseLayout is false, so items run from start to end.
        super(context, orientation, false);
    }

    /** Replaces the sections; each starts where the one before it ends. */
    public void setLayoutHelpers(List<LayoutHelper> helpers) {
        mHelpers.clear();
        if (helpers != null) {
            // Running total of counts. Example: counts 2, 0 and 3 give starts 0, 2 and 2; the
            // empty section matches no position.
            int start = 0;
            for (LayoutHelper helper : helpers) {
                helper.setStartPosition(start);
                start += helper.getItemCount();
                mHelpers.add(helper);
            }
        }
        // Requests a layout so the new section map applies on the next pass.
        requestLayout();
    }

    public List<LayoutHelper> getLayoutHelpers() {
        // Read-only view; changes go through setLayoutHelpers so starts stay consistent.
        return Collections.unmodifiableList(mHelpers);
    }

    /** The section that holds position, or null. */
    public LayoutHelper findLayoutHelperByPosition(int position) {
        // Linear scan in section order; with non-negative counts ranges cannot overlap, and
        // positions past the last section return null.
        for (LayoutHelper helper : mHelpers) {
            if (helper.isInRange(position)) {
                return helper;
            }
        }
        return null;
    }
}
