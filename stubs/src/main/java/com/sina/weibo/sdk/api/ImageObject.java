// Stand-in for the Weibo SDK (a sign-in and share service, not served): only the members the share
// panel calls. There is no Weibo client: authorisation reports cancel and a share request answers
// "failed" (errCode 2).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
