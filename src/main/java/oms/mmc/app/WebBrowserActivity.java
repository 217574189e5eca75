/*
 * Shows a web page in an in-app WebView, taking the start URL from the intent's data and an
 * optional top-bar title from an extra. The launch methods build that intent. onCreate inflates
 * the layout and then calls initWebView, which applies the title, sets up zoom, JavaScript and
 * caching, registers the "JsBridge" object and loads the URL. On each later navigation the
 * WebViewClient adds or removes the bridge depending on whether the target host matches the start
 * URL's host. It then either hands the link to another app or loads it in the view. Back steps
 * through WebView history before finishing.
 */
package oms.mmc.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import oms.mmc.R;
import oms.mmc.fortunetelling.fate.pigyear.mailingling.UserInfoJsonBridge;
import oms.mmc.util.IntentUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.util.StringUtil;
import oms.mmc.widget.MMCTopBarView;

@TargetApi(7)
public class WebBrowserActivity extends BaseMMCActivity {

	/**
	 * Opens url in this browser. The third argument is the caller's package name, or in the
	 * shorter form the page title; title, when given, is shown in the top bar.
	 */
	public static void launch(Context context, String url, String packageName, String title) {
		Intent intent = new Intent(context, WebBrowserActivity.class);
		intent.setData(Uri.parse(url));
		// With no title, a package name that differs from this app's own is shown as the title;
		// e.g. launch(ctx, url, "Help") shows "Help", while passing this app's own package name
		// shows no title.
		if (title == null && packageName != null && !packageName.equals(context.getPackageName())) {
			title = packageName;
		}
		if (title != null) {
			intent.putExtra("web_tietle", title);
		}
		// A start from a non-Activity context, such as a service, has no task to join, so it needs
		// a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// Other names and forms callers use for launch.
	public static void launch(Context context, String url, String packageNameOrTitle) { launch(context, url, packageNameOrTitle, null); }
	public static void open(Context context, String url, String packageNameOrTitle) { launch(context, url, packageNameOrTitle, null); }
	public static void openUrl(Context context, String url, String packageNameOrTitle) { launch(context, url, packageNameOrTitle, null); }
	public static void startBrowser(Context context, String url, String packageNameOrTitle) { launch(context, url, packageNameOrTitle, null); }
	public static void openUrlWithTitle(Context context, String url, String packageName, String title) { launch(context, url, packageName, title); }

	private WebView webView = null;
	private ProgressBar progressBar;

	private void initWebView() {
		// This key must match the one launch writes, spelling included.
		String title = getIntent().getStringExtra("web_tietle");
		if (title != null) {
			getTopBarView().getTopTextView().setText(title);
		}
		progressBar = findViewById(R.id.web_progressbar);
		webView = (WebView) findViewById(R.id.layout_webview);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		// 支持缩放
		s.setSupportZoom(true);
		// 启用内置缩放控件
		s.setBuiltInZoomControls(true);
		// 自适应
		s.setUseWideViewPort(true);
		// setLoadWithOverviewMode 需要 API 7
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			new Object() {
				public void setOverviewMode(boolean b) {
					s.setLoadWithOverviewMode(b);
				};
			}.setOverviewMode(true);
		}
		// 默认缓存模式
		s.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 页面读取用户、打开登录
		final UserInfoJsonBridge bridge = new UserInfoJsonBridge();
		bridge.context = this;
		// Registered before the first load so the start page can reach the bridge.
		webView.addJavascriptInterface(bridge, "JsBridge");
		// Only pages on the host that the app opened reach the user through the bridge.
		final String homeHost = getIntent().getData().getHost();

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The activity's progress scale runs 0 to 10000, so a WebView percentage of 45
				// becomes 4500.
				WebBrowserActivity.this.setProgress(newProgress * 100);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links with no host, such as tel: links, give null here, so they never match and
				// the bridge is removed.
				if (homeHost != null && homeHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.addJavascriptInterface(bridge, "JsBridge");
				} else {
					view.removeJavascriptInterface("JsBridge");
				}
				// These links go to an external app first and load in the view only if openUrl
				// reports failure.
				if (url.startsWith("http://weixin.qq.com/r/")) {
					if (!IntentUtil.openUrl(WebBrowserActivity.this, url, false)) {
						view.loadUrl(url);
					}
				} else if (url.endsWith(".apk")) {
					if (!IntentUtil.openApkUrl(WebBrowserActivity.this, url)) {
						view.loadUrl(url);
					}
				} else if (url.startsWith("wtai:")) {
					String nurl = url.replace("wtai://wp/mc;", "tel:");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nurl));
					try {
						startActivity(intent);
					} catch (Exception e) {
						LogUtil.error(e.getMessage(), e);
						view.loadUrl(nurl);
					}
				} else if (!url.startsWith("http")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (Exception e) {
						LogUtil.error(e.getMessage(), e);
					}
				} else {
					view.loadUrl(url);
				}
				// Returning true stops the WebView from loading by itself, so every branch that
				// stays in-app calls loadUrl explicitly.
				return true;
			}
		});
		String surl = getIntent().getData().toString();
		if (!StringUtil.isEmpty(surl)) {
			webView.loadUrl(surl);
		}
	}

	private void prepareLayout() {
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page history; the activity finishes only at the first page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFeatureEnabled(false);
		setContentView(R.layout.oms_mmc_webbrowser);
		prepareLayout();
		initWebView();
	}

	@Override
	protected void configureTopBar(MMCTopBarView topview) {
		// The default of -1 means no layout extra was given, so the top bar keeps its default
		// layout.
		int i = getIntent().getIntExtra("topbarview_layout", -1);
		if (i != -1) {
			topview.setLayout(i);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
