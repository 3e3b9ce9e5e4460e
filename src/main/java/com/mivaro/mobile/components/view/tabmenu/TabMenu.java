/*
 * Implements a horizontally scrolling row of tabs. initView inflates a container and finds its
 * scroll view and inner row. setData rebuilds the row from a MenuItem list: it builds each tab
 * through the factory, routes clicks to select and then to the outside listener, and selects the
 * first tab. select updates every tab's state and queues a handler message that scrolls the chosen
 * tab to the left edge. The factory and style are read only while tabs are built, so set them
 * before setData.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.mobile.components.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * TabMenu
 * <p/>
 * 可横向滚动的导航栏
 */
public class TabMenu extends LinearLayout {


    /**
     * 布局
     */
    LinearLayout mLinearLayout;

    /**
     * 点击事件回调
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * 滚动条
     */
    HorizontalScrollView mHorizontalScrollView;

    private static final int MSG_SCROLL_TITLE_TWO = 1002;

    /**
     * The handler is static and holds the menu weakly, so a queued message does not keep the view
     * alive. A message handled after the view is collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<TabMenu> mActivity;

        MyHandler(TabMenu activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TabMenu theActivity = mActivity.get();
            if (theActivity == null) {
                return;
            }
            if (msg.what == MSG_SCROLL_TITLE_TWO) {
                // obj holds the boxed Integer that scrollViewToIndex stored.
                int index = (int) msg.obj;
                // The offset is the sum of the widths of the tabs before index. For example, with
                // widths 80, 120 and 100 and index 2, the offset is 200, so tab 2 starts at the
                // left edge.
                int childWidth = theActivity.getChildWidthTwo(index);
                if (theActivity.mHorizontalScrollView != null) {
                    theActivity.mHorizontalScrollView.smoothScrollTo(childWidth, 0);
                }
            }
        }
    }

    private MyHandler mHandler;

    /**
     * Item风格编辑工厂
     */
    private ItemStyleFactory mFactory;

    /**
     * Item 风格
     */
    private int mItemStyle;

    public TabMenu(Context context) {
        super(context);
        initView();
    }

    public TabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        addView(View.inflate(getContext(), R.layout.cpt_common_menu_title_all, null), layoutParams);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.common_title_scroll_tab);
        mLinearLayout = (LinearLayout) findViewById(R.id.common_title_menu_layout);
        mHandler = new MyHandler(this);

    }


    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 设置风格
     */
    public void setStyle(int style) {

        this.mItemStyle = style;
    }

    /**
     * 设置Item风格的工厂
     */
    public void setItemStyleFactory(ItemStyleFactory factory) {
        this.mFactory = factory;
    }


    /**
     * 设置数据
     */
    public void setData(List<MenuItem> menuItemList) {

        // A null or empty list returns early and keeps the current tabs.
        if (menuItemList == null) return;

        int totalCount = menuItemList.size();

        if (totalCount < 1) return;


        MenuItem menuItem;

        if (mLinearLayout != null) {
            // Old tabs are cleared so that a second call replaces the row instead of appending to
            // it.
            mLinearLayout.removeAllViews();
        }

        for (int i = 0; i < totalCount; i++) {

            menuItem = menuItemList.get(i);

            if (mFactory == null) {

                // If no factory was set, the default factory is created and kept for later calls.
                mFactory = new ItemStyleFactory();
            }

            MenuItemView itemView = mFactory.buildMenuView(getContext(), mItemStyle);

            // The index and item must be set before buildView, because buildView reads the item to
            // fill in the title.
            itemView.setIndex(i);
            itemView.setMenuItem(menuItem);
            itemView.buildView();


            // A click first updates the selection and scroll position, then passes the same index
            // and view to the outside listener.
            itemView.setmOnMenuTabClick(new OnMenuItemClick() {

                @Override
                public void selectTab(int index, MenuItemView menuItemView) {
                    TabMenu.this.select(index);

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.selectTab(index, menuItemView);
                    }

                }
            });


            mLinearLayout.addView(itemView, i);
        }

        // The first tab is selected after every rebuild.
        select(0);
    }


    /**
     * 选中Item
     */
    public void select(int index) {

        MenuItemView menuItemView;
        // Every child is cast to MenuItemView, so the row must hold only tabs added by setData.
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            menuItemView = (MenuItemView) mLinearLayout.getChildAt(i);
            if (index == i) {
                menuItemView.onSelectChanged(true);
            } else {
                menuItemView.onSelectChanged(false);
            }
        }
        scrollViewToIndex(index);
    }


    private int getChildWidthTwo(int index) {
        int childWidth = 0;
        MenuItemView menuItemView;
        for (int i = 0; i < index; i++) {
            menuItemView = (MenuItemView) mLinearLayout.getChildAt(i);
            childWidth += menuItemView.getWidth();
        }
        return childWidth;
    }

    private void scrollViewToIndex(int index) {
        // The scroll is sent as a message rather than done here, so the widths are read when the
        // handler runs, after select returns.
        Message message = new Message();
        message.obj = index;
        message.what = MSG_SCROLL_TITLE_TWO;
        mHandler.sendMessage(message);
    }
}
