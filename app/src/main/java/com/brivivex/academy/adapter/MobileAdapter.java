/*
 * Serves a pager with three fixed fragment pages, all created once in the constructor. getItem
 * returns the same fragment instance for a position on every call, and getPageTitle reads the
 * title at that same index from titleName.
 */
package com.brivivex.academy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivivex.academy.activity.mobile.fragment.CollectFragment;
import com.brivivex.academy.activity.mobile.fragment.CommentFragment;
import com.brivivex.academy.activity.mobile.fragment.MobileFragment;

import java.util.ArrayList;
import java.util.List;

public class MobileAdapter extends FragmentStatePagerAdapter {
    /**
     * Titles match fmList by index. A page added without a title makes getPageTitle go out of
     * bounds.
     */
    private String titleName[] = new String[]{"我的病历", "我的评论", "我的收藏"};
    private List<Fragment> fmList = new ArrayList<>();
    public MobileAdapter(FragmentManager fm) {
        super(fm);
        // Insertion order sets the page order: position 0 is MobileFragment, 1 is CommentFragment
        // and 2 is CollectFragment, matching the titles by index.
        fmList.add(new MobileFragment());

        fmList.add(new CommentFragment());
        fmList.add(new CollectFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fmList.get(position);
    }

    @Override
    public int getCount() {
        return fmList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleName[position];
    }
}
