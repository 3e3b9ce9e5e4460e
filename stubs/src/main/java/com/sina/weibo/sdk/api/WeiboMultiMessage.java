// Stand-in for the Weibo SDK (a sign-in and share service, not served): only the members the share
// panel calls. There is no Weibo client: authorisation reports cancel and a share request answers
// "failed" (errCode 2).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
