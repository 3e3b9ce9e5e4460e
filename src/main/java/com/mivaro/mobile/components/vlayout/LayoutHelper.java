/*
 * Describes one section of the virtual list by its item count and assigned start position, and
 * answers whether a position falls inside it.
 */
package com.mivaro.mobile.components.vlayout;

/**
 * 虚拟布局中一段连续条目的布局描述：它占有的条目数和在整个列表中的范围。
 */
public class LayoutHelper {

    private int itemCount;
    /**
     * -1 marks an unplaced section, which isInRange rejects for every position.
     */
    private int startPosition = -1;

    public LayoutHelper() {
    }

    public LayoutHelper(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /** First adapter position of this section, -1 before the manager laid it out. */
    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Package-private so only the layout manager in this package assigns it.
     */
    void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public boolean isInRange(int position) {
        // Half-open range: start 5 with count 3 matches 5, 6 and 7 but not 8.
        return startPosition >= 0 && position >= startPosition && position < startPosition + itemCount;
    }
}
