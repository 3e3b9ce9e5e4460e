package com.mivaro.mobile.yunxin.activity.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the message centre: each page is one of the given fragments, added to the pager's
 * container when the page is first shown.
 */
public class NewsListPageAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    public NewsListPageAdapter(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public void setmFragmentList(List<Fragment> fragmentList) {
        mFragmentList = fragmentList == null ? new ArrayList<Fragment>() : fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = mFragmentList.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(container.getId(), fragment);
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pages stay added for the life of the screen.
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
