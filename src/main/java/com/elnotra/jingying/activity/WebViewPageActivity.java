/*
 * Shows one page in a WebView. If the intent carries any fromreg extra, it shows a bundled
 * agreement asset; otherwise it shows the url and title extras. JavaScript is on, tapped links
 * load inside the same view, and the view is destroyed with the activity.
 */
package com.elnotra.jingying.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnotra.jingying.R;

/**
 * 网页（广告链接、注册协议）
 */
public class WebViewPageActivity extends BaseActivity {
	private WebView wv_page;
	private String url;
	private String title;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_webview;
	}

	@Override
	public void initData() {
		// 从注册页进来的显示注册协议
		if (getIntent().getStringExtra("fromreg") != null) {
			url = "file:///android_asset/agreement.html";
			title = "注册协议";
		} else {
			url = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
		}
	}

	@Override
	public void initView() {
		setMiddleTitle(title == null ? "" : title);
		setBackEnable();
		setTitleBackground(Color.WHITE);
		setBottomLineEnable();
		wv_page = (WebView) findViewById(R.id.wv_page);
		WebSettings settings = wv_page.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// 链接在本页打开
		wv_page.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Without a url the page stays blank.
		if (url != null) {
			wv_page.loadUrl(url);
		}
	}

	@Override
	public void initLisener() {
	}

	@Override
	protected void onDestroy() {
		// wv_page is still null if initView never ran. It is destroyed before super.onDestroy.
		if (wv_page != null) {
			wv_page.destroy();
		}
		super.onDestroy();
	}
}
