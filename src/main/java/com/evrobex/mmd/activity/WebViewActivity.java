/*
 * Configures one WebView with two clients. The WebViewClient keeps navigation inside the view. The
 * WebChromeClient drives the progress bar and, only when no title came in the intent, the title
 * bar. Back first walks the page history, and onDestroy stops and destroys the WebView before the
 * activity goes.
 */
package com.evrobex.mmd.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;

/**
 * Shows a web page (help, booking process, banner pages) under a title bar with back. Extras:
 * "webview_url", and "title_name", the title; when it is empty the page's own title is shown.
 */
public class WebViewActivity extends BaseActivity {

	public static final String TITLE_NAME = "title_name";
	public static final String WEBVIEW_URL = "webview_url";

	private WebView webView;
	private TextView titleText;
	private ProgressBar progressBar;
	private boolean hasTitle;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		findViewById(R.id.web_view_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.web_view_title);
		String title = getIntent().getStringExtra(TITLE_NAME);
		// Decided once here and read by onReceivedTitle, so a title given in the intent is never
		// replaced by page titles.
		hasTitle = !TextUtils.isEmpty(title);
		if (hasTitle) {
			titleText.setText(title);
		}
		progressBar = (ProgressBar) findViewById(R.id.web_view_progress);

		webView = (WebView) findViewById(R.id.web_view_content);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport with overview mode lays pages out at their own width and zooms out to fit
		// the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Links open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides at 100 and reappears as soon as a new load reports less.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (!hasTitle && pageTitle != null) {
					titleText.setText(pageTitle);
				}
			}
		});

		String url = getIntent().getStringExtra(WEBVIEW_URL);
		// With no url the view stays blank, but the screen still opens.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/** Back goes back in the page history first. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies only while the page history has an entry; otherwise back closes the activity as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Stopped and destroyed before super.onDestroy, so the WebView's resources are
			// released along with the activity.
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}
}
