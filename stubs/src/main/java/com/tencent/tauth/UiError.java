// Stand-in for the QQ connect SDK (a sign-in and share service, not served): only the members the
// share panel calls. There is no QQ client: a share reports an error to its listener.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
