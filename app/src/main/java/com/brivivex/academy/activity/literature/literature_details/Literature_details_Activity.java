/*
 * Shows one article's details in up to three WebViews (Chinese, English and first image), which
 * the user switches between with tabs. readIntent takes the article from the "info" extra and the
 * memberid from preferences. If the article has neither url_zh nor url, initControls fetches it by
 * category and id, and getArticleInfo swaps it in and runs initData; otherwise initData runs at
 * once. Each opening also records a view through addViewed. The share button passes the article's
 * link and title to the share helper, and the collect button saves the article unless the member
 * is the visitor.
 */
package com.brivivex.academy.activity.literature.literature_details;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.ShareUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.youdao.yjson.YJson;

/**
 * 文献详情
 */
public class Literature_details_Activity extends BaseActivity implements
		View.OnClickListener {
	@ViewId(R.id.tv_back)
	private TextView backView;
	@ViewId(R.id.im_opera)
	private ImageView operaView;
	@ViewId(R.id.tv_title)
	private TextView titleView;

	@ViewId(R.id.tv_chinese)
	private TextView chineseView;
	@ViewId(R.id.tv_english)
	private TextView englishView;
	@ViewId(R.id.tv_image_chart)
	private TextView chartView;
	@ViewId(R.id.wview_chinese)
	private WebView chineseWebView;
	@ViewId(R.id.wview_english)
	private WebView englishWebView;
	@ViewId(R.id.wview_image)
	private WebView imageWebview;
	@ViewId(R.id.im_collect)
	private ImageView im_collect;

	@ViewId(R.id.lv_tab)
	private LinearLayout tabLayout;

	private DisplayImageOptions options;
	/**
	 * Comes from the "info" extra and may later be replaced by the fetched item in getArticleInfo.
	 * readIntent dereferences it at once, so the extra must be present.
	 */
	private DataItem articleItem;
	private String articleid;// 文章id
	/**
	 * Read from preferences. collect calls equals on it, so it must be non-null when the collect
	 * button is tapped.
	 */
	private String memberid;// 用户的memberid
	private String category;// 文章分类


	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_info;
	}

	@Override
	protected void readIntent() {
		articleItem = (DataItem) getIntent().getSerializableExtra("info");
		memberid = PreferenceUtils.getString("memberid");
		// articleid and category are read once here. The ids sent by addViewed, collect and
		// getArticleInfo come from this step, even after articleItem is replaced.
		articleid = articleItem.getArticleid();
		// The extras are used only when the item itself carries no article id or category.
		if (articleid == null) {
			articleid = getIntent().getStringExtra("contentid");
		}
		category = articleItem.getCategory();
		if (category == null) {
			category = getIntent().getStringExtra("category");
		}
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		// The collect button appears only for items with no url.
		if(articleItem.getUrl()==null) {
			im_collect.setVisibility(View.VISIBLE);// 设置收藏按钮显示
		}
		
		titleView.setText(R.string.detail);
		// The share button is shown for every article, whether or not a link exists yet.
		operaView.setVisibility(View.VISIBLE);
		operaView.setImageResource(R.drawable.ic_blue_share);// 分享按钮
		
		
		// All three WebViews get the same settings and link handling before any URL is loaded into
		// them.
		initWebview(chineseWebView);
		initWebview(englishWebView);
		initWebview(imageWebview);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_loading)
				.showImageOnFail(R.drawable.ic_loading).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// 没有链接时先请求文章详情接口
		if ((articleItem.getUrl_zh() == null) && (articleItem.getUrl() == null))
		{
			// The dialog is opened only in the fetch branch, and both getArticleInfo callbacks
			// close it.
			onShowLoadingDialog();
			getArticleInfo();
		} else {
			// Fills the views straight from the intent item, with no request.
			initData();
		}
		// Runs in both branches with the ids from readIntent, not the fetched item.
		addViewed();

	}

	@Override
	protected void setListeners() {
		backView.setOnClickListener(this);
		operaView.setOnClickListener(this);
		im_collect.setOnClickListener(this);
		// Tab
		chineseView.setOnClickListener(this);
		englishView.setOnClickListener(this);
		chartView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_chinese:
			// Tab positions 0, 1 and 2 map to the Chinese, English and image pages, matching
			// setContentViewSelected.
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
		case R.id.im_opera:// 分享
			// The Chinese link and title win; an empty or null value falls back to the general
			// one.
			String share_url_zh = articleItem.getUrl_zh();
			String share_title_zh = articleItem.getTitle_zh();
			if (TextUtils.isEmpty(share_url_zh)) {
				share_url_zh = articleItem.getUrl();
			}
			if (TextUtils.isEmpty(share_title_zh)) {
				share_title_zh = articleItem.getTitle();
			}
			// The share text body is fixed. The url and title chosen above go to the share helper
			// along with the mController field.
			ShareUtils.initUMShare(this, share_title_zh, "请点击加载更多内容详情", share_url_zh,
					mController);
			break;
		case R.id.im_collect:// 收藏
			collect();
			break;
		default:
			break;
		}
	}

	// 收藏
	private void collect() {
		// This memberid gets a login prompt instead of a save request.
		if (memberid.equals(Consts.VISITOR_MEMBERID)) {
			Toaster.showToast(this, "您是游客身份，请先登录！");
		} else {
			onShowLoadingDialog("收藏中。。。");
			Log.e("cs_collect", memberid + " :" + articleid);

			// Saves using the ids fixed in readIntent. On success a toast tells the user where
			// saved items are listed; on error the server's message is shown.
			HttpManager.save(memberid, category, articleid,
					new AcademyHandler(this) {

						@Override
						protected void handleSuccessMessage(Object object) {
							onDismissLoadingDialog();

							Toaster.showToast(Literature_details_Activity.this, "收藏成功!\n查看方式： 我的 → 我的收藏！ ");

						}

						@Override
						protected void handleError(int errorCode,
								String errorMsg) {
							onDismissLoadingDialog();
							Toaster.showToast(Literature_details_Activity.this,
									errorMsg);
						}
					});
		}
	}

	// 记录浏览
	private void addViewed() {
		Log.e("cs_collect_1", memberid + "articleid  :" + articleid);

		// Runs without a dialog. Errors are ignored and success is only logged, so the screen
		// behaves the same whether or not the view was recorded.
		HttpManager.addViewed(category, articleid, new AcademyHandler(this) {

			@Override
			protected void handleSuccessMessage(Object object) {
				Log.e("cs_tag", "成功");
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {

			}
		});
	}

	/**
	 * Created when the activity is constructed, so it already exists when the share button is
	 * tapped.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Unselected look: blue text and no background.
	 */
	private void restoreTabView(TextView tabView) {
		tabView.setTextColor(getResources().getColor(R.color.text_blue));
		tabView.setBackgroundDrawable(null);
	}

	/**
	 * Selected look: white text over the selected-tab drawable.
	 */
	private void setViewSelected(TextView tabView) {
		tabView.setTextColor(Color.WHITE);
		tabView.setBackgroundResource(R.drawable.ic_tab_selected);
	}

	/**
	 * All three tabs are reset first so exactly one ends highlighted; a position outside 0 to 2
	 * leaves none highlighted and the pages unchanged.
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
		}
	}

	/**
	 * For 0 to 2 exactly one page is visible.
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

	/**
	 * The SINGLE_COLUMN call below overwrites the layout algorithm chosen by the SDK check, so
	 * that branch has no lasting effect.
	 */
	private void initWebview(WebView webView) {
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
		}
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setupWebSettings(webView.getSettings());
		// Returning true after loadUrl keeps every followed link inside the same WebView instead
		// of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	/**
	 * May run twice per opening in the fetch case, because getArticleInfo calls it again. Example:
	 * title "A", empty title_zh and journalZH "J" gives the title "A".
	 */
	private void initData() {
		// Later checks win, giving title_zh, then title, then journalZH.
		String titleText = articleItem.getJournalZH();
		if (TextUtils.isEmpty(articleItem.getTitle()) == false) {
			titleText = articleItem.getTitle();
		}
		if (TextUtils.isEmpty(articleItem.getTitle_zh()) == false) {
			titleText = articleItem.getTitle_zh();
		}
		titleView.setText(titleText);

		// Counts the pages that received content. Example: a Chinese url, no English url and one
		// image gives 2, so the tabs stay visible.
		int visibleCount = 0;

		String chineseUrl = articleItem.getUrl_zh();
		Log.e("cs_articleItem.getUrl():", articleItem.getUrl() + ":");
		// Same precedence: url_zh over url.
		if (TextUtils.isEmpty(articleItem.getUrl()) == false) {
			chineseUrl = articleItem.getUrl();
		}
		if (TextUtils.isEmpty(articleItem.getUrl_zh()) == false) {
			chineseUrl = articleItem.getUrl_zh();
		}
		if (TextUtils.isEmpty(chineseUrl) == false) {
			chineseWebView.loadUrl(chineseUrl);
			visibleCount++;
		} else {
			// With no link, both the tab and its page are hidden, so the tab can never be
			// selected.
			chineseView.setVisibility(View.GONE);
			chineseWebView.setVisibility(View.GONE);
		}

		String englishUrl = articleItem.getUrl_en();
		if (TextUtils.isEmpty(englishUrl) == false) {
			englishWebView.loadUrl(englishUrl);
			visibleCount++;
		} else {
			englishView.setVisibility(View.GONE);
			englishWebView.setVisibility(View.GONE);
		}

		// A null or empty image list hides the image tab and its page.
		if ((articleItem.getImg() == null)
				|| (articleItem.getImg().size() < 1)) {
			chartView.setVisibility(View.GONE);
			imageWebview.setVisibility(View.GONE);
		} else {
			// Only the first image is loaded.
			String imgUrl = articleItem.getImg().get(0);
			imageWebview.loadUrl(imgUrl);
			visibleCount++;
		}

		// 只有一个页面时不显示Tab
		if (visibleCount < 2) {
			tabLayout.setVisibility(View.GONE);
		}


	}

	/**
	 * Applied to each WebView from initWebview. Any page setting added here affects all three
	 * pages.
	 */
	protected void setupWebSettings(WebSettings settings) {
		// A cached copy is shown whenever one exists, even if stale.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setBuiltInZoomControls(false);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		// JavaScript and DOM storage are enabled so that scripted article pages can run.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		// This later call is the one that applies, so built-in zoom controls are on.
		settings.setBuiltInZoomControls(true);
		// A wide viewport together with overview mode zooms the page out to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
	}

	/**
	 * Requests the article with the category and id from readIntent, the level constant and a null
	 * third argument. The response's data string is parsed by YJson into a DataItem.
	 */
	private void getArticleInfo() {
		HttpManager.getArticleCategory(new AcademyHandler(this) {

			@Override
			protected void handleSuccessMessage(Object object) {
				// The dialog is closed before parsing, so it disappears whether or not a usable
				// item comes back.
				onDismissLoadingDialog();
				HandleInfo handleInfo = (HandleInfo) object;
				// Replaces the intent item, so sharing and later reads use the fetched data;
				// collect-button visibility was already decided from the intent item.
				DataItem item = YJson.getObj(handleInfo.getData(),
						DataItem.class);
				// On a null parse the dialog is closed, the intent item is kept and the views keep
				// their layout defaults.
				if (item != null) {
					articleItem = item;
					initData();
				}
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
			}
		}, category, Consts.ARTICLE_THIRD_LV, null, articleid);
	}
}
