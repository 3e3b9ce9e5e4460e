/*
 * Supplies the header and footer base: the subclass builds the content view once in the
 * constructor, and setState records the previous state and forwards only real changes to the
 * hooks. Setting the same state twice does nothing, so each hook fires once per change.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 头部/尾部布局的基类：内容由子类 {@link #createLoadingView} 给出，状态变化分派到 onReset、
 * onPullToRefresh、onReleaseToRefresh、onRefreshing、onNoMoreData。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private View mContainer;
    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createLoadingView runs inside this constructor, before the subclass's own field
        // initializers, so it must not rely on them; a null result leaves the layout empty.
        mContainer = createLoadingView(context, attrs);
        if (mContainer != null) {
            addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Shows or hides the content. */
    public void show(boolean show) {
        if (mContainer != null) {
            // INVISIBLE, not GONE, keeps the content's space in the layout while hiding it.
            mContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setState(State state) {
        if (mCurState != state) {
            // The old state is kept before it is overwritten, so getPreState and the hook both see
            // where the change came from.
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    public State getPreState() {
        return mPreState;
    }

    @Override
    public void onPull(float scale) {
    }

    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case REFRESHING:
            // LOADING shares the refreshing hook; NONE falls to default and calls nothing.
            case LOADING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    /** Called before the layout is scrolled back after a refresh. */
    protected void onPrepareReset() {
    }

    protected void onNoMoreData() {
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    @Override
    public abstract int getContentHeight();

    protected abstract void onReset();

    protected abstract void onPullToRefresh();

    protected abstract void onReleaseToRefresh();

    protected abstract void onRefreshing();
}
