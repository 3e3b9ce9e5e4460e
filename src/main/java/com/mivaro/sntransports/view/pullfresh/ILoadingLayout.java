/*
 * Contract for a pull-to-refresh header or footer, which reports its content size, receives pull
 * progress and holds one State.
 */
package com.mivaro.sntransports.view.pullfresh;

public interface ILoadingLayout {

    enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        @Deprecated
        LOADING,
        NO_MORE_DATA
    }

    void onPull(float scale);

    int getContentSize();

    State getState();

    void setState(State state);

}
