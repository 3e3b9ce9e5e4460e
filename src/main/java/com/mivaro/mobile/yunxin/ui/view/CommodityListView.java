package com.mivaro.mobile.yunxin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of projected products inside a message row: it takes the height of all its items and
 * does not scroll itself.
 */
public class CommodityListView extends ListView {

    public CommodityListView(Context context) {
        super(context);
    }

    public CommodityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
