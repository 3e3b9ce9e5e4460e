/*
 * Chooses the Booster for a context, activity or fragment, and also supplies one bound to the
 * application instead of a page.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;

/**
 * 按上下文取得响应者（页面域或应用域）。
 */
public interface BoosterManager {

    Booster getBooster(Context context);

    Booster getBooster(Activity activity);

    Booster getBooster(Fragment fragment);

    Booster getApplicationBooster(Context context);
}
