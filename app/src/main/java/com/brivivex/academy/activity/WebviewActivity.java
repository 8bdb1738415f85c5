/*
 * Shows a web page inside the app under a title given by the caller. BaseActivity calls readIntent
 * before initControls, so the URL is already stored when it is loaded. The back button just leaves
 * the screen.
 */
package com.brivivex.academy.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;

/**
 * 网页：extras "title"、"url"
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.webview)
    private WebView webView;
    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;

    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void readIntent() {
        titleView.setText(getIntent().getStringExtra("title"));
        // Read here and used by initControls. It is null if the caller gave no "url" extra.
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // JavaScript is enabled for the loaded page, and utf-8 is the default text encoding.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
