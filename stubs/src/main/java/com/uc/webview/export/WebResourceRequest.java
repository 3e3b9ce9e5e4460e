// Stand-in for the UC WebView SDK (a vendor renderer, not served): only the members the statistics
// WebView monitor calls. It renders nothing; loadUrl records the URL and tells the clients.
package com.uc.webview.export;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();
    String getMethod();
    Map<String, String> getRequestHeaders();
}
