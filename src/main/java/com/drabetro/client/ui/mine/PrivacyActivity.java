/*
 * Opens a bare WebView on the linkUrl extra and titles the screen from the title extra; the
 * sign-in panel's agreement and privacy links start it.
 */
package com.drabetro.client.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 在 WebView 中显示 linkUrl，标题为 title
 */
public class PrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("linkUrl"));
    }
}
