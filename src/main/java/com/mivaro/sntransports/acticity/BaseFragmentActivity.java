package com.mivaro.sntransports.acticity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host fragments: onCreate sets the layout from getLayoutId, then calls
 * initView, initFragment and initEvent in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initFragment();
        initEvent();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initFragment();

    protected void initEvent() {
    }
}
