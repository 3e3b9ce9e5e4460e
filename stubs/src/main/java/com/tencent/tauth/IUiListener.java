// Stand-in for the QQ connect SDK (a sign-in and share service, not served): only the members the
// share panel calls. There is no QQ client: a share reports an error to its listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
