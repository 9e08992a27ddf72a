/*
 * Shows an ad's web page inside a progress WebView. The URL comes from the "htmlUrl" extra, and
 * the back button closes the screen.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cynonix.anlai.rs.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告页面: shows the web page of an ad (extra "htmlUrl").
 */
public class HomeActivity_Advertising extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_advertising);
		((TextView) findViewById(R.id.txt_title)).setText(R.string.own2_ad_title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ProgressWebView webview = (ProgressWebView) findViewById(R.id.page_webview);
		// Without this, scripts on the ad page would not run.
		webview.getSettings().setJavaScriptEnabled(true);
		// links open in this page
		webview.setWebViewClient(new WebViewClient());
		String htmlUrl = getIntent().getStringExtra("htmlUrl");
		// With no URL the view stays blank and the screen still opens.
		if (htmlUrl != null) {
			webview.loadUrl(htmlUrl);
		}
	}

	/**
	 * Resume and pause are reported to the analytics agent so the time on this screen is counted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
