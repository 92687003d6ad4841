/*
 * Loads the URL from extra key_url into a WebView under the app name title.
 */
package com.mimedor.goodnight.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.ui.BaseActivity;

/**
 * Shows the page in extra key_url.
 */
public class CommonWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initTitleBar(getString(R.string.app_name));
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("key_url"));
	}
}
