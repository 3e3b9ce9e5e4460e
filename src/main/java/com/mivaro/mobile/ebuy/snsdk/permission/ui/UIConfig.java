/*
 * Optional title and message text for the explanation screen. Both are null until set, and each
 * setter returns this so calls can be chained.
 */
package com.mivaro.mobile.ebuy.snsdk.permission.ui;

/**
 * 权限说明界面的文字配置；未设置时由界面用自己的默认文字。
 */
public class UIConfig {

    private CharSequence title;
    private CharSequence message;

    public UIConfig title(CharSequence title) {
        this.title = title;
        return this;
    }

    public UIConfig message(CharSequence message) {
        this.message = message;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getMessage() {
        return message;
    }
}
