/*
 * Wraps one inflated layout as a tab page: a subclass names the layout resource, and the tab
 * classes attach getContentView to their own containers.
 */
package com.mivaro.mobile.components.view.tab.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

public abstract class LayoutPager implements OnPageChangedCallback {

    protected Context mContext;
    protected View mContentView;


    public LayoutPager(Context ctx) {
        mContext = ctx;
        // getLayoutResId runs inside this constructor, before subclass fields are set, so it must
        // not read subclass instance fields.
        mContentView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
    }


    public View getContentView() {
        return mContentView;
    }

    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    protected abstract int getLayoutResId();
}
