// Stand-in for the Weibo SDK (a sign-in and share service, not served): only the members the share
// panel calls. There is no Weibo client: authorisation reports cancel and a share request answers
// "failed" (errCode 2).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
