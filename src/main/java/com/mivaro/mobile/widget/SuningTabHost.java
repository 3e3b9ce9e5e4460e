/*
 * Hosts tabs whose pages are fragments shown in one container view. Each added tab gets an empty
 * placeholder view for TabHost and a TabInfo holding its fragment class, arguments and, once
 * shown, its fragment. setup must be called first: it stores the context, fragment manager and
 * container id and makes this host its own tab-change listener. A switch goes through
 * setCurrentTab, where an optional pre-listener may veto it, then onTabChanged, which in one
 * transaction detaches the last tab's fragment and attaches or creates the new one, and only then
 * calls the outside listener. mLastTab is the state these methods share.
 */
package com.mivaro.mobile.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 以 Fragment 为标签页的 TabHost：切换标签时把上一个标签的 Fragment 分离，
 * 把当前标签的 Fragment 加入（或重新附着到）内容容器。布局里需要 android:id/tabs 和 android:id/tabcontent。
 */
public class SuningTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * In the order added, so a tab's index here matches its TabHost index.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    private OnPreTabChangeListener mOnPreTabChangeListener;
    /**
     * The tab whose fragment is currently attached; null until the first switch.
     */
    private TabInfo mLastTab;
    private boolean mAttached;

    static final class TabInfo {
        final String tag;
        Class<?> clss;
        Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * TabHost needs content for every spec; a zero-size empty view fills that role while the real
     * page is the fragment in the container.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public SuningTabHost(Context context) {
        super(context, null);
    }

    public SuningTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before addTab and updateTab, which use the context and fragment manager
     * stored here.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Calls super directly because this class's setOnTabChangedListener only stores the
        // outside listener.
        super.setOnTabChangedListener(this);
    }

    /** Asked before each switch; it may stop the switch. */
    public interface OnPreTabChangeListener {
        /** @return true to keep the current tab */
        boolean onPreTabChange(int currentIndex, int newIndex);
    }

    public void setOnPreTabChangedListener(OnPreTabChangeListener listener) {
        mOnPreTabChangeListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        // The pre-listener is asked only when the index actually changes; returning true keeps the
        // current tab, and reselecting the current tab always goes through.
        if (mOnPreTabChangeListener != null && index != getCurrentTab()
                && mOnPreTabChangeListener.onPreTabChange(getCurrentTab(), index)) {
            return;
        }
        super.setCurrentTab(index);
    }

    /** Hands an activity result to the current tab's fragment. */
    public void performActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Does nothing when no tab has been shown yet or the current tab has no fragment.
        Fragment fragment = getCurrentTabFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        // Stores the listener to be called after the fragment switch; this host stays TabHost's
        // listener.
        mOnTabChangeListener = listener;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Any content the caller set on the spec is replaced by the placeholder factory.
        tabSpec.setContent(new DummyTabFactory(mContext));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        if (mFragmentManager != null) {
            // After the activity is re-created, the manager may still hold this tab's fragment
            // under the same tag; detaching it keeps only the current tab visible, and a later
            // switch reattaches it instead of creating a new one.
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commitAllowingStateLoss();
            }
        }
        mTabs.add(info);
        addTab(tabSpec);
        // Runs the switch for the first tab unless one has already set mLastTab; doTabChanged
        // ignores a tab that is already current, so a repeated call does nothing.
        if (mTabs.size() == 1 && mLastTab == null) {
            // the first tab is current as soon as it is added
            onTabChanged(info.tag);
        }
    }

    /** Gives tab index a new fragment class and arguments; a current tab shows it at once. */
    public void updateTab(int index, Class<?> clss, Bundle args) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        TabInfo info = mTabs.get(index);
        // Needs setup to have run; without a fragment manager this line throws.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (info.fragment != null) {
            // The old fragment is removed, not detached, so its state is discarded.
            ft.remove(info.fragment);
            info.fragment = null;
        }
        info.clss = clss;
        info.args = args;
        // Only the current tab gets its new fragment now; any other tab gets one created by
        // doTabChanged when it is next selected.
        if (info == mLastTab) {
            info.fragment = Fragment.instantiate(mContext, clss.getName(), args);
            ft.add(mContainerId, info.fragment, info.tag);
        }
        ft.commitAllowingStateLoss();
    }

    public int getTabIndex(String tag) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).tag.equals(tag)) {
                return i;
            }
        }
        // Tags are compared with equals; -1 when no tab has this tag.
        return -1;
    }

    public Fragment getCurrentTabFragment() {
        return mLastTab == null ? null : mLastTab.fragment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Before setup, only the outside listener is told.
        if (mFragmentManager != null) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                // Commits even after the activity state is saved, accepting that the change can be
                // lost on restore.
                ft.commitAllowingStateLoss();
                // Runs the transaction now, so the new fragment is attached before the outside
                // listener is called.
                mFragmentManager.executePendingTransactions();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        // The loop does not break, so if two tabs share a tag the last one wins.
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // For an unknown tag or the current tab, the ft passed in is returned unchanged; from
        // onTabChanged that is null, so nothing is committed.
        if (newTab == null || mLastTab == newTab) {
            return ft;
        }
        if (ft == null) {
            ft = mFragmentManager.beginTransaction();
        }
        if (mLastTab != null && mLastTab.fragment != null) {
            // Detaching keeps the fragment instance and its state in the manager, so switching
            // back reattaches the same instance.
            ft.detach(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            // First visit: creates the fragment from the class name and arguments, tagged with the
            // tab tag so addTab's findFragmentByTag can find it after re-creation.
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        // Updated before the caller commits; with tabs A and B, going A to B detaches A and
        // creates B, and going back detaches B and reattaches A.
        mLastTab = newTab;
        return ft;
    }
}
