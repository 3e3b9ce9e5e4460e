/*
 * Pages a fixed list of views that are already built, and each view serves as its own page key,
 * which is why isViewFromObject compares by identity.
 */
package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the expression panel, one view per page.
 */
public class FacePageAdapter extends PagerAdapter {
    private final List<View> mViewList;

    public FacePageAdapter(List<View> viewList) {
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // addView throws if the view still has a parent, so a page not yet removed is reused in
        // place; destroyItem detaches it, and the list keeps the view for the next
        // instantiateItem.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
