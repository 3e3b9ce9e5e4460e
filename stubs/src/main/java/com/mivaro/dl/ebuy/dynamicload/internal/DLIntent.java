/*
 * Stand-in for the dynamic-load ("DL") plugin framework's intent (not served). Plugins here are not
 * separate APKs: the plugin class is a class of this app, started in this process.
 */
package com.mivaro.dl.ebuy.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    private String pluginPackage;
    private String pluginClass;

    public DLIntent() {
        super();
    }

    public DLIntent(String pluginPackage, String pluginClass) {
        super();
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public void setPluginPackage(String pluginPackage) {
        this.pluginPackage = pluginPackage;
    }

    public String getPluginClass() {
        return pluginClass;
    }

    public void setPluginClass(String pluginClass) {
        this.pluginClass = pluginClass;
    }
}
