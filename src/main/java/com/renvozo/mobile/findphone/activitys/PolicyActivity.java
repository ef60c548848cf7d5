/*
 * Shows the privacy policy page in a WebView with JavaScript enabled. A lang query parameter is
 * taken from the current locale by getLanguageToServer, and the back button finishes the screen.
 */
package com.renvozo.mobile.findphone.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;

public class PolicyActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;
	private static final String TAG = PolicyActivity.class.getSimpleName();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_policy);
		setActionBarLayout(R.layout.custom_actionbar_no_menu);
		mTitle.setText(R.string.private_policy);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		String url = "https://api.vendor.example/privacy-policy/index.html" + "?lang=" + getLanguageToServer();
		Log.v(TAG + "load url:" + url);
		mWebView.loadUrl(url);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the URL keeps every followed link inside this WebView.
		mWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Maps the country string by substring in order: zh_CN gives "zh", zh_HK or zh_TW gives "tw",
	 * anything else gives "en"; for example "zh_TW" yields "tw" and "en_US" yields "en".
	 */
	public String getLanguageToServer() {
		String language;
		String country = Utils.getCurrentCountry();
		if (country.contains("zh_CN")) {
			language = "zh";
		} else if (country.contains("zh_HK")) {
			language = "tw";
		} else if (country.contains("zh_TW")) {
			language = "tw";
		} else {
			language = "en";
		}
		Log.v(TAG + "country:" + country);
		return language;

	}
}
