// Stand-in for the Weibo SDK (a sign-in and share service, not served): only the members the share
// panel calls. There is no Weibo client: authorisation reports cancel and a share request answers
// "failed" (errCode 2).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
