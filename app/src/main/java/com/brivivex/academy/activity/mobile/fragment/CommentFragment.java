/*
 * Reuses MobileFragment's paging and refresh logic. It fetches comments related to the member and
 * binds them with CaseCommentAdapter instead of the default case adapter.
 */
package com.brivivex.academy.activity.mobile.fragment;

import android.widget.BaseAdapter;

import com.brivivex.academy.adapter.CaseCommentAdapter;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.model.CaseItem;

import java.util.ArrayList;

/**
 * <我的评论>
 */
public class CommentFragment extends MobileFragment {

    @Override
    protected void loadList(AcademyHandler handler, String memberid, int page) {
        HttpManager.getAboutMyCommentList(handler, memberid, page, Consts.DEFAULT_PAGE_SIZE);
    }

    @Override
    protected BaseAdapter newAdapter(ArrayList<CaseItem> threads) {
        // Called only when the first page of a load arrives; later pages are appended to this same
        // adapter.
        return new CaseCommentAdapter(getActivity(), threads);
    }
}
