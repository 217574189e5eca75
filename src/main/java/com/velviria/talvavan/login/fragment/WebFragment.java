/*
 * Shows a web page in a WebView created in code, with JavaScript on, loading the URL from the
 * "ext_uri" argument. Each page title is copied to the host's title bar. Back steps through the
 * page history before leaving, and the WebView is destroyed together with the fragment's view.
 */
package com.velviria.talvavan.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velviria.talvavan.login.base.BaseFragment;

/**
 * Shows the page at "ext_uri" (the terms, the user centre); its title goes to the title bar.
 */
public class WebFragment extends BaseFragment {

    /**
     * Kept as a field so back handling and onDestroyView reach the same instance.
     */
    protected WebView webView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps clicked links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles can arrive after the fragment is detached; getActivity() is null then and
                // the title bar is skipped.
                if (getActivity() != null) {
                    getTitleBar().setTitle(title);
                }
            }
        });
        webView.loadUrl(getArguments().getString("ext_uri"));
        return webView;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the host activity the back press was used up, so it neither logs
        // out nor closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super, so the view hierarchy is already torn down when the WebView is
        // released.
        webView.destroy();
    }
}
