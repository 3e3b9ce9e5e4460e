// Stand-in for the UC WebView SDK (a vendor renderer, not served): only the members the statistics
// WebView monitor calls. It renders nothing; loadUrl records the URL and tells the clients.
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
