// Stand-in for the QQ connect SDK (a sign-in and share service, not served): only the members the
// share panel calls. There is no QQ client: a share reports an error to its listener.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
