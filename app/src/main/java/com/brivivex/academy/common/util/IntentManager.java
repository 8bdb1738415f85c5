package com.brivivex.academy.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivivex.academy.activity.FindPsdActivity;
import com.brivivex.academy.activity.GuideActivity;
import com.brivivex.academy.activity.Identify_two_Activity;
import com.brivivex.academy.activity.LoginActivity;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.RegistActivity;
import com.brivivex.academy.activity.SearchActivity;
import com.brivivex.academy.activity.SettingActivity;
import com.brivivex.academy.activity.TopNewsWebviewActivity;
import com.brivivex.academy.activity.WaitingActivity;
import com.brivivex.academy.activity.WebviewActivity;
import com.brivivex.academy.activity.article.ArticleListActivity;
import com.brivivex.academy.activity.literature.literature_book.Literature_book_activity;
import com.brivivex.academy.activity.literature.literature_book.Literature_book_two_activity;
import com.brivivex.academy.activity.literature.literature_details.Literature_details_Activity;
import com.brivivex.academy.activity.literature.literature_guide.Literature_guide_activity;
import com.brivivex.academy.activity.literature.literature_guide.Literature_guide_two_activity;
import com.brivivex.academy.activity.literature.literature_post.Literature_post_activity;
import com.brivivex.academy.activity.literature.literature_post.Literature_post_two_activity;
import com.brivivex.academy.activity.message.AboutMyCommentActivity;
import com.brivivex.academy.activity.message.MessageActivity;
import com.brivivex.academy.activity.message.MessageDetailActivity;
import com.brivivex.academy.activity.message.MyAttentionActivity;
import com.brivivex.academy.activity.mine.MyCollectActivity;
import com.brivivex.academy.activity.mobile.CaseTalkActivity;
import com.brivivex.academy.activity.mobile.MobileActivity;
import com.brivivex.academy.activity.train.TrainLessonListActivity;
import com.brivivex.academy.activity.video.VideoActivity;
import com.brivivex.academy.activity.video.Video_Basic_Meeting_Activity;
import com.brivivex.academy.activity.video.Video_Basic_Meeting_two_Activity;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.model.CaseItem;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.MessageItem;
import com.brivivex.academy.model.TrainLessonItem;
import com.google.gson.Gson;

/**
 * 界面跳转
 */
public class IntentManager {

    /**
     * flags 为 -1 时不加标志；从非 Activity 的 Context 启动时加 FLAG_ACTIVITY_NEW_TASK。
     */
    private static void start(Context context, Intent intent, int flags) {
        if (flags != -1) {
            intent.addFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void start(Context context, Class<?> cls) {
        start(context, new Intent(context, cls), -1);
    }

    public static void startGuideActivity(Context context) {
        start(context, GuideActivity.class);
    }

    public static void startLoginActivity(Context context) {
        start(context, LoginActivity.class);
    }

    public static void startMainActivity(Context context) {
        start(context, MainActivity.class);
    }

    public static void startFindActivity(Context context) {
        start(context, FindPsdActivity.class);
    }

    public static void startRegistActivity(Context context) {
        start(context, RegistActivity.class);
    }

    /** 注册后的认证：不带标记，完成后进入主界面 */
    public static void startIdentifyActivity(Context context) {
        start(context, Identify_two_Activity.class);
    }

    /** 去认证：带标记，完成后 setResult(9) 返回 */
    public static void startIdentify_two_Activity(Activity activity) {
        Intent intent = new Intent(activity, Identify_two_Activity.class);
        intent.putExtra("start_identify_intent_tag", "");
        activity.startActivityForResult(intent, Consts.START_IDENTIFY_TAG);
    }

    /** 设置：结果为 RESULT_OK 与 int "settingTag"（0 切换账号，1 退出登录） */
    public static void startSettingActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SettingActivity.class), requestCode);
    }

    public static void startWaitingActivity(Context context, String title) {
        Intent intent = new Intent(context, WaitingActivity.class);
        intent.putExtra("title", title);
        start(context, intent, -1);
    }

    public static void startWebviewActivity(Context context, String title, String url, int flags) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        start(context, intent, flags);
    }

    /** 整个 DataItem 放在 "title" 下 */
    public static void startTopNewsWebviewActivity(Context context, DataItem item, int flags) {
        Intent intent = new Intent(context, TopNewsWebviewActivity.class);
        intent.putExtra("title", item);
        start(context, intent, flags);
    }

    /** 会议视频/基础培训列表，界面只读 "title" */
    public static void startVideoBasicActivity(Context context, String type, String title) {
        Intent intent = new Intent(context, Video_Basic_Meeting_Activity.class);
        intent.putExtra("title", title);
        start(context, intent, -1);
    }

    public static void startVideoBasicMeetingTwoActivity(Context context, String id, String title, String meetingId) {
        Intent intent = new Intent(context, Video_Basic_Meeting_two_Activity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("meetingId", meetingId);
        start(context, intent, -1);
    }

    /** 播放视频 */
    public static void startVideoNewActivity(Context context, DataItem item) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("videoItem", item);
        start(context, intent, -1);
    }

    /** 播放培训课时：课时按同名字段转成 DataItem */
    public static void startTrainVideoActivity(Context context, TrainLessonItem item, int flags) {
        Gson gson = new Gson();
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("videoItem", gson.fromJson(gson.toJson(item), DataItem.class));
        start(context, intent, flags);
    }

    /** 文献详情 */
    public static void startCollectDetailActivity(Context context, String contentid, String category, DataItem info) {
        Intent intent = new Intent(context, Literature_details_Activity.class);
        intent.putExtra("info", info);
        intent.putExtra("contentid", contentid);
        intent.putExtra("category", category);
        start(context, intent, -1);
    }

    public static void startLiteratureDetailsHomeActivity(Context context, String contentid, DataItem info) {
        startCollectDetailActivity(context, contentid, null, info);
    }

    public static void startLiterature_book_activity(Context context, String title) {
        startTitled(context, Literature_book_activity.class, title);
    }

    public static void startLiterature_guide_activity(Context context, String title) {
        startTitled(context, Literature_guide_activity.class, title);
    }

    public static void startLiterature_post_activity(Context context, String title) {
        startTitled(context, Literature_post_activity.class, title);
    }

    private static void startTitled(Context context, Class<?> cls, String title) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        start(context, intent, -1);
    }

    public static void startLiterature_book_two_activity(Context context, String title, String classId, String id) {
        startClass(context, Literature_book_two_activity.class, title, classId, id);
    }

    public static void startLiterature_guide_two_activity(Context context, String title, String classId, String id) {
        startClass(context, Literature_guide_two_activity.class, title, classId, id);
    }

    public static void startLiterature_post_two_activity(Context context, String title, String classId, String id) {
        startClass(context, Literature_post_two_activity.class, title, classId, id);
    }

    private static void startClass(Context context, Class<?> cls, String title, String classId, String id) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        intent.putExtra("classId", classId);
        intent.putExtra("id", id);
        start(context, intent, -1);
    }

    /** 文章列表 */
    public static void startArticleListActivity(Context context, String title, String category, String lv, String classId) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("category", category);
        intent.putExtra("lv", lv);
        intent.putExtra("classId", classId);
        start(context, intent, -1);
    }

    /** 搜索：type 2 文献，5 视频，7 首页 */
    public static void startSearchActivity(Context context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", type);
        start(context, intent, -1);
    }

    /** 移动诊所 */
    public static void startMobileCheckActivity(Context context) {
        start(context, MobileActivity.class);
    }

    public static void startMyCaseActivity(Context context) {
        start(context, MobileActivity.class);
    }

    /** 病例讨论区："id" 为列表位置 */
    public static void startCaseTalkActivity(Context context, CaseItem item, int position) {
        Intent intent = new Intent(context, CaseTalkActivity.class);
        intent.putExtra("info", item);
        intent.putExtra("id", position);
        start(context, intent, -1);
    }

    /** 病例讨论区："id" 为病例 tid */
    public static void startNewCaseTalkActivity(Context context, String tid) {
        Intent intent = new Intent(context, CaseTalkActivity.class);
        intent.putExtra("id", tid);
        start(context, intent, -1);
    }

    public static void startMessageActivity(Context context) {
        start(context, MessageActivity.class);
    }

    public static void startMessageDetailActivity(Context context, MessageItem item) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("message_item_id", item.getId());
        intent.putExtra("message_item_optime", item.getOptime());
        intent.putExtra("message_item_title", item.getTitle());
        start(context, intent, -1);
    }

    public static void startMyAttentionActivity(Context context) {
        start(context, MyAttentionActivity.class);
    }

    public static void startAboutMyCommentActivity(Context context) {
        start(context, AboutMyCommentActivity.class);
    }

    public static void startMyCollectActivity(Context context) {
        start(context, MyCollectActivity.class);
    }

    public static void startTrainLessonListActivity(Context context, String courseid) {
        Intent intent = new Intent(context, TrainLessonListActivity.class);
        intent.putExtra("courseid", courseid);
        start(context, intent, -1);
    }
}
