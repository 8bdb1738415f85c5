/*
 * Shows one case discussion: a header with the case's title, description, follow and comment
 * counts and image grid, above a paged, pull-to-refresh list of comments, plus a box for posting
 * comments or replies. Loading starts in readIntent, which resolves the case id and calls
 * initData. Its response replaces mItem, fills the header through initCase, then fetches comment
 * page 1 through getCommentList. The refresh listener, request callbacks and click handlers share
 * currentPage, mData and reply2id. When mData is null the next comment response rebuilds the
 * adapter; otherwise the new comments are appended to it.
 */
package com.brivivex.academy.activity.mobile;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.CommentAdapter;
import com.brivivex.academy.adapter.ImageAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.CaseData;
import com.brivivex.academy.model.CaseItem;
import com.brivivex.academy.model.CommentData;
import com.brivivex.academy.model.CommentItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.view.ScrollImageView;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseTalkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.list_content)
    public RefreshListView contentView;
    @ViewId(R.id.pager_image)
    private ViewPager imagePager;
    @ViewId(R.id.edit_content)
    private EditText contentEdit;
    @ViewId(R.id.tv_add_comment)
    private TextView addCommentView;
    @ViewId(R.id.tv_theme)
    private TextView themeView;
    @ViewId(R.id.gview_case)
    private GridView caseView;
    @ViewId(R.id.tv_detail)
    private TextView detailView;
    @ViewId(R.id.tv_follow)
    private TextView followView;
    @ViewId(R.id.tv_comment)
    private TextView commentView;
    @ViewId(R.id.tv_time)
    private TextView timeView;

    /**
     * Full-screen page views for the case images, built once on the first grid tap and reused by
     * every later CaseImageAdapter.
     */
    private List<ScrollImageView> imageViewsList;
    /**
     * One-based page of comments last requested. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int currentPage = 1;

    /**
     * Starts as the serialized item from the intent and is replaced by the server's copy in
     * initData. Follow and comment updates are written back into it.
     */
    private CaseItem mItem;
    /**
     * Comments accumulated across pages. Null means the next successful response starts a new
     * adapter instead of appending.
     */
    private CommentData mData;
    private CommentAdapter mAdapter;
    private int mItemPostion;
    /**
     * Case id sent with every request this screen makes.
     */
    private String tid;
    private CaseData caseData;
    private Bundle extras;
    /**
     * Author id of the comment the user tapped to reply to. Null or empty means a new comment goes
     * to the case's own reply2id.
     */
    private String reply2id;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_talk;
    }

    @Override
    protected void readIntent() {
    	
        // The string extra "id" wins. Only when it is absent is the case id taken from the
        // serialized "info" item.
        mItem = (CaseItem) getIntent().getSerializableExtra("info");
        tid = getIntent().getStringExtra("id");
        if (tid==null){
        	tid= mItem.getTid();
        }
        Log.e("cs_3", tid + ":");
        mItemPostion = getIntent().getIntExtra("id", -1);
        initData();
    }
    /**
     * Fetches the full case by tid and the stored member id. Only after that succeeds does it load
     * comments, so the list never shows comments before the header is filled.
     */
    private void initData() {
		onShowLoadingDialog();
		HttpManager.getCaseListTid(new AcademyHandler(this) {
			@Override
			protected void handleSuccessMessage(Object object) {
				onDismissLoadingDialog();
				HandleInfo handleInfo = (HandleInfo) object;
				// The server copy overwrites the intent item, so header values and counts come
				// from this response.
				mItem = new Gson().fromJson(handleInfo.getData(), CaseItem.class);
				initCase();
				getCommentList();
			}

			@Override
			protected void handleError(int arg0, String arg1) {
				onDismissLoadingDialog();
			}
		}, tid,PreferenceUtils.getString("memberid"));
	}

    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText(R.string.case_talk);

        contentView.setRefreshTime(Utils.getTime());
        contentView.setPullLoadEnable(false);

        // The header views are rebound from this inflated layout, replacing the injected ones.
        // initCase and the follow listener therefore act on the copies inside the list header.
        View view = View.inflate(this, R.layout.header_case_talk, null);
        themeView = (TextView) view.findViewById(R.id.tv_theme);
        caseView = (GridView) view.findViewById(R.id.gview_case);
        detailView = (TextView) view.findViewById(R.id.tv_detail);
        followView = (TextView) view.findViewById(R.id.tv_follow);
        commentView = (TextView) view.findViewById(R.id.tv_comment);
        timeView = (TextView) view.findViewById(R.id.tv_time);

        contentView.addHeaderView(view);
    }
    private void initCase(){
    	// Called only after the case response arrives, since every value shown here comes from the
    	// fetched mItem.
    	themeView.setText(String.format(getString(R.string.case_theme),mItem.getTitle()));
    	detailView.setText(mItem.getDescription());
    	 // Only the value "1" switches to the followed icon. An empty or any other value keeps the
    	 // layout's default drawable.
    	 if (!TextUtils.isEmpty(mItem.getIsfollowed())) {
             if (mItem.getIsfollowed().equals("1")) {
                 followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
             }
         }
         followView.setText(String.format(getString(R.string.follow_num), mItem.getFollows()));
         commentView.setText(String.format(getString(R.string.comment_num), mItem.getComments()));
         timeView.setText(mItem.getPostTime());
         


         // A null or empty image list hides the grid entirely. Otherwise thumbnails are sized at
         // 50 dp converted to pixels.
         if (mItem.getImgs() == null || mItem.getImgs().size() == 0) {
             caseView.setVisibility(View.GONE);
         } else {
             caseView.setAdapter(new ImageAdapter(this, mItem.getImgs(), Utils.dip2px(
                     this, 50)));
         }
    }
    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        followView.setOnClickListener(this);
        caseView.setOnItemClickListener(this);
        addCommentView.setOnClickListener(this);
        contentView.setOnItemClickListener(this);
        contentView.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing mData and resetting to page 1 makes the response rebuild the adapter
                // rather than append a duplicate first page.
                mData = null;
                currentPage = 1;
                getCommentList();
            }

            @Override
            public void onLoadMore() {
                // More pages are requested only while currentPage is below the server's totalPage.
                // For example, with totalPage "3" and currentPage 3 it just stops the spinner.
                if (mData != null && currentPage < Integer.parseInt(mData.getTotalPage())) {
                    currentPage++;
                    getCommentList();
                } else {
                    onMessageLoad();
                }
            }
        });
    }

    /**
     * Requests page currentPage of the case's comments. Callers set currentPage and mData
     * beforehand; this method does not change either on success.
     */
    public void getCommentList() {
        HttpManager.getCaseCommentList(new AcademyHandler(this) {

            @Override
            protected void handleSuccessMessage(
                    Object object) {
                onMessageLoad();
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                // Each successful comment load registers this screen with the notification click
                // handler; onBackPressed removes it again.
                AcademyApplication.getInstance().umengNotificationClickHandler.setActivity(CaseTalkActivity.this);
                CommentData commentData = YJson.getObj(handleInfo.getData(), CommentData.class);
                commentData.getComments().removeAll(Utils.<CommentItem>nullCollection());
                // The first page creates the adapter over mData's own list. Later pages go through
                // addComments and notifyDataSetChanged on that same data.
                if (mData == null) {
                    mData = commentData;
                    mAdapter = new CommentAdapter(CaseTalkActivity.this, mData.getComments());
                    contentView.setAdapter(mAdapter);

                    // Load-more is enabled only when there is more than one page. initControls
                    // disabled it at start.
                    if (Integer.parseInt(mData.getTotalPage()) > 1) {
                        contentView.setPullLoadEnable(true);
                    }
                    
                } else {
					mData.addComments(commentData.getComments());
					mAdapter.notifyDataSetChanged();
                }
            }

			// A failed first-page load (mData null) leaves currentPage at 1. A failed load-more,
			// say of page 2, drops it back to 1 so the next attempt asks for page 2 again.
			@Override
			protected void handleError(int arg0, String arg1) {
				if (mData != null) {// 加载更多失败，页码退回
					currentPage--;
				}
				onMessageLoad();
				onDismissLoadingDialog();
			}
        }, tid,currentPage,Consts.DEFAULT_PAGE_SIZE);
    }

    /**
     * op "0" follows and "1" unfollows. On success the count is adjusted locally, not refetched;
     * for example, follows "12" becomes "13" after following.
     */
    private void followCase(final String op) {
        onShowLoadingDialog();
        HttpManager.followCase(new AcademyHandler(this) {

					@Override
					protected void handleSuccessMessage(Object arg0) {
						onDismissLoadingDialog();
						// Any op other than "0" is treated as an unfollow, decrementing the count
						// and showing the unfollow icon.
						if (op.equals("0")) {
							mItem.setIsfollowed("1");
							mItem.setFollows(String.valueOf(Integer.parseInt(mItem
									.getFollows()) + 1));
							followView
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.ic_follow, 0, 0, 0);
						} else {
							mItem.setIsfollowed("0");
							mItem.setFollows(String.valueOf(Integer.parseInt(mItem
									.getFollows()) - 1));
							followView
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.ic_unfollow, 0, 0, 0);
						}
						followView.setText(String.format(
								getString(R.string.follow_num), mItem.getFollows()));
					}

					@Override
					protected void handleError(int arg0, String arg1) {
						onMessageLoad();
						onDismissLoadingDialog();
					}

				}, op, mItem.getTid(),
                AcademyApplication.getInstance().getUserInfo().getMemberid());
    }

    /**
     * reply2Id is either the tapped comment's author or the case's default reply target, as chosen
     * in onClick.
     */
    private void addComment(String comment, String reply2Id) {
        onShowLoadingDialog();
        HttpManager.addComment(new AcademyHandler(this) {
					@Override
					protected void handleSuccessMessage(Object object) {
						onDismissLoadingDialog();
						HandleInfo handleInfo = (HandleInfo) object;
						String data = handleInfo.getData();
						contentEdit.getText().clear();
						// Clearing the reply target and restoring the hint means the next comment
						// goes back to the case, not to the last replied author.
						reply2id = null;
						contentEdit.setHint(R.string.say_something);
						// The response is expected to be a JSON object whose "comments" field
						// holds the new comment count. If parsing fails, the count display stays
						// unchanged but the list still reloads.
						try {
							JSONObject result = new JSONObject(data);
							String comments = result.optString("comments");
							Log.e("cs_data", data + ";");
							Log.e("cs_result", result.toString() + ";");
							mItem.setComments(comments);
							commentView
									.setText(String.format(
											getString(R.string.comment_num),
											mItem.getComments()));
						} catch (JSONException e) {
						}
						// Reloads from page 1 so the new comment appears in server order instead
						// of being appended locally.
						mData = null;
						currentPage = 1;
						getCommentList();
					}

					@Override
					protected void handleError(int arg0, String arg1) {
						onMessageLoad();
						onDismissLoadingDialog();
					}

				}, mItem.getTid(),
                AcademyApplication.getInstance().getUserInfo().getMemberid(), reply2Id, comment);
    }

    /**
     * Runs ceshi on a new background thread, since it makes a blocking HTTP call that Android does
     * not allow on the main thread.
     */
    private void uMengPush(){
    	Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				ceshi();
			}
		}; 
		new Thread(runnable).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Fades out and hides the image viewer if it is open, but still leaves the screen
                // in the same tap.
                if (imagePager.getVisibility()==View.VISIBLE){
                    imagePager.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                    imagePager.setVisibility(View.GONE);
                }
                onBackPressed();
                
                break;
            case R.id.tv_follow:
              // An empty or "0" follow state means the case is not followed yet, so the tap
              // follows it. Anything else unfollows.
              if (TextUtils.isEmpty(mItem.getIsfollowed())||mItem.getIsfollowed().equals("0"))
                followCase("0");
                else
                    followCase("1");
                break;
            case R.id.tv_add_comment:
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toaster.show(this, R.string.input_comment_info);
                } else {
                    // An empty input shows a toast and sends nothing.
                    if (TextUtils.isEmpty(reply2id)){
                        addComment(content, mItem.getReply2id());
                    }else
                        addComment(content, reply2id);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (parent == contentView) {
            // Position 0 and 1 are treated as list headers, so position 2 maps to comment index 0.
            // Taps on the headers are ignored.
            if (position > 1) {
                Utils.inputMethodToggle(this, contentEdit, true);
                reply2id = mData.getComments().get(position - 2).getAuthorId();
                contentEdit.setHint("回复" + mData.getComments().get(position - 2).getAuthorName() + ":");
            }
        } else {
            imagePager.setVisibility(View.VISIBLE);
            imagePager.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

            // The page views are created from mItem's image URLs only while the list is empty.
            // Each view closes the viewer when tapped.
            if (imageViewsList == null) {
                imageViewsList = new ArrayList<ScrollImageView>();
            }

            if (imageViewsList.size() == 0) {
                for (int i = 0; i < mItem.getImgs().size(); i++) {
                    ScrollImageView imageView = new ScrollImageView(this);
                    ImageLoader.getInstance().displayImage(mItem.getImgs().get(i), imageView,
                            AcademyApplication.getInstance().getOptions());
                    imageViewsList.add(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imagePager.startAnimation(AnimationUtils.loadAnimation(CaseTalkActivity.this, android.R.anim.fade_out));
                            imagePager.setVisibility(View.GONE);
                        }
                    });
                }

            }

            // A fresh adapter is set on every tap. The grid position is used directly as the page
            // index, so image i in the grid opens page i.
            imagePager.setAdapter(new CaseImageAdapter());
            imagePager.setCurrentItem(position);
        }
    }

    /**
     * Pages are the prebuilt views in imageViewsList, added to and removed from the pager by
     * position. Each page object is its own view.
     */
    private class CaseImageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators and stamps the refresh time. It
     * is called after success and failure alike so no spinner stays up.
     */
    private void onMessageLoad() {
        contentView.stopRefresh();
        contentView.stopLoadMore();
        contentView.setRefreshTime(Utils.getTime());
    }

    // Sends a test unicast push message through the Umeng API.
    private void ceshi() {  
    	
        long timeStamp = System.currentTimeMillis();  //获取当前时间戳  

    	// Hand-built JSON for a unicast notification whose custom and extra fields carry an
    	// activity name and tid, with the current time inserted as the timestamp.
    	String postBody ="{\n"
    		+"    \"appkey\": \"YOUR_APP_KEY\",\n"
    		+"    \"description\": \"测试单播消息-Android\",\n"
    		+"    \"device_tokens\": \"YOUR_DEVICE_TOKEN\",\n"
    		+"    \"payload\": {\n"
    		+"        \"body\": {\n"
    		+"            \"after_open\": \"go_activity\","
    		+ "\"activity\": \"com.brivivex.academy.activity.mobile.CaseTalkActivity\",\n"
    		+"            \"text\": \" A:资料不详细，无法准确判断！\",\n"
    		+"            \"ticker\": \"1121121211221\",\n"
    		+"            \"title\": \"A回复了我的主题：出血性脑卒中\",\n"
    		+"            \"custom\": { \"activityName\": \"CaseTalkActivity\", \"tid\": \"118\"}\n"
    		+"        },\n"
    		+"            \"extra\": { \"activityName\": \"CaseTalkActivity\", \"tid\": \"118\"},\n"
    		+"        \"display_type\": \"notification\"\n"
    		+"    },\n"
    		+"    \"timestamp\": \""+timeStamp+"\",\n"
    		+"    \"type\": \"unicast\"\n"
    		+"}";
    	
    	try {
			String appMasterSecret = "YOUR_APP_MASTER_SECRET";     //此处替换成您 app 的Master secret
			String url = "http://msg.umeng.com/api/send";
			String method = "POST";
			
			// 生成签名
			String sign = DigestUtils.md5Hex((method + url + postBody + appMasterSecret).getBytes("utf8"));
			
			// The signature is the MD5 hex of method + url + body + master secret in UTF-8,
			// computed before the query string is added, then passed as the sign parameter.
			url = url + "?sign=" + sign;
			
			HttpPost httpPost = new HttpPost(url);
			 
			StringEntity input = new StringEntity(postBody, "UTF-8");
			httpPost.setEntity(input);
			 
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			
			int status = response.getStatusLine().getStatusCode();
			Log.e("Response Code : ", status + " oooo");
			 
			// Reads the whole response body line by line into one string. Line breaks are dropped;
			// the result is only logged.
			BufferedReader rd = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent()));
			 
			StringBuffer result = new StringBuffer();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			
			Log.e("result", result.toString() + "ppp");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    } 
    @Override
    public void onBackPressed() {
        // Unregisters this screen from the notification click handler before the normal back
        // handling finishes the activity.
        AcademyApplication.getInstance().umengNotificationClickHandler.removeActivity();
        super.onBackPressed();
    }
}
