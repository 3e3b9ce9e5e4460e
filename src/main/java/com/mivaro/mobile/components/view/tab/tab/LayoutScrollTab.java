/*
 * Puts each layout page in its own inner scroll view inside a shared root, under one outer scroll
 * view, so content scrolls in two stages. bindLayouts must run before bindOutScrollView, which
 * links and sizes the inner views that bindLayouts built. Tab changes swap which inner view is
 * visible, and setAutoChangeAlphaView fades chosen views in as the outer view scrolls toward its
 * edge.
 */
package com.mivaro.mobile.components.view.tab.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.pager.LayoutPager;
import com.mivaro.mobile.components.view.tab.view.InScrollView;
import com.mivaro.mobile.components.view.tab.view.OutScrollView;

public class LayoutScrollTab extends BaseTab<LayoutPager> {

    private ViewGroup mRoot;
    private OutScrollView mOutScrollView;
    private InScrollView[] mInScrollViews;

    private Context mCtx;

    public LayoutScrollTab(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Inner views fill their viewport and show no fading edge, scroll bar or over-scroll, and each
     * starts GONE. A null or empty list changes nothing.
     */
    public LayoutScrollTab bindLayouts(ViewGroup root, LayoutPager... pagers) {
        if (pagers == null || pagers.length == 0) return this;
        mRoot = root;

        int size = pagers.length;
        mInScrollViews = new InScrollView[size];

        for (int i = 0; i < size; i++) {
            mInScrollViews[i] = new InScrollView(root.getContext());
            mInScrollViews[i].setFadingEdgeLength(0);
            mInScrollViews[i].setFillViewport(true);
            mInScrollViews[i].setVerticalScrollBarEnabled(false);
            mInScrollViews[i].setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
            root.addView(mInScrollViews[i]);
            // The page view has no parent from inflation, so width MATCH_PARENT and height
            // WRAP_CONTENT let it grow taller than the inner viewport.
            pagers[i].getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mInScrollViews[i].addView(pagers[i].getContentView());
            mInScrollViews[i].setVisibility(View.GONE);
            mPageList.add(pagers[i]);
        }
        return this;
    }

    private int screenHeight;

    public LayoutScrollTab bindOutScrollView(final OutScrollView outScrollView, final ViewGroup tab, final View offSetVew) {

        if (screenHeight == 0) {
            DisplayMetrics dm;              //初始化尺寸参数对象
            dm = mCtx.getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels;
        }
        this.mOutScrollView = outScrollView;
        outScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        int size = mPageList.size();
        for (int i = 0; i < size; i++) {
            mInScrollViews[i].setOutScrollView(outScrollView);
            final int index = i;
            // Posted so that sizes and screen positions are read after layout. Each inner view
            // gets the screen height left below the outer view's top, minus the tab bar and the
            // optional offset view.
            outScrollView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = mInScrollViews[index].getLayoutParams();
                    int location[] = new int[2];
                    outScrollView.getLocationOnScreen(location);
                    int outScrollY = location[1];
                    int tabH = tab.getHeight();
                    params.height = screenHeight - (tabH + outScrollY);
                    if (offSetVew != null)
                        params.height -= offSetVew.getHeight();
                    // The edge is how much taller the inner view is than the root, which is the
                    // distance the outer view scrolls through. For example, screen 1920, outer top
                    // 80, tab 120 and offset 100 give a height of 1620, and a 1200 px root gives
                    // 420.
                    outScrollView.setScrollEdge(params.height - mRoot.getHeight());
                    mInScrollViews[index].setLayoutParams(params);
                }
            });
        }
        return this;
    }


    public LayoutScrollTab setAutoChangeAlphaView(final View... views) {
        OutScrollView.OnOutScrollChangedListener onOutScrollChangedListener = new OutScrollView.OnOutScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int scrollEdge) {
                double yRate;
                // Clamps the ratio to 0..1. With edge 300, t 150 gives 0.5, t 400 gives 1, and t 0
                // gives 0.
                if (t > scrollEdge)
                    yRate = 1;
                else if (t > 0)
                    yRate = t * 1.0 / scrollEdge;
                else yRate = 0.0;
                changeViewAlpha(yRate, views);
            }
        };
        mOutScrollView.addOnScrollChangedListener(onOutScrollChangedListener);
        // Views start transparent before any scroll happens.
        changeViewAlpha(0, views);
        return this;
    }

    private void changeViewAlpha(double yRate, View... views) {
        // A yRate of 0.5 gives 127, because the cast drops the fraction of 127.5.
        int alpah = (int) (255 * yRate);
        for (View view : views) {
            // Containers fade only their background, so their children stay opaque, while other
            // views fade as a whole.
            if (view instanceof ViewGroup) {
                Drawable drawable = view.getBackground();
                drawable.setAlpha(alpah);
                view.setBackgroundDrawable(drawable);
            } else
                view.setAlpha((float) yRate);
        }
    }

    @Override
    protected void updateUi(int index) {
        super.updateUi(index);
        if (mPreiveIndex >= 0) {
            mInScrollViews[mPreiveIndex].setVisibility(View.GONE);
        }

        if (mCurrentIndex >= 0) {
            mInScrollViews[mCurrentIndex].setVisibility(View.VISIBLE);
        }
    }
}
