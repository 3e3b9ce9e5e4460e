// Stand-in for the UC WebView SDK (a vendor renderer, not served): only the members the statistics
// WebView monitor calls. It renders nothing; loadUrl records the URL and tells the clients.
package com.uc.webview.export;

public class WebSettings {
    private boolean javaScriptEnabled;
    private boolean domStorageEnabled;

    public void setJavaScriptEnabled(boolean enabled) { javaScriptEnabled = enabled; }
    public boolean getJavaScriptEnabled() { return javaScriptEnabled; }
    public void setDomStorageEnabled(boolean enabled) { domStorageEnabled = enabled; }
    public boolean getDomStorageEnabled() { return domStorageEnabled; }
    private boolean displayZoomControls = true;
    public void setDisplayZoomControls(boolean enabled) { displayZoomControls = enabled; }
    public boolean getDisplayZoomControls() { return displayZoomControls; }
}
