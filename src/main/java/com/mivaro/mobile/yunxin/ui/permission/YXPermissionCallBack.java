package com.mivaro.mobile.yunxin.ui.permission;

import java.util.List;

/**
 * Result of a permission request: granted, the rejected permissions, or the answer to the
 * explanation dialog.
 */
public interface YXPermissionCallBack {
    void onGranted();

    void onRejected(List<String> permissions);

    /**
     * Only the helper that shows the explanation dialog calls this.
     */
    default void onDialogAgreeResult(boolean agree) {
    }
}
