/*
 * Shows one news article in a WebView. The DataItem passed under the extra key "title" supplies
 * the heading, the URL and the article id. Setup records a view of the article with the server,
 * configures the WebView and loads the page, and link clicks stay inside the WebView. The header
 * offers sharing through the Umeng service and collecting, which needs a logged-in member id read
 * from preferences.
 */
package com.brivivex.academy.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.ShareUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.model.DataItem;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class TopNewsWebviewActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Umeng share controller, handed to ShareUtils on each share tap.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@ViewId(R.id.webview)
	private WebView webView;
	private DataItem dataItem;
	private String title;
	private String articleId;
	private String description;
	private String memberid;
	private WebSettings webSettings;
	private String url;
	@ViewId(R.id.tv_title)
	private TextView titleView;
	@ViewId(R.id.im_opera)
	private ImageView topNewsOpera;

	@ViewId(R.id.tv_back)
	private TextView backView;

	@ViewId(R.id.im_collect)
	private ImageView im_collect;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void readIntent() {
		// The extra must hold a DataItem; without one, the getTitle call throws.
		dataItem = (DataItem) getIntent().getSerializableExtra("title");
		title = dataItem.getTitle();
		url = dataItem.getUrl();
		articleId = dataItem.getId();
		memberid = PreferenceUtils.getString("memberid");
		// Fixed text used as the share description.
		description = "请点击加载更多内容详情";
		Log.e("webview-debug___", url);
		im_collect.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		topNewsOpera.setVisibility(View.VISIBLE);
		titleView.setText(title);

		// Counts a view before the page loads. A success is only logged and errors are ignored, so
		// this never holds up reading.
		addViewed();
		
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setLoadWithOverviewMode(true);
		webSettings = webView.getSettings();

		// The initial scale is a percentage, so the page starts at 39 percent zoom.
		webView.setInitialScale(39);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setLoadWithOverviewMode(true);

		webSettings
				.setJavaScriptEnabled(true);

		webSettings.setAllowFileAccess(true);
		// The SINGLE_COLUMN call further down replaces this layout choice, and that later setting
		// is the one in effect when the page loads.
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setNeedInitialFocus(false);

		webView.getSettings().setDomStorageEnabled(true);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// images stay blocked until the page has finished loading
		webSettings.setBlockNetworkImage(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());

		webView.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		webView.loadUrl(url);
	}

	private void addViewed() {
		// "6" is the same type argument that collect passes to HttpManager.save.
		HttpManager.addViewed("6", articleId,
				new AcademyHandler(this) {

					@Override
					protected void handleSuccessMessage(Object object) {
						Log.e("cs_tag", "成功");
					}

					@Override
					protected void handleError(int errorCode, String errorMsg) {

					}
				});

	}
	@Override
	protected void setListeners() {
		backView.setOnClickListener(this);
		topNewsOpera.setOnClickListener(this);
		im_collect.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's page history first and leaves the screen only when
		// there is no page to return to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.im_opera:
			ShareUtils.initUMShare(this, title, description, url, mController);
			break;
		case R.id.im_collect:
			collect();
			break;
		default:
			break;
		}
	}

	private void collect() {
		// A visitor, marked by Consts.VISITOR_MEMBERID, gets a prompt to log in and no request is
		// sent.
		if (memberid.equals(Consts.VISITOR_MEMBERID)) {
			Toaster.showToast(this, "您是游客身份，请先登录！");
		} else {
			onShowLoadingDialog("收藏中。。。");
			Log.e("cs_collect", memberid + " :" + articleId);
			HttpManager.save(memberid, "6", articleId,
					new AcademyHandler(this) {

						@Override
						protected void handleSuccessMessage(Object object) {
							onDismissLoadingDialog();
							Toaster.showToast(TopNewsWebviewActivity.this,
									"收藏成功!\n查看方式： 我的 → 我的收藏！ ");
						}

						@Override
						protected void handleError(int errorCode,
								String errorMsg) {
							onDismissLoadingDialog();
							Toaster.showToast(TopNewsWebviewActivity.this,
									errorMsg);
						}
					});
		}
	}

	@TargetApi(11)
	@Override
	protected void onPause() {
		// Forwarding pause and resume lets the WebView suspend and restart its work along with the
		// activity; these WebView methods need API 11, hence the annotation.
		super.onPause();
		webView.onPause();
	}

	@TargetApi(11)
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();

	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Fires for each page, including links followed inside the view, and onPageFinished
			// dismisses the dialog again.
			onShowLoadingDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			onDismissLoadingDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On a load error the page is stopped and blanked.
			view.stopLoading();
			view.clearView();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			if (newProgress >= 100) {
				webSettings.setBlockNetworkImage(false);
			}
		}

		/**
		 * Only calls super, so the header keeps the DataItem title rather than the page's own
		 * title.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
}
