/*
 * Shows the literature home screen: one request fetches four lists of articles, and the first two
 * items of each list are copied into fixed pairs of rows on the screen. initControls starts the
 * load through initData. The success callback fills the four list fields, and onClick later reads
 * items from those same lists to open detail screens. Every clickable view in setListeners is
 * routed to one onClick that switches on the view id. A failed request reveals a failure panel,
 * and tapping it runs initData again.
 */
package com.brivivex.academy.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.fragment.base.BaseFragment;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;

import java.util.List;

/**
 * 首页-文献
 */
public class Literatrue_Home_Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * 指南集合
     */
    private List<DataItem> guide;
    /**
     * 期刊集合
     */
    private List<DataItem> magazine;
    /**
     * 会议壁报集合
     */
    private List<DataItem> poster;
    /**
     * 学术前沿集合
     */
    private List<DataItem> scholar;

    /**
     * Hidden until a request fails; it is registered as a click target so that tapping it retries
     * the load.
     */
    @ViewId(R.id.connection_failure)
    private RelativeLayout connection_failure;
    /**
     * Made visible in initControls; a click asks the hosting activity to open its drawer.
     */
    @ViewId(R.id.iv_Side_Pull_Button)
    private ImageView iv_Side_Pull_Button;
    /**
     * Set invisible rather than gone, so it keeps its space in the layout; onClick has no case for
     * its id.
     */
    @ViewId(R.id.tv_back)
    private TextView back;
    /**
     * Declared as a TextView; a click opens the search screen instead of taking input here.
     */
    @ViewId(R.id.et_literature_search)
    private TextView search;

    /**
     * Each section has two clickable rows; row 0 opens item 0 of that section's list and row 1
     * opens item 1.
     */
    @ViewId(R.id.ll_academic_0)
    private LinearLayout ll_academic_0;
    @ViewId(R.id.ll_academic_1)
    private LinearLayout ll_academic_1;
    @ViewId(R.id.ll_book_0)
    private LinearLayout ll_book_0;
    @ViewId(R.id.ll_book_1)
    private LinearLayout ll_book_1;
    @ViewId(R.id.ll_guide_0)
    private LinearLayout ll_guide_0;
    @ViewId(R.id.ll_guide_1)
    private LinearLayout ll_guide_1;
    @ViewId(R.id.ll_poster_0)
    private LinearLayout ll_poster_0;
    @ViewId(R.id.ll_poster_1)
    private LinearLayout ll_poster_1;

    /**
     * Each of these buttons shares a case in onClick with its section's tab button, so both open
     * the same list screen.
     */
    @ViewId(R.id.tv_academic_more)
    private TextView iv_academic_more;
    @ViewId(R.id.iv_book_more)
    private TextView iv_book_more;
    @ViewId(R.id.iv_guide_more)
    private TextView iv_guide_more;
    @ViewId(R.id.iv_post_more)
    private TextView iv_post_more;

    /** 学术切换按钮 **/
    @ViewId(R.id.tv_academic)
    private TextView tv_academic;
    /** 学会刊物切换按钮 **/
    @ViewId(R.id.tv_book)
    private TextView tv_book;
    /** 最新指南 切换按钮 **/
    @ViewId(R.id.tv_latest_guide)
    private TextView tv_guide;
    /** 会议壁报 切换按钮 **/
    @ViewId(R.id.tv_poster)
    private TextView tv_poster;

    @ViewId(R.id.tv_title)
    private TextView titleView;

    /**
     * Title, time, favorites and viewed count for the two rows filled from the scholar list.
     */
    @ViewId(R.id.tv_literature_academic_content_0)
    private TextView mAcademic_content_0;
    @ViewId(R.id.tv_literature_academic_content_1)
    private TextView mAcademic_content_1;
    @ViewId(R.id.tv_literature_academic_date_0)
    private TextView mAcademic_date_0;
    @ViewId(R.id.tv_literature_academic_date_1)
    private TextView mAcademic_date_1;
    @ViewId(R.id.tv_literature_leterature_collect_0)
    private TextView tv_literature_leterature_collect_0;
    @ViewId(R.id.tv_literature_leterature_collect_1)
    private TextView tv_literature_leterature_collect_1;
    @ViewId(R.id.tv_literature_leterature_viewed_0)
    private TextView tv_literature_leterature_viewed_0;
    @ViewId(R.id.tv_literature_leterature_viewed_1)
    private TextView tv_literature_leterature_viewed_1;

    /**
     * Same four fields for the two rows filled from the magazine list.
     */
    @ViewId(R.id.tv_literature_book_content_0)
    private TextView mBook_content_0;
    @ViewId(R.id.tv_literature_book_date_0)
    private TextView mBook_date_0;
    @ViewId(R.id.tv_literature_book_content_1)
    private TextView mBook_content_1;
    @ViewId(R.id.tv_literature_book_date_1)
    private TextView mBook_date_1;
    @ViewId(R.id.tv_literature_book_collect_0)
    private TextView tv_literature_book_collect_0;
    @ViewId(R.id.tv_literature_book_collect_1)
    private TextView tv_literature_book_collect_1;
    @ViewId(R.id.tv_literature_book_viewed_0)
    private TextView tv_literature_book_viewed_0;
    @ViewId(R.id.tv_literature_book_viewed_1)
    private TextView tv_literature_book_viewed_1;

    /**
     * Same four fields for the two rows filled from the guide list.
     */
    @ViewId(R.id.tv_literature_latest_guide_content_0)
    private TextView mGuide_content_0;
    @ViewId(R.id.tv_literature_latest_guide_date_0)
    private TextView mGuide_date_0;
    @ViewId(R.id.tv_literature_latest_guide_content_1)
    private TextView mGuide_content_1;
    @ViewId(R.id.tv_literature_latest_guide_date_1)
    private TextView mGuide_date_1;
    @ViewId(R.id.tv_literature_latest_guide_collect_0)
    private TextView tv_literature_latest_guide_collect_0;
    @ViewId(R.id.tv_literature_latest_guide_collect_1)
    private TextView tv_literature_latest_guide_collect_1;
    @ViewId(R.id.tv_literature_latest_guide_viewed_0)
    private TextView tv_literature_latest_guide_viewed_0;
    @ViewId(R.id.tv_literature_latest_guide_viewed_1)
    private TextView tv_literature_latest_guide_viewed_1;

    /**
     * Same four fields for the two rows filled from the poster list.
     */
    @ViewId(R.id.tv_literature_latest_poster_content_0)
    private TextView mPoster_content_0;
    @ViewId(R.id.tv_literature_latest_poster_date_0)
    private TextView mPoster_date_0;
    @ViewId(R.id.tv_literature_latest_poster_content_1)
    private TextView mPoster_content_1;
    @ViewId(R.id.tv_literature_latest_poster_date_1)
    private TextView mPoster_date_1;
    @ViewId(R.id.tv_literature_latest_poster_collect_0)
    private TextView tv_literature_latest_poster_collect_0;
    @ViewId(R.id.tv_literature_latest_poster_collect_1)
    private TextView tv_literature_latest_poster_collect_1;
    @ViewId(R.id.tv_literature_latest_poster_viewed_0)
    private TextView tv_literature_latest_poster_viewed_0;
    @ViewId(R.id.tv_literature_latest_poster_viewed_1)
    private TextView tv_literature_latest_poster_viewed_1;

    /**
     * This fragment reads no arguments.
     */
    @Override
    protected void readIntent() {

    }

    /**
     * The single layout for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_literature_home;
    }

    /**
     * Runs the setup that needs the bound views, then starts the first load. The back button is
     * hidden because this is a home tab, and the drawer button is shown in its place.
     */
    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText("\u6587\u732e");
        back.setVisibility(View.INVISIBLE);
        iv_Side_Pull_Button.setVisibility(View.VISIBLE);
        initData();
    }

    /**
     * Called on first setup and again on every retry. Both callbacks dismiss the loading dialog
     * shown here, so it never stays up after a response or an error.
     */
    private void initData() {
        onShowLoadingDialog();
        // The literal "0" is sent on every load, retries included.
        HttpManager.initLiteratureData("0", new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                // The handler's object is cast to HandleInfo, and its data string is parsed as
                // JSON into Data. All four lists are replaced, so a successful retry also changes
                // which items the row clicks open.
                HandleInfo handleInfo = (HandleInfo) object;
                String json = handleInfo.getData();
                Data resultData = new Gson().fromJson(json, Data.class);
                guide = resultData.getGuide();
                magazine = resultData.getMagazine();
                poster = resultData.getPoster();
                scholar = resultData.getScholar();
                // Each section is filled on its own, its first row before its second: a section
                // with one item, or none, leaves the rows it lacks unset without stopping the others.
                try {
                    // Worked case: if scholar holds one item, row 0 gets all four values, then
                    // get(1) throws IndexOutOfBoundsException. Row 1 keeps whatever text the
                    // layout gave it. If scholar is null, the first get throws and neither row
                    // changes.
                    mAcademic_content_0.setText(scholar.get(0).getTitle_zh());
                    mAcademic_date_0.setText(scholar.get(0).getTime());
                    tv_literature_leterature_collect_0.setText(scholar.get(0).getFavorites());
                    tv_literature_leterature_viewed_0.setText(scholar.get(0).getViewed());
                    mAcademic_content_1.setText(scholar.get(1).getTitle_zh());
                    mAcademic_date_1.setText(scholar.get(1).getTime());
                    tv_literature_leterature_collect_1.setText(scholar.get(1).getFavorites());
                    tv_literature_leterature_viewed_1.setText(scholar.get(1).getViewed());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Magazine items feed the book rows.
                try {
                    mBook_content_0.setText(magazine.get(0).getTitle_zh());
                    mBook_date_0.setText(magazine.get(0).getTime());
                    tv_literature_book_collect_0.setText(magazine.get(0).getFavorites());
                    tv_literature_book_viewed_0.setText(magazine.get(0).getViewed());
                    mBook_content_1.setText(magazine.get(1).getTitle_zh());
                    mBook_date_1.setText(magazine.get(1).getTime());
                    tv_literature_book_collect_1.setText(magazine.get(1).getFavorites());
                    tv_literature_book_viewed_1.setText(magazine.get(1).getViewed());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Guide items feed the guide rows.
                try {
                    mGuide_content_0.setText(guide.get(0).getTitle_zh());
                    mGuide_date_0.setText(guide.get(0).getTime());
                    tv_literature_latest_guide_collect_0.setText(guide.get(0).getFavorites());
                    tv_literature_latest_guide_viewed_0.setText(guide.get(0).getViewed());
                    mGuide_content_1.setText(guide.get(1).getTitle_zh());
                    mGuide_date_1.setText(guide.get(1).getTime());
                    tv_literature_latest_guide_collect_1.setText(guide.get(1).getFavorites());
                    tv_literature_latest_guide_viewed_1.setText(guide.get(1).getViewed());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Poster items feed the poster rows.
                try {
                    mPoster_content_0.setText(poster.get(0).getTitle_zh());
                    mPoster_date_0.setText(poster.get(0).getTime());
                    tv_literature_latest_poster_collect_0.setText(poster.get(0).getFavorites());
                    tv_literature_latest_poster_viewed_0.setText(poster.get(0).getViewed());
                    mPoster_content_1.setText(poster.get(1).getTitle_zh());
                    mPoster_date_1.setText(poster.get(1).getTime());
                    tv_literature_latest_poster_collect_1.setText(poster.get(1).getFavorites());
                    tv_literature_latest_poster_viewed_1.setText(poster.get(1).getViewed());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The error code and message are not used. The dialog is closed and the failure panel
            // is shown, while the list fields keep their earlier values, which are null before any
            // success.
            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                connection_failure.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * This fragment is the only listener for all of these views, so adding a clickable view needs
     * both a line here and a case in onClick.
     */
    @Override
    protected void setListeners() {
        tv_academic.setOnClickListener(this);
        tv_book.setOnClickListener(this);
        tv_guide.setOnClickListener(this);
        tv_poster.setOnClickListener(this);

        iv_academic_more.setOnClickListener(this);
        ll_academic_0.setOnClickListener(this);
        ll_academic_1.setOnClickListener(this);

        iv_book_more.setOnClickListener(this);
        ll_book_0.setOnClickListener(this);
        ll_book_1.setOnClickListener(this);

        iv_guide_more.setOnClickListener(this);
        ll_guide_0.setOnClickListener(this);
        ll_guide_1.setOnClickListener(this);

        iv_post_more.setOnClickListener(this);
        ll_poster_0.setOnClickListener(this);
        ll_poster_1.setOnClickListener(this);

        back.setOnClickListener(this);
        iv_Side_Pull_Button.setOnClickListener(this);
        search.setOnClickListener(this);

        connection_failure.setOnClickListener(this);
    }

    /**
     * The whole switch sits in one try block, so any exception in a case is printed and the click
     * does nothing more.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.et_literature_search:
                    IntentManager.startSearchActivity(getActivity(), Consts.SEARCH_TYPE_ARTICLE);
                    break;
                // Tab and more button both open the article list with a fixed title and the fixed
                // arguments "1", "2", "1".
                case R.id.tv_academic:
                case R.id.tv_academic_more:
                    IntentManager.startArticleListActivity(
                            getActivity(),
                            "\u5b66\u672f\u524d\u6cbf",
                            "1",
                            "2",
                            "1");
                    break;
                // The book, guide and poster tabs each open their own list screen, passing only a
                // fixed title string.
                case R.id.tv_book:
                case R.id.iv_book_more:
                    IntentManager.startLiterature_book_activity(
                            getActivity(),
                            "\u5b66\u4f1a\u520a\u7269");
                    break;
                case R.id.tv_latest_guide:
                case R.id.iv_guide_more:
                    IntentManager.startLiterature_guide_activity(
                            getActivity(),
                            "\u6700\u65b0\u6307\u5357");
                    break;
                case R.id.tv_poster:
                case R.id.iv_post_more:
                    IntentManager.startLiterature_post_activity(
                            getActivity(),
                            "\u4f1a\u8bae\u58c1\u62a5");
                    break;
                // Each row passes null and the item at its own index. Before the first successful
                // load the list is null, so get throws, the outer catch prints it, and no screen
                // opens. With a one-item list, tapping row 1 fails the same way.
                case R.id.ll_academic_0:
                    IntentManager.startLiteratureDetailsHomeActivity(getActivity(), null, scholar.get(0));
                    break;
                case R.id.ll_academic_1:
                    IntentManager.startLiteratureDetailsHomeActivity(getActivity(), null, scholar.get(1));
                    break;
                case R.id.ll_book_0:
                    IntentManager.startLiteratureDetailsHomeActivity(getActivity(), null, magazine.get(0));
                    break;
                case R.id.ll_book_1:
                    IntentManager.startLiteratureDetailsHomeActivity(getActivity(), null, magazine.get(1));
                    break;
                case R.id.ll_guide_0:
                    IntentManager.startLiteratureDetailsHomeActivity(getActivity(), null, guide.get(0));
                    break;
                case R.id.ll_guide_1:
                    IntentManager.startLiteratureDetailsHomeActivity(getActivity(), null, guide.get(1));
                    break;
                case R.id.ll_poster_0:
                    IntentManager.startLiteratureDetailsHomeActivity(getActivity(), null, poster.get(0));
                    break;
                case R.id.ll_poster_1:
                    IntentManager.startLiteratureDetailsHomeActivity(getActivity(), null, poster.get(1));
                    break;

                // The panel is hidden before reloading, so it appears again only if the new
                // request also fails.
                case R.id.connection_failure:
                    connection_failure.setVisibility(View.GONE);
                    initData();
                    break;
                // Relies on the host being MainActivity; any other host throws ClassCastException,
                // which the outer catch absorbs.
                case R.id.iv_Side_Pull_Button:
                    ((MainActivity) getActivity()).openDrawer();
                    break;
                // The back button's id and any other unlisted id reach here, and nothing happens.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
