/*
 * Supplies the pages of the collection screen, seven fragments built once in the constructor and
 * handed out by position. The page order is fixed by the order they are added: information, video
 * meeting, basic video, science, publications, guide and posts.
 */
package com.brivivex.academy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivivex.academy.fragment.mycollect.BasicVideoFragment;
import com.brivivex.academy.fragment.mycollect.GuideFragment;
import com.brivivex.academy.fragment.mycollect.InformationFragment;
import com.brivivex.academy.fragment.mycollect.PostFragment;
import com.brivivex.academy.fragment.mycollect.PublicationsFragment;
import com.brivivex.academy.fragment.mycollect.ScienceFragment;
import com.brivivex.academy.fragment.mycollect.VideoMeetingFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends FragmentStatePagerAdapter {

    /**
     * Filled only in the constructor, so getItem returns the same fragment instance each time a
     * position is asked for again.
     */
    private List<Fragment> fmList = new ArrayList<Fragment>();

    public CollectAdapter(FragmentManager fm) {
        super(fm);
        // Page indices run from 0 to 6 in the order of these calls.
        fmList.add(new InformationFragment());
        fmList.add(new VideoMeetingFragment());
        fmList.add(new BasicVideoFragment());
        fmList.add(new ScienceFragment());
        fmList.add(new PublicationsFragment());
        fmList.add(new GuideFragment());
        fmList.add(new PostFragment());
    }

    @Override
    public int getCount() {
        return fmList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside 0..6 throws from the list.
        return fmList.get(position);
    }

}
