/*
 * Binds a presenter to the fragment. onCreate takes createPresenter's result (by default
 * mPresenter, which is null unless assigned first) and attaches this fragment as the view through
 * an unchecked cast to V; onDestroy detaches it while it is still attached.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.os.Bundle;

public abstract class YXBaseFragment<V, P extends YXBasePresenter<V>> extends YunxinBaseFragment{
    protected  P mPresenter;
    public YXBaseFragment() {
        super();
    }
    public YXBaseFragment(SuningBaseActivity activity) {
        super(activity);
    }

    public P createPresenter() {
        return mPresenter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if(mPresenter != null)
            mPresenter.attachView((V)YXBaseFragment.this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresenter != null && mPresenter.isViewAttached())
            mPresenter.detachView();
    }

}
