/*
 * Robolectric tests for patient cases on the main screen's cases tab. They cover the local lists
 * kept in SQLite through DBUtils, the refusals before an upload, building a new case from picked
 * photos, uploading it on Wi-Fi, the paged questionnaire and its detail view, and editing or
 * deleting uploaded and local cases. casesTab builds the main screen and keeps the tab's root
 * view. openSave and uploadNewCase go on to the save screen and keep its intent so the result can
 * be handed back to main. Picked photos are real cache files whose bytes are their own names, so
 * uploaded files can be compared byte for byte.
 */
package com.brivivex.academy.cases;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.Identify_two_Activity;
import com.brivivex.academy.activity.LoginActivity;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.mobile.ArrayImageActivity;
import com.brivivex.academy.activity.mobile.AttachedDetailActivity;
import com.brivivex.academy.activity.mobile.FillOutAttachedActivity;
import com.brivivex.academy.activity.mobile.SaveMobileActivity;
import com.brivivex.academy.activity.mobile.UpdateMobileActivity;
import com.brivivex.academy.backend.StandInServer;
import com.brivivex.academy.common.db.DBUtils;
import com.brivivex.academy.fragment.ListMobileFragment;
import com.brivivex.academy.model.CaseDBData;
import com.brivivex.academy.model.caseDBItem;
import com.brivivex.academy.view.photopick.ImageInfo;
import com.brivivex.academy.view.photopick.PhotoPickActivity;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Patient cases J29-J33: local list, new case with photos, upload, questionnaire, uploaded cases. */
@RunWith(RobolectricTestRunner.class)
public class CasesTest extends JobTest {

    /**
     * Main screen built by casesTab; rows, openSave and the result hand-backs need casesTab to run
     * first.
     */
    private MainActivity main;
    /**
     * Root view of the cases fragment tagged "3"; every list and button lookup on the tab goes
     * through it.
     */
    private View tab;
    /**
     * Intent that started the save screen, set by openSave and passed to receiveResult so main
     * matches the save result to its request.
     */
    private Intent saveIntent;


    /** J29: local cases sit in their tabs by type; a row opens the case; a long press and confirm deletes it from SQLite. */
    @Test
    public void localCases() {
        // Two local cases written to SQLite before the screen loads: dataId 11 of type 1 with
        // three images, and dataId 22 of type 2 with one image.
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        db.addCases(localCase(11, 1, "1", "2", "3"));
        db.addCases(localCase(22, 2, "1"));
        loginAs("13800000001");
        casesTab();
        // Type 1 appears in the not-uploaded list and type 2 in the not-perfect list, one row
        // each.
        assertEquals(1, rows(R.id.notupload_lv));
        assertEquals(1, rows(R.id.notperfect_lv));
        tab.findViewById(R.id.mobilecheck_tv_notperfect).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fl_notperfect).getVisibility());
        ListView notPerfect = tab.findViewById(R.id.notperfect_lv);
        // Position 0 is the refresh header, so position 1 is the only case; it opens the edit
        // screen with that case.
        notPerfect.performItemClick(null, 1, 0);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UpdateMobileActivity.class.getName(), open.getComponent().getClassName());
        CaseDBData opened = (CaseDBData) open.getSerializableExtra("casedbdata");
        assertEquals(22, opened.dataId);
        // A long press and then confirm deletes case 22, leaving only case 11 on screen and in
        // SQLite.
        longPress(notPerfect, 1);
        tap(R.id.btn1);
        assertEquals(0, rows(R.id.notperfect_lv));
        assertEquals(1, db.findCaseList().size());
        assertEquals(11, db.findCaseList().get(0).dataId);
        assertNull(db.dataIdFindCaseDBData(22)); // deleted: found by neither id
        // The deleted case is found neither by its dataId nor by its row id.
        assertNull(db.idFindCaseDBData(opened.id));
    }

    /** J30 refusals: a tourist is told to log in; an unverified member is offered the credentials screen; a pending one is told to wait. */
    @Test
    public void uploadCaseNeedsVerifiedMember() {
        // Enters as a tourist through the login screen's tourist button.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tv_login_tourist).performClick();
        casesTab();
        tab.findViewById(R.id.upload_case).performClick();
        assertEquals("您当前为游客状态，请先登陆吧~", ShadowToast.getTextOfLatestToast());

        // The second member is logged in but not verified. The dialog appears only after a wait,
        // and its second button, labelled for upload, must open the credentials screen.
        loginAs("13800000002");
        tab.findViewById(R.id.upload_case).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn2) != null);
        assertEquals("上传", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn2)).getText());
        tap(R.id.btn2);
        assertEquals(Identify_two_Activity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // With verify set to "1" the credentials are still pending, and the member is told to
        // wait.
        server().accounts().get("13800000002").addProperty("verify", "1");
        tab.findViewById(R.id.upload_case).performClick();
        waitFor(() -> "您上传的认证还未通过审核,请等待审核通过后在上传病历.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J30: diagnosis -> new case; pick photos per group, view full screen, long press removes; an empty group is refused; save stores it in SQLite. */
    @Test
    public void newCaseSavedLocally() throws Exception {
        loginAs("13800000001");
        casesTab();
        SaveMobileActivity save = openSave();
        // Two cache files for the provider below to list. It is registered under the "media"
        // authority, so the picker's queries reach it.
        Media.paths = new String[]{image("h1.png"), image("h2.png")};
        Robolectric.setupContentProvider(Media.class, "media");
        save.findViewById(R.id.im_history_add).performClick();
        Intent pickIntent = shadowOf(save).getNextStartedActivityForResult().intent;
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pickIntent).setup().get();
        AdapterView<?> photos = picker.findViewById(R.id.gridView);
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 0);
        // After both photos are selected, photoCount confirms and returns them.
        picker.findViewById(R.id.photoCount).performClick();
        // Hands the picker's result to the save screen, which must then show both photos in the
        // history group.
        shadowOf(save).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AdapterView<?> history = save.findViewById(R.id.gview_history);
        assertEquals(2, history.getAdapter().getCount());

        // Tapping the second photo opens the full-screen viewer on item 1 of 2.
        history.performItemClick(null, 1, 0);
        ActivityController<ArrayImageActivity> viewing = Robolectric.buildActivity(ArrayImageActivity.class,
                shadowOf(save).getNextStartedActivity()).setup();
        ViewPager pager = viewing.get().findViewById(R.id.arrayimage_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        viewing.pause().stop().destroy(); // 看完关闭, 再回到病例页删图
        // A long press and confirm on the first photo removes h1, so h2 is left.
        longPress(history, 0);
        tap(R.id.btn1);
        assertEquals(1, save.<AdapterView<?>>findViewById(R.id.gview_history).getAdapter().getCount());

        pick(save, R.id.discharge_add, "d.png");
        // With the biochemistry group still empty, saving is refused.
        save.findViewById(R.id.save).performClick();
        assertEquals("内容不能为空，请完善内容.", ShadowToast.getTextOfLatestToast());
        pick(save, R.id.biochem_add, "b.png");
        save.findViewById(R.id.save).performClick();
        List<CaseDBData> stored = new DBUtils(save).findCaseList();
        assertEquals(1, stored.size());
        assertEquals("1", stored.get(0).attachedType);
        assertEquals("file://" + image("h2.png"), stored.get(0).caseDBItem.get(0).imagePath);
        assertEquals(3, stored.get(0).caseDBItem.size());
        tap(R.id.btn2); // carrier network: keep it local
        // Keeping the case local lets the screen finish. Main gets the result and shows one
        // not-uploaded row, while the server holds no case.
        waitFor(save::isFinishing);
        shadowOf(main).receiveResult(saveIntent, shadowOf(save).getResultCode(), null);
        assertEquals(1, rows(R.id.notupload_lv));
        assertTrue(server().cases().isEmpty());
    }

    /** J31: on Wi-Fi the save uploads the case with a progress dialog; the server keeps it and its images; it then shows in the uploaded list. */
    @Test
    public void uploadOnWifi() throws Exception {
        loginAs("13800000001");
        casesTab();
        SaveMobileActivity save = uploadNewCase();
        // The server case has the member, attachedType "1", and one image per group in order; the
        // third is the biochemistry image, with imageType "3".
        JsonObject c = server().cases().get(0);
        assertEquals("m10001", c.get("memberid").getAsString());
        assertEquals("1", c.get("attachedType").getAsString());
        JsonArray images = c.getAsJsonArray("caseDBItem");
        assertEquals(3, images.size());
        assertEquals("3", images.get(2).getAsJsonObject().get("imageType").getAsString());
        // Among all the dialogs shown, the one with the upload text view must have reached 100%.
        assertEquals("100%", ((TextView) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialog_upload_tv) != null).findFirst().get()
                .findViewById(R.id.dialog_upload_tv)).getText().toString());
        // After the upload the save button is relabelled to lead to the questionnaire.
        assertEquals("完善已附页", ((TextView) save.findViewById(R.id.save)).getText());

        save.onBackPressed();
        shadowOf(main).receiveResult(saveIntent, shadowOf(save).getResultCode(), null);
        // After the result is handed back, the uploaded list reloads and shows the new case.
        waitFor(() -> rows(R.id.uploaded_lv) == 1);
        tab.findViewById(R.id.mobilecheck_tv_Uploaded).performClick();
        tab.<ListView>findViewById(R.id.uploaded_lv).performItemClick(null, 1, 0);
        // The uploaded row carries dataType 3 and the server's dataId, and its first image path is
        // now a server file URL.
        CaseDBData shown = (CaseDBData) shadowOf(main).getNextStartedActivityForResult().intent.getSerializableExtra("casedbdata");
        assertEquals(3, shown.dataType);
        assertEquals(c.get("dataId").getAsInt(), shown.dataId);
        String url = shown.caseDBItem.get(0).imagePath;
        assertTrue(url, url.startsWith(server().base() + "/files/"));
        // image() wrote the bytes of "h.png" into the history photo, so the server file must hold
        // exactly those bytes; its name is the URL's last segment.
        assertArrayEquals("h.png".getBytes(), server().files().get(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** J32: the questionnaire pages by type until the server answers 201; answers are kept; the detail shows them and reset reopens it. */
    @Test
    public void questionnaire() throws Exception {
        loginAs("13800000001");
        casesTab();
        SaveMobileActivity save = uploadNewCase();
        // First questionnaire page, started for a result from the save screen.
        ShadowActivity.IntentForResult first = shadowOf(save).getNextStartedActivityForResult();
        FillOutAttachedActivity page = Robolectric.buildActivity(FillOutAttachedActivity.class, first.intent).setup().get();
        FillOutAttachedActivity p1 = page;
        // p1 is a copy of page that the lambda can use, because page is reassigned below.
        waitFor(() -> all(p1, EditText.class).size() == 3); // title, then the blanks on the same page
        String[] blanks = {"30", "170", "65"};
        // Fills the age, height and weight blanks.
        for (int i = 0; i < 3; i++) all(page, EditText.class).get(i).setText(blanks[i]);
        page = next(page);
        all(page, RadioButton.class).get(0).setChecked(true); // 性别
        page = next(page);
        page.<RadioButton>findViewById(R.id.attached_check_yes).setChecked(true); // 溶栓 + date
        String[] date = {"2024", "3", "5", "8", "30"};
        int[] ids = {R.id.attached_type3_year, R.id.attached_type3_month, R.id.attached_type3_day, R.id.attached_type3_time, R.id.attached_type3_what};
        // Fills the year, month, day, hour and minute of the treatment.
        for (int i = 0; i < 5; i++) page.<EditText>findViewById(ids[i]).setText(date[i]);
        page = next(page);
        // The smoking question asks through a dialog; answering yes shows the kinds to choose
        // from.
        tap(R.id.btn1); // 吸烟: 是 -> 种类
        all(page, CheckBox.class).get(0).setChecked(true);
        page = next(page);
        all(page, CheckBox.class).get(0).setChecked(true); // 既往病史
        FillOutAttachedActivity last = page;
        // The last page finishes without starting another page, and its result code is 14.
        assertNull(next(page));
        assertEquals(14, shadowOf(last).getResultCode());
        // Pages start one another with FLAG_ACTIVITY_FORWARD_RESULT, so the last page's result
        // answers the first request; it is delivered to the save screen under first.requestCode.
        shadowOf(save).callOnActivityResult(first.requestCode, shadowOf(last).getResultCode(), shadowOf(last).getResultIntent());
        assertEquals("已附页填写完毕啦", ShadowToast.getTextOfLatestToast());
        // No local copy is left once the answers are sent.
        assertTrue(new DBUtils(save).findCaseList().isEmpty());
        JsonObject answers = server().cases().get(0).getAsJsonObject("answers");
        // Six answers are stored. Answer "2" keeps its blanks in order, so list entry 1 is the
        // height, 170.
        assertEquals(6, answers.size());
        assertEquals("170", answers.getAsJsonObject("2").getAsJsonArray("list").get(1).getAsJsonObject().get("value").getAsString());

        shadowOf(main).receiveResult(saveIntent, shadowOf(save).getResultCode(), null);
        waitFor(() -> rows(R.id.uploaded_lv) == 1);
        tab.<ListView>findViewById(R.id.uploaded_lv).performItemClick(null, 1, 0);
        UpdateMobileActivity up = Robolectric.buildActivity(UpdateMobileActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // On the uploaded case's edit screen, next opens the answer detail, which must show six
        // entries.
        up.findViewById(R.id.updatemobile_next).performClick();
        AttachedDetailActivity detail = Robolectric.buildActivity(AttachedDetailActivity.class,
                shadowOf(up).getNextStartedActivity()).setup().get();
        ViewGroup shown = detail.findViewById(R.id.attached_layout);
        waitFor(() -> shown.getChildCount() == 6);
        StringBuilder text = new StringBuilder();
        for (TextView t : all(detail, TextView.class)) text.append(t.getText()).append('\n');
        // Each answer must appear as formatted text, for example the three blanks joined with
        // their units and semicolons.
        for (String s : new String[]{"年龄30岁；身高170厘米；体重65公斤", "性别：   男", "是否溶栓治疗：   是,日期为：2024年3月5日8时30分",
                "是否吸烟：   是", "既往病史：   高血压"}) {
            assertTrue(s + " in " + text, text.indexOf(s) >= 0);
        }

        // The action button must start the questionnaire again with type "reset". The wait uses
        // peek, so the intent stays queued for the build below.
        detail.findViewById(R.id.tv_opera).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null && "reset".equals(
                shadowOf(detail).peekNextStartedActivityForResult().intent.getStringExtra("type")));
        Intent reset = shadowOf(detail).getNextStartedActivityForResult().intent;
        FillOutAttachedActivity again = Robolectric.buildActivity(FillOutAttachedActivity.class, reset).setup().get();
        // A reset reopens the first page with its three blanks.
        waitFor(() -> all(again, EditText.class).size() == 3);
    }

    /** J33: an uploaded case gets an image (caseUpdate) and loses one (delCaseImg); a long press deletes it (delFolder); a local case's images change in SQLite. */
    @Test
    public void editCases() throws Exception {
        String img = server().base() + "/files/img.png";
        // An uploaded case on the server, dataId 77, with one image per group at the same URL.
        // Local case 11 is added below.
        server().cases().add(JsonParser.parseString("{id:'7001',memberid:'m10001',dataId:'77',uploadDate:'2024-01-01 08:00:00',"
                + "attachedType:'2',dataType:'3',answers:{},caseDBItem:[{id:'7002',imageId:'77',imageType:'1',imagePath:'" + img
                + "'},{id:'7003',imageId:'77',imageType:'2',imagePath:'" + img + "'},{id:'7004',imageId:'77',imageType:'3',imagePath:'"
                + img + "'}]}").getAsJsonObject());
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        db.addCases(localCase(11, 1, "1", "2", "3"));
        loginAs("13800000001");
        casesTab();
        waitFor(() -> rows(R.id.uploaded_lv) == 1);
        ListView uploaded = tab.findViewById(R.id.uploaded_lv);
        uploaded.performItemClick(null, 1, 0);
        UpdateMobileActivity up = Robolectric.buildActivity(UpdateMobileActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Adding a photo to an uploaded case sends it to the server at once: the group shows 2 and
        // the server case has 4 images.
        pick(up, R.id.update_case_im_history_add, "n.png");
        waitFor(() -> "添加图片成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, up.<AdapterView<?>>findViewById(R.id.update_case_gview_history).getAdapter().getCount());
        assertEquals(4, server().cases().get(0).getAsJsonArray("caseDBItem").size());
        longPress(up.findViewById(R.id.update_case_gview_history), 1); // the one just added has no server id yet
        // The long press on the new photo is refused with a toast and nothing is deleted.
        assertEquals("请返回刷新病历后再删除这张图片", ShadowToast.getTextOfLatestToast());
        // Deleting the discharge image goes through the server, which empties that group and
        // leaves 3 images on the server.
        longPress(up.findViewById(R.id.update_case_gview_discharge), 0);
        tap(R.id.btn1);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, up.<AdapterView<?>>findViewById(R.id.update_case_gview_discharge).getAdapter().getCount());
        assertEquals(3, server().cases().get(0).getAsJsonArray("caseDBItem").size());

        // A long press and confirm on the uploaded row deletes the whole case on the server and
        // from the list.
        longPress(uploaded, 1);
        tap(R.id.btn1);
        waitFor(() -> "删除文件夹成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server().cases().isEmpty());
        assertEquals(0, rows(R.id.uploaded_lv));

        // Row 1 of the not-uploaded list is local case 11.
        tab.<ListView>findViewById(R.id.notupload_lv).performItemClick(null, 1, 0);
        UpdateMobileActivity local = Robolectric.buildActivity(UpdateMobileActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        pick(local, R.id.update_case_discharge_add, "n2.png");
        // For a local case the new image is stored only in SQLite, making 4.
        assertEquals(4, db.findCaseList().get(0).caseDBItem.size());
        longPress(local.findViewById(R.id.update_case_gview_discharge), 1); // the one just added
        tap(R.id.btn1);
        List<caseDBItem> left = db.findCaseList().get(0).caseDBItem;
        // Deleting the added discharge image leaves the original three; entry 1 is still the
        // discharge image 2.png.
        assertEquals(3, left.size());
        assertEquals("file:///sdcard/2.png", left.get(1).imagePath);

        db.deleteCase(11); // gone from the phone while its screen is open
        // With the case gone from SQLite, next finds nothing and shows a toast.
        local.findViewById(R.id.updatemobile_next).performClick();
        assertEquals("病例不存在", ShadowToast.getTextOfLatestToast());
    }

    /** J32 detail: answers are shown as typed ($ and all), and each part of a follow-up question once. */
    @Test
    public void attachedDetail() {
        // In the seeded answers, "01" inside a name marks where the value goes, and list entries
        // hold chosen option ids. namelist holds follow-up questions keyed by the option that
        // opens them, with parts separated by "&".
        server().cases().add(JsonParser.parseString("{id:'7001',memberid:'m10001',dataId:'77',uploadDate:'2024-01-01 08:00:00',"
                + "attachedType:'2',dataType:'3',caseDBItem:[],answers:{"
                + "'1':{titleId:'1',type:'1',name:'住院费用01元',list:[{id:'01',value:'US$300'}],namelist:[]},"
                + "'2':{titleId:'2',type:'12',name:'是否卒中：01是；02否',list:[{id:'01',value:''},{id:'02',value:'1'},"
                + "{id:'03',value:'1'},{id:'05',value:'1'},{id:'07',value:'1'},{id:'11',value:'1'}],namelist:["
                + "{id:'02',value:'卒中类型：11缺血性；12出血性'},"
                + "{id:'11',value:'缺血性卒中&病因：03大动脉；04心源性&部位：05前循环；06后循环&治疗：07溶栓；08取栓'},"
                + "{id:'12',value:'出血部位：09脑叶；10基底节'}]}}}").getAsJsonObject());
        loginAs("13800000001");
        AttachedDetailActivity detail = Robolectric.buildActivity(AttachedDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttachedDetailActivity.class).putExtra("subjectid", "7001")).setup().get();
        ViewGroup shown = detail.findViewById(R.id.attached_layout);
        waitFor(() -> shown.getChildCount() == 2);
        StringBuilder text = new StringBuilder();
        for (TextView t : all(detail, TextView.class)) text.append(t.getText()).append('\n');
        // Question 1 must show "US$300" in place of "01", dollar sign included. Question 2 has
        // option 02 chosen, so it reads "否". Follow-up 02 shows option 11, and follow-up 11 prints
        // its title line and then each part with the chosen option 03, 05 or 07.
        for (String s : new String[]{"住院费用US$300元", "是否卒中：   否", "卒中类型：   缺血性", "缺血性卒中\n", "病因：   大动脉",
                "部位：   前循环", "治疗：   溶栓"}) {
            assertTrue(s + " in " + text, text.indexOf(s) >= 0);
        }
        // "部位：" must appear exactly once. The follow-up 11 part must not repeat, and follow-up 12,
        // whose title also contains it, stays hidden because option 12 is not chosen.
        assertEquals(text.indexOf("部位："), text.lastIndexOf("部位："));
    }

    /** J32: a questionnaire page the server refuses (its case is gone) shows the server's message. */
    @Test
    public void questionnaireRefused() {
        loginAs("13800000001");
        // Opens the first question from the content for subjectid 7001; no case was seeded for it,
        // so the server has none.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FillOutAttachedActivity.class)
                .putExtra("json", server().content().getAsJsonArray("questions").get(0).toString())
                .putExtra("subjectid", "7001").putExtra("attachfileid", "77");
        FillOutAttachedActivity page = Robolectric.buildActivity(FillOutAttachedActivity.class, open).setup().get();
        page.findViewById(R.id.attached_next_tv).performClick();
        waitFor(() -> "病历不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the page stays open.
        assertFalse(page.isFinishing());
    }

    /** J33 uploaded list: its spinners stop after loading past the last case, after a refused refresh, and for an unverified member. */
    @Test
    public void uploadedListStops() {
        // Ten uploaded cases whose ids and dataIds are built from the index.
        for (int i = 0; i < 10; i++) {
            server().cases().add(JsonParser.parseString("{id:'71" + i + "',memberid:'m10001',dataId:'7" + i + "',uploadDate:'2024-01-01 08:00:00',"
                    + "attachedType:'2',dataType:'3',answers:{},caseDBItem:[]}").getAsJsonObject());
        }
        loginAs("13800000001");
        casesTab();
        waitFor(() -> rows(R.id.uploaded_lv) == 10);
        ListView list = tab.findViewById(R.id.uploaded_lv);
        String idle = main.getString(R.string.footer_hint_load_normal);
        // The page-2 request returns no cases.
        list.findViewById(R.id.footer_layout).performClick(); // page 2 is empty
        // The footer shows the loading text right after the click, then goes back to idle with the
        // row count unchanged.
        assertEquals(main.getString(R.string.header_hint_refresh_loading), hint(list, R.id.footer_hint_text));
        waitFor(() -> idle.equals(hint(list, R.id.footer_hint_text)));
        assertEquals(10, rows(R.id.uploaded_lv));

        String pull = main.getString(R.string.header_hint_refresh_normal);
        // Makes the uploaded-list request fail with code "500". A refresh must then toast the code
        // and reset the header hint to its pull text.
        server().route("/CaseManage/imgGet/getCaseInCode.action", r -> StandInServer.fail("500", "服务器忙"));
        ((RefreshListView) list).autoRefresh();
        waitFor(() -> "500".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(pull, hint(list, R.id.header_hint_text));

        loginAs("13800000002"); // not verified: no request
        ((RefreshListView) list).autoRefresh();
        // For the unverified member the refresh ends at once, so the header is checked without
        // waiting.
        assertEquals(pull, hint(list, R.id.header_hint_text));
    }

    // ---- helpers ----

    private static String hint(View v, int id) {
        // The text of the TextView with that id under v, as a String.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The main screen on its cases tab. */
    private void casesTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_emr).performClick();
        // Runs pending main-looper work after the tab click, so the fragment tagged "3" has a view
        // to read.
        shadowOf(Looper.getMainLooper()).idle();
        tab = ((ListMobileFragment) main.getSupportFragmentManager().findFragmentByTag("3")).getView();
    }

    private int rows(int listId) {
        ListView lv = tab.findViewById(listId);
        // Leaves out the header and footer: an adapter count of 3 means one case, and a missing
        // adapter counts as 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2; // refresh header and footer
    }

    /** "upload case" as a verified member, diagnosis SAH. */
    private SaveMobileActivity openSave() {
        // Picking SAH in the diagnosis dialog must open the save screen with type "1".
        tab.findViewById(R.id.upload_case).performClick();
        tap(R.id.diagnosis_SAH);
        saveIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("1", saveIntent.getStringExtra("type"));
        return Robolectric.buildActivity(SaveMobileActivity.class, saveIntent).setup().get();
    }

    /** A new case with one photo per group, saved on Wi-Fi: uploaded, and the questionnaire opened. */
    private SaveMobileActivity uploadNewCase() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so saving uploads without asking.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SaveMobileActivity save = openSave();
        pick(save, R.id.im_history_add, "h.png");
        pick(save, R.id.discharge_add, "d.png");
        pick(save, R.id.biochem_add, "b.png");
        save.findViewById(R.id.save).performClick();
        // Waits for the questionnaire to start and uses peek, so the caller can still pop it.
        waitFor(() -> shadowOf(save).peekNextStartedActivityForResult() != null);
        assertEquals(FillOutAttachedActivity.class.getName(),
                shadowOf(save).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        return save;
    }

    /** Next on a questionnaire page: the following page (started to forward its result), or null when it finished with the result. */
    private static FillOutAttachedActivity next(FillOutAttachedActivity page) {
        while (shadowOf(page).getNextStartedActivity() != null) ; // drop what earlier screens started
        // The loop above has drained every earlier start, so any start after this click comes from
        // this page.
        page.findViewById(R.id.attached_next_tv).performClick();
        waitFor(page::isFinishing);
        Intent intent = shadowOf(page).getNextStartedActivity();
        if (intent == null) return null;
        // A page that starts the next one must pass FLAG_ACTIVITY_FORWARD_RESULT so the final
        // result reaches the first requester.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        return Robolectric.buildActivity(FillOutAttachedActivity.class, intent).setup().get();
    }

    /** The user's pick as the photo picker returns it (real files). */
    private static void pick(Activity a, int addId, String... names) throws Exception {
        a.findViewById(addId).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The add button must open the photo picker for a result.
        assertEquals(PhotoPickActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageInfo> data = new ArrayList<>();
        for (String n : names) data.add(new ImageInfo("file://" + image(n)));
        // Delivered with RESULT_OK and the list under "data", in the form the picker returns.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", data));
    }

    private static String image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The file's contents are its own name's bytes, for example the five bytes of "h.png", and
        // the path is returned.
        Files.write(f.toPath(), name.getBytes());
        return f.getPath();
    }

    private static void tap(int id) {
        // Clicks a button in the latest dialog, then runs the queued main-looper work it caused.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPress(AdapterView<?> v, int position) {
        // Calls the long-click listener directly with a null view and id 0, so the handler gets
        // only the position.
        v.getOnItemLongClickListener().onItemLongClick(v, null, position, 0);
    }

    private static <T extends View> List<T> all(Activity a, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Searches depth first from this activity's decor view in child order, so views in
        // dialogs, which are separate windows, are not included.
        collect(a.getWindow().getDecorView(), type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // The starting view is included too when it matches.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static CaseDBData localCase(int dataId, int dataType, String... types) {
        CaseDBData c = new CaseDBData();
        c.dataId = dataId;
        c.dataType = dataType;
        c.uploadDate = "2024-01-02 03:04:05";
        c.attachedType = "1";
        c.caseDBItem = new ArrayList<>();
        for (String t : types) {
            caseDBItem i = new caseDBItem();
            i.imageId = dataId;
            i.imageType = t;
            i.imagePath = "file:///sdcard/" + t + ".png";
            c.caseDBItem.add(i);
        }
        return c;
    }

    /** The phone's media store as PhotoPickActivity reads it. */
    public static class Media extends ContentProvider {
        /**
         * Paths returned by query; a test sets them before registering the provider.
         */
        static String[] paths;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection, arguments and sort order, and returns one "_data" row
         * per path. The write methods change nothing.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
