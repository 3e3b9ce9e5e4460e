/*
 * Immutable value holding one bottom-tab entry: its TabSpec, fragment class and fragment
 * arguments.
 */
package com.mivaro.mobile.widget;

import android.os.Bundle;
import android.widget.TabHost;

/**
 * 底部标签的一项：标签（tag 和指示视图）、标签页 Fragment 的类和参数。
 */
public class SuningTab {

    private final TabHost.TabSpec tabSpec;
    private final Class<?> tabClass;
    private final Bundle argments;

    /**
     * The fields are stored as given, with no null checks.
     */
    public SuningTab(TabHost.TabSpec tabSpec, Class<?> tabClass, Bundle argments) {
        this.tabSpec = tabSpec;
        this.tabClass = tabClass;
        this.argments = argments;
    }

    public TabHost.TabSpec getTabSpec() {
        return tabSpec;
    }

    public Class<?> getTabClass() {
        return tabClass;
    }

    public Bundle getArgments() {
        return argments;
    }
}
