/*
 * Opens the URL passed in the intent inside a WebView with JavaScript on, under a title bar that
 * shows the title passed in the same intent. runActivity packs both extras, and onCreate reads
 * them back under the same two keys. The bar's back button calls onBackPressed, so it behaves
 * exactly like the system back key.
 */
package com.mivaro.sntransports.acticity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivaro.sntransports.R;

/**
 * Shows a web page (privacy policy, operation guide, training course) under a title bar.
 */
public class WebViewActivity extends FragmentActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    private WebView webView;

    public static void runActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // A context that is not an Activity, such as the application, has no task to start into,
        // and Android refuses startActivity from it unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.web_view_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.web_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links clicked in the page load in this WebView rather
        // than being handed to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no url extra the view stays blank, but the title and back button still work.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited inside the WebView, and only closes the
        // activity when there is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
