/*
 * Shows one article in up to three switchable tabs: the Chinese page, the English page and the
 * first image, each in its own WebView. The article comes either whole from the intent extra
 * "info" or, when that is missing, from a request built from the "category", "lv" and "id" extras.
 * In both cases initData loads the available URLs and hides tabs that have no content.
 * setTabSelected keeps the three tab labels and three WebViews in step, highlighting one label and
 * showing the matching WebView. The share button uses the loaded article's Chinese title and URL.
 */
package com.brivivex.academy.activity.article;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.ShareUtils;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.youdao.yjson.YJson;

public class ArticleInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewId(R.id.tv_title)
	private TextView titleView;
	@ViewId(R.id.tv_back)
	private TextView backView;
	@ViewId(R.id.im_opera)
	private ImageView operaView;

	@ViewId(R.id.tv_chinese)
	private TextView chineseView;
	@ViewId(R.id.wview_chinese)
	private WebView chineseWebView;
	@ViewId(R.id.tv_english)
	private TextView englishView;
	@ViewId(R.id.wview_english)
	private WebView englishWebView;
	@ViewId(R.id.tv_image_chart)
	private TextView chartView;
	@ViewId(R.id.wview_image)
	private WebView imageWebview;
	@ViewId(R.id.lv_tab)
	private LinearLayout tabLayout;

	/**
	 * Null until the intent supplies it or getArticleInfo parses it; onClick checks it before
	 * sharing, and initData expects it to be non-null.
	 */
	private DataItem articleItem;
	private String category;
	private String lv;
	private String id;
	private DisplayImageOptions options;
	/**
	 * Umeng social service instance that is handed to ShareUtils on each share tap.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_info;
	}

	@Override
	protected void readIntent() {
		category = getIntent().getStringExtra("category");
		lv = getIntent().getStringExtra("lv");
		id = getIntent().getStringExtra("id");
		articleItem = (DataItem) getIntent().getSerializableExtra("info");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		titleView.setText(R.string.detail);
		operaView.setVisibility(View.VISIBLE);
		operaView.setImageResource(R.drawable.ic_share);
		initWebview(chineseWebView);
		initWebview(englishWebView);
		initWebview(imageWebview);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_loading)
				.showImageOnFail(R.drawable.ic_loading).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// No article in the intent means a fetch; initData then runs from the success callback
		// instead of here.
		if (articleItem == null) {
			onShowLoadingDialog();
			getArticleInfo();
		} else {
			initData();
		}
	}

	@Override
	protected void setListeners() {
		backView.setOnClickListener(this);
		operaView.setOnClickListener(this);
		chineseView.setOnClickListener(this);
		englishView.setOnClickListener(this);
		chartView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_chinese:
			setTabSelected(0);
			break;
		case R.id.tv_english:
			setTabSelected(1);
			break;
		case R.id.tv_image_chart:
			setTabSelected(2);
			break;
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.im_opera:
			if (articleItem != null) {
				// Passes the Chinese title twice together with the Chinese URL.
				ShareUtils.initUMShare(this, articleItem.getTitleZH(), articleItem.getTitleZH(), articleItem.getUrlZH()
						, mController);
			}
			break;
		default:
			break;
		}
	}

	private void restoreTabView(TextView tabView) {
		tabView.setTextColor(getResources().getColor(R.color.text_blue));
		tabView.setBackgroundDrawable(null);
	}

	private void setViewSelected(TextView tabView) {
		tabView.setTextColor(Color.WHITE);
		tabView.setBackgroundResource(R.drawable.ic_tab_selected);
	}

	/**
	 * Resets all three labels first, so only one label is highlighted after a call with 0, 1 or 2
	 * (Chinese, English, image); any other value leaves every label plain and the WebViews
	 * unchanged.
	 */
	private void setTabSelected(int position) {
		restoreTabView(chineseView);
		restoreTabView(englishView);
		restoreTabView(chartView);
		switch (position) {
		case 0:
			setViewSelected(chineseView);
			setContentViewSelected(0);
			break;
		case 1:
			setViewSelected(englishView);
			setContentViewSelected(1);
			break;
		case 2:
			setViewSelected(chartView);
			setContentViewSelected(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Each WebView is visible only when its index matches, so switching tabs hides the previous
	 * page without reloading it.
	 */
	private void setContentViewSelected(int position) {
		if (position == 0) {
			chineseWebView.setVisibility(View.VISIBLE);
		} else {
			chineseWebView.setVisibility(View.GONE);
		}
		if (position == 1) {
			englishWebView.setVisibility(View.VISIBLE);
		} else {
			englishWebView.setVisibility(View.GONE);
		}
		if (position == 2) {
			imageWebview.setVisibility(View.VISIBLE);
		} else {
			imageWebview.setVisibility(View.GONE);
		}
	}

	private void initWebview(WebView webView) {
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
		}
		webView.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		setupWebSettings(webView.getSettings());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initData() {
		if (!TextUtils.isEmpty(articleItem.getJournalZH())) {
			titleView.setText(articleItem.getJournalZH());
		}

		// Counts the tabs that have content; a tab without content loses both its label and its
		// WebView.
		int visibleCount = 0;
		String zhUrl = articleItem.getUrlZH();
		if (!TextUtils.isEmpty(zhUrl)) {
			chineseWebView.loadUrl(zhUrl);
			visibleCount++;
		} else {
			chineseView.setVisibility(View.GONE);
			chineseWebView.setVisibility(View.GONE);
		}

		String enUrl = articleItem.getUrlEN();
		if (!TextUtils.isEmpty(enUrl)) {
			englishWebView.loadUrl(enUrl);
			visibleCount++;
		} else {
			englishView.setVisibility(View.GONE);
			englishWebView.setVisibility(View.GONE);
		}

		// Only the first image URL is loaded; a null or empty list hides the image tab.
		if (articleItem.getImg() == null || articleItem.getImg().size() < 1) {
			chartView.setVisibility(View.GONE);
			imageWebview.setVisibility(View.GONE);
		} else {
			imageWebview.loadUrl(articleItem.getImg().get(0));
			visibleCount++;
		}
		
		// Example: a Chinese URL alone gives 1, so the tab bar is hidden and only the Chinese page
		// can be reached; Chinese plus English gives 2, and the bar stays.
		if (visibleCount < 2) {
			tabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Applied to each of the three WebViews through initWebview. A cached copy, even a stale one,
	 * is used before the network, and JavaScript and DOM storage are turned on. Wide viewport and
	 * overview mode fit the page to the screen width.
	 */
	protected void setupWebSettings(WebSettings settings) {
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setBuiltInZoomControls(false);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
	}
	
	private void getArticleInfo() {
		HttpManager.getArticleCategory(new AcademyHandler(this) {

			@Override
			protected void handleSuccessMessage(Object object) {
				// The dialog is dismissed before parsing, so it closes even when the data yields
				// no article.
				onDismissLoadingDialog();
				HandleInfo handleInfo = (HandleInfo) object;
				articleItem = YJson.getObj(handleInfo.getData(), DataItem.class);
				if (articleItem != null) {
					initData();
				}
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
			}
		}, category, lv, null, id);
	}
}
