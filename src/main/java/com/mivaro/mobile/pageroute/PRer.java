package com.mivaro.mobile.pageroute;

import android.content.Context;
import android.os.Bundle;

/**
 * 页面路由：认得的页面编码就打开对应页面并返回 true。
 */
public abstract class PRer {

    /**
     * @param source   where the jump comes from (0 for an in-app jump)
     * @param pageCode the page's code
     * @return true when this router opened the page
     */
    public abstract boolean route(Context context, int source, String pageCode, Bundle bundle);
}
