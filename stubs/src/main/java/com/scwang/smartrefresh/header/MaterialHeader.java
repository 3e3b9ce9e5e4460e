// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.header.MaterialHeader), not served by Maven
// Central: a plain progress indicator the refresh layout shows while it refreshes.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MaterialHeader extends ProgressBar {
    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
