/*
 * Posts a new case from the mobile center and follows the whole round trip: required-field toasts,
 * photos supplied as a PhotoPickActivity result, the saved thread on the server, and the reloaded
 * my-cases list. The failure test covers two image problems, an undecodable file and a refused
 * upload; each still ends the screen with an image-failure toast. An addCase reply without a tid
 * instead keeps the screen open. Photos are small PNGs in the cache dir, passed as file URIs under
 * the data extra.
 */
package com.brivivex.academy.talk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.mobile.CaseUploadActivity;
import com.brivivex.academy.activity.mobile.MobileActivity;
import com.brivivex.academy.backend.StandInServer;
import com.brivivex.academy.view.photopick.ImageInfo;
import com.brivivex.academy.view.photopick.PhotoPickActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J35: the mobile center's 上传病例 posts a case (theme and detail required) with two photos; it then shows in my cases. */
@RunWith(RobolectricTestRunner.class)
public class CaseUploadTest extends JobTest {


    @Test
    public void postCase() throws Exception {
        loginAs("13800000001");
        MobileActivity mobile = Robolectric.buildActivity(MobileActivity.class).setup().get();
        // Loads the my-cases page first so it can later be checked for the new case.
        ListView mine = MobileTest.pages(mobile)[0];
        mobile.findViewById(R.id.tv_opera).performClick();
        // The upload screen is opened for a result, and that result later makes the mobile center
        // reload.
        ShadowActivity.IntentForResult open = shadowOf(mobile).getNextStartedActivityForResult();
        CaseUploadActivity upload = Robolectric.buildActivity(CaseUploadActivity.class, open.intent).setup().get();

        // 主题、详情缺一不可
        upload.findViewById(R.id.tv_upload).performClick();
        // With both fields empty, the theme is checked first. Once the theme is set, the detail
        // toast appears.
        assertEquals(upload.getString(R.string.input_case_sort), ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.edit_theme)).setText("左侧偏瘫 2 天");
        upload.findViewById(R.id.tv_upload).performClick();
        assertEquals(upload.getString(R.string.input_case_detail), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt reached the server, which still holds only the two seeded
        // threads.
        assertEquals(2, server().threads().size());

        // 选两张照片
        upload.findViewById(R.id.im_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<ImageInfo> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = new File(upload.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // An 8x8 bitmap compressed to PNG gives a file that decodes as an image.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(new ImageInfo("file://" + f.getAbsolutePath()));
        }
        // The ImageInfo list is returned under data, as the picker would return it, and the grid
        // then shows two thumbnails.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", photos));
        assertEquals(2, ((GridView) upload.findViewById(R.id.gview_case)).getAdapter().getCount());

        ((EditText) upload.findViewById(R.id.edit_detail)).setText("男，70 岁，房颤病史。");
        upload.findViewById(R.id.tv_upload).performClick();
        // The post and the image uploads run asynchronously; the screen finishes with RESULT_OK
        // once they are done.
        waitFor(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertEquals(upload.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        // The new case is appended after the two seeded threads, with the logged-in member as
        // author and both images.
        JsonObject t = server().threads().get(2);
        assertEquals("左侧偏瘫 2 天", t.get("title").getAsString());
        assertEquals("m10001", t.get("authorid").getAsString());
        assertEquals(2, t.getAsJsonArray("imgs").size());

        // 回到移动诊所：我的病历里排在最前，带两张图
        shadowOf(mobile).receiveResult(open.intent, Activity.RESULT_OK, null);
        // The wait also needs every row laid out as a child so getChildAt works. Four adapter rows
        // are the header, two cases and the footer.
        waitFor(() -> mine.getAdapter().getCount() == 4 && mine.getChildCount() == 4);
        assertEquals("左侧偏瘫 2 天", MobileTest.text(mine.getChildAt(1), R.id.tv_title));
        assertEquals(2, ((GridView) mine.getChildAt(1).findViewById(R.id.gview_case)).getAdapter().getCount());
    }

    /** J35 failures are told: a photo that cannot be read or that the server refuses, and a reply without the new case's tid. */
    @Test
    public void postCaseFailures() throws Exception {
        loginAs("13800000001");
        CaseUploadActivity upload = filled();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: what is not an image decodes to null
        File bad = new File(upload.getCacheDir(), "bad.png");
        Files.write(bad.toPath(), "not an image".getBytes());
        upload.findViewById(R.id.im_add).performClick();
        ArrayList<ImageInfo> photos = new ArrayList<>();
        photos.add(new ImageInfo("file://" + bad.getAbsolutePath()));
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photos));
        upload.findViewById(R.id.tv_upload).performClick();
        waitFor(upload::isFinishing);
        // Although the photo cannot be decoded, the case itself is posted and the screen finishes.
        // Only the toast reports the failure, and thread 2 has no images.
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server().threads().get(2).getAsJsonArray("imgs").size());

        // Routes the image endpoint to a server error so that a valid photo is refused.
        server().route("/ChinaStroke/wardround/Img", r -> StandInServer.fail("500", "上传失败"));
        CaseUploadActivity refused = filled();
        File photo = new File(refused.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reuses the list with a real PNG in place of the bad file.
        photos.set(0, new ImageInfo("file://" + photo.getAbsolutePath()));
        refused.findViewById(R.id.im_add).performClick();
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photos));
        refused.findViewById(R.id.tv_upload).performClick();
        waitFor(refused::isFinishing);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());

        // addCase now succeeds with an empty object and no tid. The app shows 上传失败, closes the
        // loading dialog and does not finish.
        server().route("/academy/addCase", r -> StandInServer.ok(new JsonObject()));
        CaseUploadActivity again = filled();
        again.findViewById(R.id.tv_upload).performClick();
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertFalse(again.isFinishing());
    }

    /**
     * Builds an upload screen with theme and detail already filled, so a click goes straight to
     * posting.
     */
    private static CaseUploadActivity filled() {
        CaseUploadActivity upload = Robolectric.buildActivity(CaseUploadActivity.class).setup().get();
        ((EditText) upload.findViewById(R.id.edit_theme)).setText("左侧偏瘫 2 天");
        ((EditText) upload.findViewById(R.id.edit_detail)).setText("男，70 岁，房颤病史。");
        return upload;
    }
}
