/*
 * Serves as the base RecyclerView adapter that holds a VirtualLayoutManager and passes the
 * layout-helper get and set calls straight to it. Subclasses provide the usual adapter methods.
 */
package com.mivaro.mobile.components.vlayout;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 虚拟布局的RecyclerView.Adapter的基类
 */
public abstract class VirtualLayoutAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /** 虚拟布局Manager */
    protected VirtualLayoutManager mLayoutManager;

    public VirtualLayoutAdapter(VirtualLayoutManager layoutManager) {
        // The manager must be non-null, because both helper methods call it without a check.
        mLayoutManager = layoutManager;
    }

    /**
     * 设置布局
     */
    public void setLayoutHelpers(List<LayoutHelper> helpers) {
        mLayoutManager.setLayoutHelpers(helpers);
    }

    /**
     * 获取当前布局
     */
    public List<LayoutHelper> getLayoutHelpers() {
        return mLayoutManager.getLayoutHelpers();
    }
}
