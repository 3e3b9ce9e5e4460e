package com.mivaro.mobile.commonview.pading;

/**
 * 下拉刷新/上拉加载的头部或尾部布局。
 */
public interface ILoadingLayout {

    enum State {
        /** 初始状态 */
        NONE,
        /** 收起后的状态 */
        RESET,
        /** 拉动中，松开不会刷新 */
        PULL_TO_REFRESH,
        /** 拉动中，松开即刷新 */
        RELEASE_TO_REFRESH,
        /** 正在刷新/加载 */
        REFRESHING,
        /** 正在加载 */
        LOADING,
        /** 没有更多数据 */
        NO_MORE_DATA
    }

    void setState(State state);

    State getState();

    /** Height of the part shown while pulling. */
    int getContentHeight();

    /** Pull progress, 0 at rest; 1 when pulled by the content height. */
    void onPull(float scale);
}
