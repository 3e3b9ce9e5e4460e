package com.mivaro.statistics.beans;

/**
 * The calls the injected page script makes to the bridge, by name.
 */
public enum JsBridgeMethod {
    onPushPageData, onPushResData, onPushAjaxData, onSaveResult, onCollectJsError, logDebug
}
