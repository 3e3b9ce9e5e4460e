// Stand-in for the UC WebView SDK (a vendor renderer, not served): only the members the statistics
// WebView monitor calls. It renders nothing; loadUrl records the URL and tells the clients.
package com.uc.webview.export;

public class JsPromptResult {
    private boolean confirmed;
    private String result;

    public void confirm() { confirmed = true; }
    public void confirm(String result) { confirmed = true; this.result = result; }
    public void cancel() { confirmed = false; }
    public boolean isConfirmed() { return confirmed; }
    public String getResult() { return result; }
}
