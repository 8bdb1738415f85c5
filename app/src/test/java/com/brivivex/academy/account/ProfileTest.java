/*
 * Robolectric tests for the profile screens reached from the main screen's mine tab: uploading
 * practice credentials, viewing and editing name, workplace and specialty, changing the avatar by
 * album or camera plus crop, and the standalone clipping screen. Each test logs in with loginAs
 * and builds every activity from the intent the previous screen started. It hands results back
 * with receiveResult, passing the original request intent so the request codes match. Outcomes are
 * checked both on screen and in the server's account and file maps, and the avatar test changes an
 * account field to provoke a refusal. Test images are real PNG files that png writes to external
 * storage.
 */
package com.brivivex.academy.account;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.ChangeUserInfoActivity;
import com.brivivex.academy.activity.ClipPictureActivity;
import com.brivivex.academy.activity.Identify_two_Activity;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.mine.UserInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 credentials upload, J10 profile view and edit, J11 avatar; reached from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends JobTest {

    /**
     * Main screen built by openMine and used by openProfile and the later steps, so a test must
     * call openMine before either.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted, so code that checks
        // Environment.getExternalStorageState accepts the directory png writes into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Logs in, builds the main screen through its full lifecycle and switches to the mine tab. It
     * then waits until the user name view exists and no longer shows the tourist label, so later
     * steps see the member's loaded data and not the placeholder.
     */
    private void openMine(String phone) {
        loginAs(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        waitFor(() -> main.findViewById(R.id.tv_user_name) != null
                && !"游客".contentEquals(((TextView) main.findViewById(R.id.tv_user_name)).getText()));
    }

    /**
     * Reads the account object the server holds for a phone number; assertions read its fields,
     * and the avatar test changes one to make the next upload fail.
     */
    private static JsonObject account(String phone) {
        return server().accounts().get(phone);
    }

    /** 我的 -> 个人资料 */
    private ShadowActivity.IntentForResult openProfile(int id) {
        // Clicks the given view on the mine tab and pops the activity it started for a result. The
        // returned pair keeps the request intent, which is passed to receiveResult later to route
        // the child's result back.
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Writes a 300 by 400 ARGB bitmap as a PNG at quality 100 into the external storage root and
     * returns the file. A file with the same name is overwritten, and the stream is closed before
     * the path is used.
     */
    private static File png(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void credentials() throws Exception {
        // The second member has no credentials on record yet.
        openMine("13800000002");
        ShadowActivity.IntentForResult started = openProfile(R.id.authenticate_remind);
        Identify_two_Activity identify = Robolectric.buildActivity(Identify_two_Activity.class, started.intent).setup().get();
        // Finishing with neither a photo nor a number is refused at once with a toast, before any
        // request is made.
        identify.findViewById(R.id.tv_identify_finish).performClick();
        assertEquals("执业证书、职业证编号至少选择一项！", ShadowToast.getTextOfLatestToast());

        identify.findViewById(R.id.iv_upLoad).performClick();
        // The upload button opens a chooser dialog; its second button goes to the album, which
        // must start ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        Intent pick = shadowOf(identify).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the PNG the way a gallery would, with its file URI in the data field.
        shadowOf(identify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("licence.png"))));
        ((TextView) identify.findViewById(R.id.tv_identify_num)).setText("110123456789");
        identify.findViewById(R.id.tv_identify_finish).performClick();
        // Submitting uploads the photo and the number. The screen finishes only after the server
        // accepts, with result code 9, verify set to "1", and the number and photo URL stored on
        // the account.
        waitFor(identify::isFinishing);
        assertEquals(9, shadowOf(identify).getResultCode());
        assertEquals("1", account("13800000002").get("verify").getAsString());
        assertEquals("110123456789", account("13800000002").get("ctfNo").getAsString());
        String photo = account("13800000002").get("ctfPhoto").getAsString();
        // The photo URL's last path segment must be a file the server holds; for example
        // ".../files/abc.png" gives "abc.png" via lastIndexOf('/') + 1.
        assertTrue(server().files().containsKey(photo.substring(photo.lastIndexOf('/') + 1)));
    }

    @Test
    public void viewAndEditProfile() {
        openMine("13800000001");
        // The mine tab shows the name from the account.
        assertEquals("张医生", text(main, R.id.tv_user_name));
        ShadowActivity.IntentForResult started = openProfile(R.id.change_info_arrow);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, started.intent).setup().get();
        // Waits for the profile's load to finish before checking member id, points, workplace and
        // specialty.
        waitFor(() -> text(info, R.id.tv_username).equals("张医生"));
        assertEquals("m10001", text(info, R.id.tv_member_id));
        assertEquals("120", text(info, R.id.tv_points));
        assertEquals("第一人民医院", text(info, R.id.tv_company));
        assertEquals("神经内科", text(info, R.id.tv_major));

        // Each pair is a clickable row and the view that shows its value. keys holds the matching
        // account fields in the same order, so index i ties together the row, the view and the
        // field.
        int[][] rows = {{R.id.username_item, R.id.tv_username}, {R.id.minefragment_rl_unit, R.id.tv_company},
                {R.id.minefragment_rl_specialty, R.id.tv_major}};
        String[] keys = {"username", "workplace", "major"};
        for (int i = 0; i < 3; i++) {
            info.findViewById(rows[i][0]).performClick();
            Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
            ChangeUserInfoActivity change = Robolectric.buildActivity(ChangeUserInfoActivity.class, edit).setup().get();
            // The edit screen opens prefilled with the value currently shown in that row.
            assertEquals(text(info, rows[i][1]), text(change, R.id.updatemessage_data));
            ((TextView) change.findViewById(R.id.updatemessage_data)).setText("新值" + i);
            change.findViewById(R.id.update_btn).performClick();
            waitFor(change::isFinishing);
            // Hands the edit result back with the same intent, so the profile matches it to its
            // request and updates the row. For example, with i = 0 the name reads "新值0" on screen
            // and in the account's username field.
            shadowOf(info).receiveResult(edit, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
            assertEquals("新值" + i, text(info, rows[i][1]));
            assertEquals("新值" + i, account("13800000001").get(keys[i]).getAsString());
        }
        // 返回 "我的"：昵称已改，重新载入
        info.onBackPressed();
        // The profile's result goes back to main under the request that opened it, and main must
        // reload the changed name.
        shadowOf(main).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor(() -> text(main, R.id.tv_user_name).equals("新值0"));
    }

    @Test
    public void avatar() throws Exception {
        openMine("13800000001");
        // Keeps the current avatar URL so the test can show the upload replaced it.
        String before = account("13800000001").get("avatar").getAsString();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, openProfile(R.id.mine_im_avatar).intent).setup().get();
        waitFor(() -> text(info, R.id.tv_username).equals("张医生"));

        // 相册：选中的图片交给裁剪
        info.findViewById(R.id.change_pic_area).performClick();
        // The second dialog button chooses the album.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(png("pick.png"));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // A picked image is not uploaded directly: its URI must become the data of the next
        // started intent, the crop request.
        assertEquals(picked, shadowOf(info).getNextStartedActivityForResult().intent.getData());

        // 拍照，裁剪，上传
        info.findViewById(R.id.change_pic_area).performClick();
        // The first button takes a photo; the capture intent carries its output URI in
        // EXTRA_OUTPUT.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data intent, so the profile has to use the output URI it supplied,
        // and the crop request must read that same URI.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap under "data"; the profile uploads it and shows the
        // success toast.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = account("13800000001").get("avatar").getAsString();
        assertNotEquals(before, after);
        // The new URL's last segment must name a file the server holds.
        assertTrue(server().files().containsKey(after.substring(after.lastIndexOf('/') + 1)));

        // 服务器拒收时显示它的提示
        account("13800000001").addProperty("memberid", "gone");
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clipPicture() throws Exception {
        loginAs("13800000001");
        // The clipping screen takes the image path from the "bitmapPath" extra, and the class name
        // is set so the intent names ClipPictureActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("bitmapPath", png("clip.png").getAbsolutePath());
        intent.setClassName("com.brivivex.academy", ClipPictureActivity.class.getName());
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup().get();
        // Confirming crops and uploads. The screen finishes with RESULT_OK, and the account's
        // avatar must then name a stored file.
        clip.findViewById(R.id.sure).performClick();
        waitFor(clip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        String avatar = account("13800000001").get("avatar").getAsString();
        assertTrue(server().files().containsKey(avatar.substring(avatar.lastIndexOf('/') + 1)));
    }

    /** 一个触摸事件，xy 依次是各手指的坐标 */
    private static MotionEvent touch(int action, float... xy) {
        // Builds one event with one pointer per coordinate pair, so n = xy.length / 2. For example
        // (100, 200, 200, 300) gives two pointers, and an odd trailing value is dropped. Pointer
        // ids equal their index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are zero, precision is 1, and meta state, buttons, device,
        // edges, source and flags are zero. Only the action, the pointer count, the ids and the
        // coordinates vary.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void clipPictureZoomOutAndLeave() throws Exception {
        loginAs("13800000001");
        // With a zero duration scale, ValueAnimator animations jump to their end, so the image
        // settles during the idle below.
        ValueAnimator.setDurationScale(0);  // 系统设置里关闭了动画
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("bitmapPath", png("clip.png").getAbsolutePath());
        intent.setClassName("com.brivivex.academy", ClipPictureActivity.class.getName());
        ActivityController<ClipPictureActivity> controller = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup();
        ClipPictureActivity clip = controller.get();
        ImageView pic = clip.findViewById(R.id.src_pic);
        float[] start = new float[9];
        // Start matrix; index 0 is the x scale and index 2 the x translation.
        pic.getImageMatrix().getValues(start);

        // 双指缩小到初始比例以下再松开：图片回到初始比例，左上角对齐选框
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // Second pointer down at index 1. The fingers start 100 px apart on each axis, about 141
        // px in all, and the moves bring them to 60 px, about 85 px, a pinch to roughly 0.6 of the
        // start.
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 300));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 220, 180, 280));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 220, 180, 280));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 220, 180, 280));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120, 220));
        // Runs main-looper work due within one second, including anything posted when the fingers
        // lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float[] end = new float[9];
        pic.getImageMatrix().getValues(end);
        // After release the scale must be back at the start value within 0.001, and the x
        // translation must be 20 within half a pixel.
        assertEquals(start[0], end[0], 0.001f);
        assertEquals(20, end[2], 0.5f);

        // 切到别的应用再回来，然后裁剪上传
        controller.pause().stop().restart().start().resume();
        // 回来后界面仍要画的图片不能已回收
        assertFalse(((BitmapDrawable) pic.getDrawable()).getBitmap().isRecycled());
        // After the round trip through pause, stop and restart, confirming must still crop, upload
        // and finish with RESULT_OK.
        clip.findViewById(R.id.sure).performClick();
        waitFor(clip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
    }
}
