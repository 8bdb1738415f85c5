/*
 * Opens the mobile center from the main drawer and checks its three server-backed pages: my cases,
 * my comments and my follows. Each page is a list with a header and a footer around its rows.
 * pages waits until all three fragments exist and every adapter row is laid out as a child, so
 * getChildAt works for both assertions and clicks. CaseUploadTest reuses pages and text.
 */
package com.brivivex.academy.talk;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.mobile.CaseTalkActivity;
import com.brivivex.academy.activity.mobile.MobileActivity;
import com.brivivex.academy.model.CaseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J36: the drawer's mobile check opens the mobile center: my cases, my comments, my follows from the server; a row opens the case talk. */
@RunWith(RobolectricTestRunner.class)
public class MobileTest extends JobTest {


    /**
     * Reads the text of a TextView inside a row; it throws if the row has no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** the pages' lists (header + rows + footer), once each has loaded */
    static ListView[] pages(MobileActivity mobile) {
        // The fragments appear asynchronously, so the count of three is awaited before they are
        // read.
        waitFor(() -> mobile.getSupportFragmentManager().getFragments().size() == 3);
        List<Fragment> fragments = mobile.getSupportFragmentManager().getFragments();
        ListView[] lists = new ListView[3];
        for (int i = 0; i < 3; i++) {
            // Each fragment's root view is the list itself.
            ListView lv = lists[i] = (ListView) fragments.get(i).getView();
            waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount());
        }
        return lists;
    }

    @Test
    public void mobileCenter() {
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 5, 0);
        // The one-element array lets the lambda keep the intent it polls for. Drawer position 5 is
        // the entry that opens the mobile center.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        MobileActivity mobile = Robolectric.buildActivity(MobileActivity.class, next[0]).setup().get();
        ListView[] pages = pages(mobile);
        // 我的病历：张医生发的 502；我的评论：李医生在 502 下的评论；我的收藏：关注的 501
        assertEquals(3, pages[0].getAdapter().getCount());
        // Each count of 3 is the header, one data row and the footer, so child 1 is that data row.
        assertEquals("反复头痛伴呕吐", text(pages[0].getChildAt(1), R.id.tv_title));
        assertEquals(3, pages[1].getAdapter().getCount());
        View comment = pages[1].getChildAt(1);
        assertEquals("李医生", text(comment, R.id.tv_ic_name));
        assertEquals("请先做头颅 CT。", text(comment, R.id.tv_detail));
        assertEquals("张医生 : 反复头痛伴呕吐", text(comment, R.id.tv_comment));
        assertEquals(3, pages[2].getAdapter().getCount());
        assertEquals("右侧肢体无力 3 小时", text(pages[2].getChildAt(1), R.id.tv_title));

        pages[2].getChildAt(1).performClick();
        Intent talk = shadowOf(mobile).getNextStartedActivity();
        assertEquals(CaseTalkActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals("501", ((CaseItem) talk.getSerializableExtra("info")).getTid());
        CaseTalkActivity opened = Robolectric.buildActivity(CaseTalkActivity.class, talk).setup().get();
        TextView theme = opened.findViewById(R.id.tv_theme);
        waitFor(() -> theme.getText().toString().equals("主题：右侧肢体无力 3 小时"));
        // The comment row captured earlier opens the case its comment was written on, 502.
        comment.performClick();
        assertEquals("502", ((CaseItem) shadowOf(mobile).getNextStartedActivity().getSerializableExtra("info")).getTid());
    }
}
