/*
 * Shows one web page in a WebView. onCreate turns on JavaScript, allows mixed content on API 21
 * and up, and sends each page title to the top bar. An empty WebViewClient keeps link taps inside
 * this view, and the "url" extra is loaded only when it is non-empty. Back steps through the
 * WebView history first and closes the activity only when there is no history left.
 */
package com.fentedor.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentedor.android.R;
import com.fentedor.android.fragment.BaseFragmentActivity;

/**
 * 网页页面：打开 extra "url" 指向的网页，标题取网页标题
 * 由 URLPaserUtils（http 地址）、bridge web/main 和注册页的服务协议打开
 */
public class WebViewActivity extends BaseFragmentActivity {

    /**
     * 网页地址
     */
    public static final String EXTRA_URL = "url";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // The top bar starts with an empty title; onReceivedTitle fills it in once the page
        // reports its title.
        initTopBar(true, "", 0, 0, "", null);

        mWebView = getView(R.id.wv_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 网页标题显示在顶部栏
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateMiddleTitle(title);
            }
        });
        // 页面内的链接在本页打开
        mWebView.setWebViewClient(new WebViewClient() {
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // With a null or empty url nothing is loaded, but the activity still opens with a blank
        // page.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // 网页内有历史时先回退网页
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
