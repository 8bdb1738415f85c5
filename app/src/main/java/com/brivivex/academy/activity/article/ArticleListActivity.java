/*
 * Fetches the articles for a category, level and class given by the caller and shows them as title
 * and author rows; tapping a row opens the article info screen. The request is sent from
 * initControls, after readIntent has stored the filters. The fetched list is kept in articles so
 * that row clicks can look up the tapped item's id. Rows are built by an anonymous ArrayAdapter
 * that inflates adapter_articlelist only when there is no row to reuse.
 */
package com.brivivex.academy.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;
import com.google.gson.Gson;

import java.util.List;

/**
 * 文章列表：extras title、category、lv、classId；点击打开文章详情
 */
public class ArticleListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.list_content)
    private ListView listView;

    /**
     * These filters are copied from the intent in readIntent and passed unchanged to
     * getArticleCategory. A missing extra is passed as null.
     */
    private String category;
    private String lv;
    private String classId;
    /**
     * Set only when a load succeeds. It is the same list the adapter shows, so row positions index
     * it directly.
     */
    private List<DataItem> articles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_list;
    }

    @Override
    protected void readIntent() {
        titleView.setText(getIntent().getStringExtra("title"));
        category = getIntent().getStringExtra("category");
        lv = getIntent().getStringExtra("lv");
        classId = getIntent().getStringExtra("classId");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // Both the success and the error callback dismiss this dialog.
        onShowLoadingDialog();
        HttpManager.getArticleCategory(new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                articles = new Gson().fromJson(((HandleInfo) object).getData(), Data.class).getArticles();
                listView.setAdapter(new ArrayAdapter<DataItem>(ArticleListActivity.this, R.layout.adapter_articlelist, articles) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // ListView passes a recycled row when it has one, so a row is inflated
                        // only when none can be reused.
                        if (convertView == null) {
                            convertView = getLayoutInflater().inflate(R.layout.adapter_articlelist, parent, false);
                        }
                        DataItem item = getItem(position);
                        ((TextView) convertView.findViewById(R.id.tv_article_title)).setText(item.getTitle_zh());
                        ((TextView) convertView.findViewById(R.id.tv_article_author)).setText(item.getAuthor_zh());
                        return convertView;
                    }
                });
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
            }
        }, category, lv, classId, null);
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * 文章信息页按 category、lv "3"、id 取文章
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ArticleInfoActivity.class);
        // The category passed is this list's category, not the item's. The level is always
        // Consts.ARTICLE_THIRD_LV, whatever lv this list was opened with.
        intent.putExtra("category", category);
        intent.putExtra("lv", Consts.ARTICLE_THIRD_LV);
        // No header is added to this ListView, so the position indexes articles directly.
        intent.putExtra("id", articles.get(position).getArticleid());
        startActivity(intent);
    }
}
