/*
 * Feeds a list of layout pages to a ViewPager, using each page's content view itself as the page
 * key.
 */
package com.mivaro.mobile.components.view.tab.tab;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.components.view.tab.pager.LayoutPager;

import java.util.List;

/**
 * 把布局页面交给 ViewPager 的适配器。
 */
public class LayoutViewPagerChangeAdapter extends PagerAdapter {

    private final List<LayoutPager> mPageList;

    public LayoutViewPagerChangeAdapter(List<LayoutPager> pageList) {
        this.mPageList = pageList;
    }

    @Override
    public int getCount() {
        // A null list yields an empty pager instead of failing.
        return mPageList == null ? 0 : mPageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPageList.get(position).getContentView();
        // Added only when detached, since adding a view that already has a parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view but keeps it in its page, so the same view can be added again later.
        container.removeView((View) object);
    }
}
