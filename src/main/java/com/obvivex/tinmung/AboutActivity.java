/*
 * Shows the HTML string resource about in the layout's WebView, loaded as UTF-8 text/html with no
 * base URL and no history URL.
 */
package com.obvivex.tinmung;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadDataWithBaseURL(null, getResources().getString(R.string.about), "text/html",
				"utf-8", null);
	}
}
