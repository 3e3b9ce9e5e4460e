/*
 * Builds a bottom tab bar on a SuningTabHost and stacks two overlay TabWidgets above it: a
 * large-image layer and a status (badge) layer, each holding one child per tab at the same index.
 * onCreate fills all three layers from getTabList in list order, and the tab-change listener
 * copies the host's current index into both overlays' selection. Showing an overlay view at an
 * index hides the main tab view there, and the clear methods show it again, so visibility plus
 * enabled state decide which layer responds. Tab switches asked for after onSaveInstanceState are
 * stored in mPreIndex and replayed in onResume. onPause and onResume pass onHide and onShow to the
 * current SuningTabFragment.
 */
package com.mivaro.mobile.widget;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.mivaro.mobile.R;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * tab页面基础Activity。
 * 底部tab之上叠加两层TabWidget：大图tab层和状态（角标）tab层。
 */
public abstract class SuningTabActivity extends SuningBaseActivity {

    private View mTabUpLine;

    /**
     * This class only looks this view up in onCreate and never uses it again; it is public so
     * other code can reach it.
     */
    public View mViewAddTabLayoutListener;
    /**
     * 底部Tab管理类
     */
    private SuningTabHost mTabHost;

    /**
     * 实现大图tab功能的TabWidget
     */
    private TabWidget mTWLarger;

    /**
     * 大图tab容器
     */
    private RelativeLayout mLayoutTabLarger;

    /**
     * 实现状态tab功能的TabWidget
     */
    private TabWidget mTWStatus;

    /**
     * 记录首页角标状态
     */
    private SparseArray<List<SuningTabStatus>> mStatusMap;

    /**
     * Order matters here: the host is set up and both overlay widgets are looked up before the
     * loop adds tabs, so the change listener and addSpecialTabView find them assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab);
        mTabUpLine = findViewById(R.id.tab_up_line);
        mLayoutTabLarger = (RelativeLayout) findViewById(R.id.rl_layout_base_tab_larger);
        mViewAddTabLayoutListener = findViewById(R.id.view_add_tab_layout_listener);
        mTabHost = (SuningTabHost) findViewById(android.R.id.tabhost);
        // Setup runs before any tab is added in the loop below.
        mTabHost.setup(this, getFragmentManager(), R.id.realtabcontent);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // The subclass hook runs first; then the tab id is turned into a position that
                // means the same tab in both overlays, because they get one child per tab in the
                // same loop order.
                onBottomTabChanged(tabId);
                int index = mTabHost.getTabIndex(tabId);
                synchronizeSpecialTab(mTWLarger, index);
                synchronizeSpecialTab(mTWStatus, index);
            }
        });

        // 去除指示分割线
        mTabHost.getTabWidget().setDividerDrawable(null);

        mTWLarger = (TabWidget) findViewById(R.id.tw_main_larger);
        // With no divider and no strip, each overlay draws only its own child views over the main
        // bar.
        mTWLarger.setDividerDrawable(null);
        mTWLarger.setStripEnabled(false);

        mTWStatus = (TabWidget) findViewById(R.id.tw_main_status);
        mTWStatus.setDividerDrawable(null);
        mTWStatus.setStripEnabled(false);

        List<SuningTab> list = getTabList();
        // A null or empty list adds no tabs, leaving every overlay empty, so the index-checked
        // methods below all return early.
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SuningTab data = list.get(i);
                mTabHost.addTab(data.getTabSpec(), data.getTabClass(), data.getArgments());
                // Adding one large and one status child per tab keeps child i of every layer
                // matched to tab i.
                addSpecialTabView(mTWLarger, i);
                addSpecialTabView(mTWStatus, i);
            }
        }
    }

    /**
     * Creates an overlay child through the overridable createLargeTabView, starts it hidden and
     * disabled, and routes its click through setCurrentTab so it obeys the save-state deferral.
     */
    private void addSpecialTabView(TabWidget tabWidget, int index) {
        /**
         * 生成叠加层tab，默认隐藏
         */
        final View child = createLargeTabView(index);
        tabWidget.addView(child);
        disabledTab(child);
        child.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setCurrentTab(index);
            }
        });
    }

    /**
     * Default overlay child is a transparent ImageButton with no padding and a fit-centre image.
     * setLargerTab and setTabStatus cast overlay children to ImageView, so an override must return
     * an ImageView.
     */
    protected View createLargeTabView(int index) {
        ImageButton img = new ImageButton(this);
        img.setPadding(0, 0, 0, 0);
        img.setBackgroundColor(0x00000000);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return img;
    }

    /**
     * Set by onSaveInstanceState and cleared in onResume; while it is true, setCurrentTab only
     * records the index.
     */
    private boolean isAfterOnSaveInstanceState;
    /**
     * Deferred tab index, or -1 when there is none; a later call overwrites it, so only the last
     * request is replayed.
     */
    private int mPreIndex = -1;
    /**
     * Set in onPause so that onResume sends onShow only after a real pause, not on the first
     * resume.
     */
    private boolean hasPaused;

    /**
     * 只能在onResume方法（及方法内调用）里执行setCurrentTab，防止tab切换造成的onResume生命周期不对称
     * 
     * Called when the activity will start interacting with the user. At this
     * point your activity is at the top of the activity stack, with user input
     * going to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isAfterOnSaveInstanceState) {
            // The flag is cleared before the replay below, so that setCurrentTab call reaches the
            // host instead of being recorded again.
            isAfterOnSaveInstanceState = false;
            if (mPreIndex >= 0) {// 记录上次需要切换的位置
                // 非本位置时做切换操作
                if (mTabHost.getCurrentTab() != mPreIndex) {
                    setCurrentTab(mPreIndex);
                    mPreIndex = -1;
                    hasPaused = false;
                    return;
                }
                // The deferred index is already current, so the record is dropped and the normal
                // onShow path below runs.
                mPreIndex = -1;
            }
        }

        if (hasPaused) {
            hasPaused = false;
            Fragment fragment = mTabHost.getCurrentTabFragment();
            if (fragment != null && fragment instanceof SuningTabFragment) {
                SuningTabFragment tab = (SuningTabFragment) fragment;
                tab.onShow();
            }
        }
    }

    /**
     * 暂停时通知当前tab的Fragment隐藏
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause so the next onResume sends onShow to whatever fragment is current then.
        hasPaused = true;
        Fragment fragment = mTabHost.getCurrentTabFragment();
        if (fragment != null && fragment instanceof SuningTabFragment) {
            SuningTabFragment tab = (SuningTabFragment) fragment;
            tab.onHide();
        }
    }

    /**
     * 保存状态之后的tab切换会延迟到onResume中执行
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here on, setCurrentTab only stores the index until onResume.
        isAfterOnSaveInstanceState = true;
    }

    /**
     * @description:设置底部主tab分割线颜色
     */
    public final void setTabUpLineColor(int color) {
        if (mTabUpLine == null) {
            return;
        }
        mTabUpLine.setBackgroundColor(color);
    }

    /**
     * @description:设置底部主tab背景色
     */
    public final void setTabBackgroundColor(int color) {
        if (mTabHost == null) {
            return;
        }
        mTabHost.setBackgroundColor(color);
    }

    /**
     * @description:设置底部主tab背景图片
     */
    public final void setTabBackgroundDrawable(Drawable drawable) {
        if (mTabHost == null) {
            return;
        }
        mTabHost.setBackgroundDrawable(drawable);
    }

    /**
     * @param height
     * @description:设置tab高度
     */
    protected final void setTabHeight(int height) {
        if (mTabHost == null) {
            return;
        }
        mTabHost.getTabWidget().getLayoutParams().height = height;
        // Example: height 100 gives overlays 120; the cast truncates, so 101 gives 121.2, stored
        // as 121.
        mTWLarger.getLayoutParams().height = (int) (height * 1.2); // 叠加层为主tab高度的1.2倍
        mTWStatus.getLayoutParams().height = (int) (height * 1.2); // 叠加层为主tab高度的1.2倍
    }

    /**
     * @description:获取Tab的高度
     */
    public final int getTabHeight() {
        if (mTabHost == null) {
            return 0;
        }
        // Returns the stored layout height, which may be a negative LayoutParams constant such as
        // WRAP_CONTENT if no pixel height was ever set.
        return mTabHost.getTabWidget().getLayoutParams().height;
    }

    /**
     * @param index
     * @description:设置主tab位置
     */
    public final void setCurrentTab(int index) {
        // Checked before the null check, so a request is recorded even while the host is missing.
        if (isAfterOnSaveInstanceState) {// 记录状态
            mPreIndex = index;
            return;
        }
        if (mTabHost == null) {
            return;
        }
        mTabHost.setCurrentTab(index);
    }

    /**
     * 底部tab切换回调，默认不处理
     */
    protected void onBottomTabChanged(String tabId) {
    }

    /**
     * 根据tabId获取tab位置
     */
    protected int getTabIndex(String tabId) {
        // Returns -1 when there is no host, the same value used for no tab.
        return mTabHost == null ? -1 : mTabHost.getTabIndex(tabId);
    }

    /**
     * Walks every child and changes selection only where it differs from the target, so state-list
     * drawables on the overlay at that index show their selected image. An index out of range,
     * such as -1, deselects every child.
     */
    private void synchronizeSpecialTab(TabWidget tabWidget, int index) {
        int childCount = tabWidget.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tabWidget.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (i == index && !child.isSelected()) {
                child.setSelected(true);
            } else if (i != index && child.isSelected()) {
                child.setSelected(false);
            }
        }
    }

    /**
     * @param index
     * @param res
     * @description:设置大图tab按钮
     */
    public void setLargerTab(int index, int res) {
        if (mTabHost == null) {
            return;
        }
        // Bounds use the large layer's child count, which matches the main bar because onCreate
        // adds to both in the same loop.
        if (index < 0 || index >= mTWLarger.getChildCount()) {
            return;
        }
        ImageView imageView = (ImageView) mTWLarger.getChildTabViewAt(index);
        enabledTab(imageView);// 可用
        imageView.setImageResource(res);
        // 选中时设置选中
        if (index == mTabHost.getCurrentTab()) {
            mTWLarger.setCurrentTab(index);
        }

        // 原有tab失效
        View oldTabContentView = mTabHost.getTabWidget().getChildTabViewAt(index);
        disabledTab(oldTabContentView);
    }

    /**
     * @param index
     * @param bmPressed
     * @param bmNormal
     * @description:设置大图tab按钮
     */
    public void setLargerTab(int index, Bitmap bmPressed, Bitmap bmNormal) {
        if (mTabHost == null) {
            return;
        }
        if (index < 0 || index >= mTWLarger.getChildCount()) {
            return;
        }
        ImageView imageView = (ImageView) mTWLarger.getChildTabViewAt(index);
        enabledTab(imageView);// 可用

        // The pressed bitmap serves both the selected and pressed states through
        // getStateListDrawable.
        SuningDrawable pressed = new SuningDrawable(this.getResources(), bmPressed);
        SuningDrawable normal = new SuningDrawable(this.getResources(), bmNormal);
        imageView.setImageDrawable(getStateListDrawable(pressed, normal));
        // 选中时设置选中
        if (index == mTabHost.getCurrentTab()) {
            mTWLarger.setCurrentTab(index);
        }

        // 原有tab失效
        View oldTabContentView = mTabHost.getTabWidget().getChildTabViewAt(index);
        disabledTab(oldTabContentView);
    }

    /**
     * @param index
     * @param status
     * @description:添加状态方图
     */
    public void addTabStatus(int index, SuningTabStatus status) {
        // Only stores the status; nothing is shown until setTabStatus is called with its id. A
        // status equal by id replaces the stored one and moves to the end: [A(1), B(2)] plus A'(1)
        // gives [B, A'].
        if (status == null) {
            return;
        }
        if (index < 0 || index >= mTWStatus.getChildCount()) {
            return;
        }
        if (mStatusMap == null) {
            mStatusMap = new SparseArray<List<SuningTabStatus>>();
        }

        List<SuningTabStatus> list = mStatusMap.get(index);
        if (list == null) {
            list = new ArrayList<SuningTabStatus>();
        }
        if (list.contains(status)) {
            list.remove(list.indexOf(status));
        }
        list.add(status);
        // The put is needed because the list may have just been created.
        mStatusMap.put(index, list);
    }

    /**
     *
     * @param index
     * @param status
     * @description:设置状态方图
     */
    public void setTabStatus(int index, SuningTabStatus status) {
        if (status == null) {
            return;
        }
        // Only the id is used, so the stored status with that id supplies the image and listener,
        // not this object.
        this.setTabStatus(index, status.getStatusId());
    }

    /**
     * @param index
     * @param statusId
     * @description:设置状态方图
     */
    public void setTabStatus(int index, int statusId) {
        // Needs a prior addTabStatus for this index. The first stored status with a matching id is
        // shown, and its listener replaces the tab-switch click listener set in addSpecialTabView.
        // clearStatusTab and deleteStatusTab later set that listener to null.
        if (mTabHost == null) {
            return;
        }
        if (mStatusMap == null || mTWStatus == null) {
            return;
        }
        if (index < 0 || index >= mTWStatus.getChildCount()) {
            return;
        }
        List<SuningTabStatus> list = mStatusMap.get(index);
        if (list == null) {
            return;
        }
        for (SuningTabStatus status : list) {
            if (status == null || status.getStatusId() != statusId) {
                continue;
            }
            ImageView img = (ImageView) mTWStatus.getChildTabViewAt(index);
            enabledTab(img);// tab可用

            img.setImageDrawable(new SuningDrawable(this.getResources(), status.getStatusImage()));
            img.setOnClickListener(status.getStatusListener());

            // 原有tab失效
            View oldTabContentView = mTabHost.getTabWidget().getChildTabViewAt(index);
            disabledTab(oldTabContentView);
            return;
        }
    }

    /**
     * @param index
     * @return View tabView 获取首页大图tab对应位置的tab view
     */
    protected final View getLargeTabContentView(int index) {
        // Returns null for an index outside the large layer.
        if (index < 0 || index >= mTWLarger.getChildCount()) {
            return null;
        }
        return mTWLarger.getChildTabViewAt(index);
    }

    /**
     * @param index
     * @return 获取状态tab对应位置的tab view
     */
    public final View getStatusTabContentView(int index) {
        if (index < 0 || index >= mTWStatus.getChildCount()) {
            return null;
        }
        return mTWStatus.getChildTabViewAt(index);
    }

    /**
     * @param index
     * @param drawable
     * @description:设置主tab按钮
     */
    protected void setTab(int index, Drawable drawable) {
        // The main view is enabled even when it is not an ImageView; only an ImageView gets the
        // new drawable. The large overlay at this index is then hidden, while the status overlay
        // is left as it is.
        if (mTabHost == null) {
            return;
        }
        View tabView = getTabContentView(index);
        if (tabView != null) {
            enabledTab(tabView);// 可用
        }

        if (tabView == null || !(tabView instanceof ImageView)) {
            return;
        }

        ImageView imgGroup = (ImageView) tabView;
        imgGroup.setImageDrawable(drawable);
        // Applies the current index to the host again when the changed tab is the selected one.
        if (index == mTabHost.getCurrentTab()) {
            mTabHost.setCurrentTab(index);
        }

        // 隐藏原有大图tab
        setLargerTabEnabled(index, false);
    }

    /**
     * @param index
     * @param bmPressed
     * @param bmNormal
     * @description:设置主tab按钮
     */
    protected void setTab(int index, Bitmap bmPressed, Bitmap bmNormal) {
        if (mTabHost == null) {
            return;
        }
        View tabView = getTabContentView(index);
        if (tabView != null) {
            enabledTab(tabView);// 可用
        }

        if (tabView == null || !(tabView instanceof ImageView)) {
            return;
        }

        SuningDrawable pressed = new SuningDrawable(this.getResources(), bmPressed);
        SuningDrawable normal = new SuningDrawable(this.getResources(), bmNormal);

        ImageView imgGroup = (ImageView) tabView;
        imgGroup.setImageDrawable(getStateListDrawable(pressed, normal));
        if (index == mTabHost.getCurrentTab()) {
            mTabHost.setCurrentTab(index);
        }

        // 隐藏原有大图tab
        setLargerTabEnabled(index, false);
    }

    /**
     * @param index
     * @param res
     * @description:设置主tab按钮
     */
    public void setTab(int index, int res) {
        if (mTabHost == null) {
            return;
        }
        View tabView = getTabContentView(index);
        if (tabView != null) {
            enabledTab(tabView);// 可用
        }

        if (tabView == null || !(tabView instanceof ImageView)) {
            return;
        }

        ImageView imgGroup = (ImageView) tabView;
        imgGroup.setImageResource(res);
        if (index == mTabHost.getCurrentTab()) {
            mTabHost.setCurrentTab(index);
        }

        // 隐藏原有大图tab
        setLargerTabEnabled(index, false);
    }

    /**
     * @param index
     * @param enabled
     * @description:设置大图tab是否可用
     */
    protected void setLargerTabEnabled(int index, boolean enabled) {
        // Unlike setLargerTab, enabling here leaves the main view at the index visible as well.
        if (index < 0 || index >= mTWLarger.getChildCount()) {
            return;
        }
        View tabView = mTWLarger.getChildTabViewAt(index);
        if (enabled) {
            enabledTab(tabView);
        } else {
            disabledTab(tabView);
        }
    }

    /**
     * @param index
     * @param enabled
     * @description:设置状态tab是否可用
     */
    protected void setStatusTabEnabled(int index, boolean enabled) {
        if (index < 0 || index >= mTWStatus.getChildCount()) {
            return;
        }
        View tabView = mTWStatus.getChildTabViewAt(index);
        if (enabled) {
            enabledTab(tabView);
        } else {
            disabledTab(tabView);
        }
    }

    /**
     * @param index
     * @param enabled
     * @description:设置主tab是否可用
     */
    protected void setTabEnabled(int index, boolean enabled) {
        if (mTabHost == null) {
            return;
        }
        TabWidget tabWidget = mTabHost.getTabWidget();
        if (index < 0 || index >= tabWidget.getChildCount()) {
            return;
        }
        View tabView = tabWidget.getChildTabViewAt(index);
        if (enabled) {
            enabledTab(tabView);
        } else {
            disabledTab(tabView);
        }
    }

    /**
     * 创建一个状态list列表，选中态和按下态使用同一资源，其余为默认状态。
     *
     * @param pressedResource
     *            按下态资源
     * @param normalResource
     *            默认状态
     * @return 状态资源选择器
     */
    protected static Drawable getStateListDrawable(Drawable pressedResource, Drawable normalResource) {
        // StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state, so the normal entry must come last. Example: a selected view matches the
        // first entry and shows the pressed drawable.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, pressedResource);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedResource);
        stateListDrawable.addState(new int[] {}, normalResource);
        return stateListDrawable;
    }

    /**
     * @param index
     * @description:清空大图tab
     */
    public final void clearLargerTab(int index) {
        // Hides the large overlay and shows the main view again; the overlay image and the status
        // layer are left as they are.
        if (mTabHost == null) {
            return;
        }
        if (index < 0 || index >= mTWLarger.getChildCount()) {
            return;
        }
        // 前面大图tab失效
        View tempLargerTabView = mTWLarger.getChildTabViewAt(index);
        disabledTab(tempLargerTabView);
        // 显示后面主tab
        View tempSmallTabView = mTabHost.getTabWidget().getChildTabViewAt(index);
        enabledTab(tempSmallTabView);
    }

    /**
     * @param index
     * @description:清空状态tab
     */
    public final void clearStatusTab(int index) {
        if (mTabHost == null) {
            return;
        }
        if (index < 0 || index >= mTWStatus.getChildCount()) {
            return;
        }

        // Statuses stored in mStatusMap are kept, so setTabStatus can show this index again later.
        View view = mTWStatus.getChildTabViewAt(index);
        disabledTab(view);// 设置不可见

        view.setOnClickListener(null);

        // 显示后面主tab
        View tempSmallTabView = mTabHost.getTabWidget().getChildTabViewAt(index);
        enabledTab(tempSmallTabView);
    }

    /**
     * @param index
     * @description:删除状态tab
     */
    public final void deleteStatusTab(int index) {
        if (mTabHost == null) {
            return;
        }
        if (index < 0 || index >= mTWStatus.getChildCount()) {
            return;
        }

        if (mStatusMap != null) {
            // Storing null makes setTabStatus return early for this index, and the next
            // addTabStatus starts a new list.
            mStatusMap.put(index, null);
        }

        View view = mTWStatus.getChildTabViewAt(index);
        disabledTab(view);// 设置不可见

        // 删除事件
        view.setOnClickListener(null);

        // 显示后面主tab
        View tempSmallTabView = mTabHost.getTabWidget().getChildTabViewAt(index);
        enabledTab(tempSmallTabView);
    }

    /**
     * @description:清除所有状态保存
     */
    public final void clearAllTabStatus() {
        // Clears only the stored statuses; overlay views already shown stay as they are.
        if (mStatusMap != null) {
            mStatusMap.clear();
        }
    }

    private void enabledTab(View view) {
        // VISIBLE with enabled; disabledTab uses INVISIBLE rather than GONE, so hidden children
        // keep their space and positions stay aligned across all three layers.
        view.setVisibility(View.VISIBLE);
        view.setEnabled(true);
    }

    private void disabledTab(View view) {
        view.setVisibility(View.INVISIBLE);
        view.setEnabled(false);
    }

    /**
     * @param index
     * @return ImageButton tabUI，非ImageButton时返回null
     * @description:根据index获取tab UI
     */
    public ImageButton getTabView(int index) {
        // Returns null when the index is out of range or the main view is not an ImageButton.
        View view = getTabContentView(index);
        if (view == null || !(view instanceof ImageButton)) {
            return null;
        }
        return (ImageButton) view;
    }

    /**
     * @param index
     * @return View tabView
     * @description:根据index获取tab
     */
    protected final View getTabContentView(int index) {
        if (mTabHost == null) {
            return null;
        }
        TabWidget tabWidget = mTabHost.getTabWidget();
        if (index < 0 || index >= tabWidget.getChildCount()) {
            return null;
        }
        return tabWidget.getChildTabViewAt(index);
    }

    /**
     * @param index
     * @param resId
     * @param cls
     * @param args
     * @description:更新Tab
     */
    public void updateTab(int index, int resId, Class<?> cls, Bundle args) {
        // Does nothing unless the main view at the index is an ImageButton; its image is set
        // before the host updates that tab.
        if (isFinishing()) {
            return;
        }
        if (mTabHost == null) {
            return;
        }

        ImageButton tabView = getTabView(index);
        if (tabView == null) {
            return;
        }
        tabView.setImageResource(resId);
        mTabHost.updateTab(index, cls, args);
    }

    /**
     * @param tag
     * @description:设置当前选择的tab
     */
    protected final void setCurrentTabByTag(String tag) {
        if (mTabHost == null) {
            return;
        }
        mTabHost.setCurrentTabByTag(tag);
    }

    /**
     * @return tab位置值
     * @description:获取tab位置
     */
    public final int getCurrentTab() {
        return mTabHost == null ? -1 : mTabHost.getCurrentTab();
    }

    /**
     * @return tab的tag
     * @description:获取当前tab的tag
     */
    public String getCurrentTabTag() {
        // Gives an empty string, not null, when there is no host.
        return mTabHost == null ? "" : mTabHost.getCurrentTabTag();
    }

    /**
     * @return 当前tab绑定的Fragment
     * @description:获取当前tab绑定的Fragment
     */
    protected final Fragment getCurrentFragment() {
        return mTabHost == null ? null : mTabHost.getCurrentTabFragment();
    }

    /**
     * 创建TabSpec
     */
    protected TabHost.TabSpec createTabSpec(String tag) {
        return mTabHost == null ? null : mTabHost.newTabSpec(tag);
    }

    /**
     * 设置tab切换的前置拦截，在tab切换之前执行
     *
     */
    protected void setOnPreTabChangedListener(SuningTabHost.OnPreTabChangeListener callback) {
        if (mTabHost == null) {
            return;
        }
        mTabHost.setOnPreTabChangedListener(callback);
    }

    /**
     * @description:获取tab数据源方法，在onCreate中添加tab时调用
     * @return List<SuningTab>
     */
    protected abstract List<SuningTab> getTabList();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed on to the host after the base class has handled it.
        mTabHost.performActivityResult(requestCode, resultCode, data);
    }

    public SuningTabHost getSuningTabHost() {
        return mTabHost;
    }

    public RelativeLayout getTabLarger() {
        return mLayoutTabLarger;
    }
}
