/*
 * Wraps a PopupWindow around an inflated layout anchored to a given view, leaving subclasses to
 * bind their controls and events. The constructor sets window behaviour first, then calls the two
 * abstract hooks. After that, show, showAtLocation and dismiss all drive the same window.
 */
package com.mivaro.sntransports.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.sntransports.R;

/**
 * POPWindow 封装类
 */
public abstract class CommonPopupWindow {
    private PopupWindow mInstance;
    private View popView;
    private View showBaseWiew;

    public CommonPopupWindow(Context context, int resLayoutId, View showBaseWiew) {
        popView = LayoutInflater.from(context).inflate(resLayoutId, null, false);
        mInstance = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.showBaseWiew = showBaseWiew;
        initWindow();
        // These hooks run inside the superclass constructor, so subclass fields are not yet
        // assigned when they execute.
        initPopupWindow();
        initPopupWindowEvent();
    }

    public View getPopView() {
        return popView;
    }

    public PopupWindow getmInstance() {
        return mInstance;
    }

    /**
     * 初始化控件
     */
    protected abstract void initPopupWindow();

    /**
     * 初始化控件事件
     */
    protected abstract void initPopupWindowEvent();

    protected void initWindow() {
        // A transparent background is set so that outside touches can dismiss the window, and
        // disabling clipping lets it extend past the screen edges.
        mInstance.setBackgroundDrawable(new ColorDrawable(0));
        mInstance.setOutsideTouchable(true);
        mInstance.setClippingEnabled(false);
        mInstance.setTouchable(true);
    }

    /**
     * 显示弹出框的方法
     */
    public void show() {
        mInstance.showAsDropDown(showBaseWiew);
    }

    /**
     * 隐藏弹出框的方法
     */
    public void dismiss() {
        mInstance.dismiss();
    }

    /**
     * 设置popuWindow 出现的位置
     */
    public void showAtLocation(int center, int x, int y) {
        mInstance.showAtLocation(showBaseWiew, center, x, y);
    }

    /**
     * 显示或者隐藏顶部的图标
     */
    public void showTop(boolean isBottom) {
        if (isBottom) {
            popView.findViewById(R.id.iv_top).setVisibility(View.GONE);
            popView.findViewById(R.id.iv_bottom).setVisibility(View.VISIBLE);
        } else {
            popView.findViewById(R.id.iv_top).setVisibility(View.VISIBLE);
            popView.findViewById(R.id.iv_bottom).setVisibility(View.GONE);
        }
    }


}
