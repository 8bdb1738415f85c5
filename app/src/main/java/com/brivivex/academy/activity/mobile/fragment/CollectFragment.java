/*
 * Reuses MobileFragment's paging and its default case adapter. Only the request differs: it
 * fetches the member's followed cases, Consts.DEFAULT_PAGE_SIZE per page.
 */
package com.brivivex.academy.activity.mobile.fragment;

import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;

/**
 * <我的收藏>：关注的病例
 */
public class CollectFragment extends MobileFragment {

    @Override
    protected void loadList(AcademyHandler handler, String memberid, int page) {
        HttpManager.getMyAttentionList(handler, memberid, page, Consts.DEFAULT_PAGE_SIZE);
    }
}
