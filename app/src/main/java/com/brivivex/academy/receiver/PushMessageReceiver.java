package com.brivivex.academy.receiver;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.activity.WebviewActivity;
import com.brivivex.academy.activity.video.VideoActivity;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Logcat;
import com.brivivex.academy.model.ArticleItem;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.NewsItem;
import com.youdao.yjson.YJson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Baidu Push消息接收类
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {
    public final static String TAG = PushMessageReceiver.class.getSimpleName();

    /**
     * Method called on initialization.
     *
     * @param context 当前应用程序的上下文
     * @param errorCode 状态码  0: 成功  非0:失败
     * @param appid 应用id。errorCode非0时为null
     * @param userId 应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     * @see #onUnbind 动作为解绑定时触发
     */
    @Override
    public void onBind(Context context, int errorCode, final String appid, final String userId,
            String channelId, String requestId) {

        // Logged for every errorCode. On failure, the parameter notes above say appid, userId and
        // channelId are null.
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Logcat.d(TAG, responseString);
        // 绑定失败：保留原来的 channelId，不上传
        if (errorCode != 0) {
            return;
        }

        // 更新channelId
        AcademyApplication.getInstance().getUserInfo().setChannelId(channelId);
        // The channel is stored on the user first, so the getter here sends the new value. It is
        // sent only after a successful bind, and both outcomes of the upload are ignored, so
        // nothing retries a failed upload.
        HttpManager.setChannelId(
                AcademyApplication.getInstance().getUserInfo().getMemberid(),
                AcademyApplication.getInstance().getUserInfo().getChannelId(),
                new AcademyHandler(context) {
            @Override
            protected void handleSuccessMessage(Object object) {
                // 无需处理
            }

            @Override
            protected void handleError(int code, String msg) {
                // 无需处理
            }
        });
    }

    /**
     * Method called when a notification is clicked.
     *
     * @param context
     * @param title 消息标题
     * @param description 消息内容
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {

        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Logcat.d(TAG, notifyString);

        try {
            // Empty or non-JSON custom content throws JSONException, which is only logged; the
            // click then opens nothing.
            JSONObject jsonObject = new JSONObject(customContentString);
            // optString gives "" for a missing key, so an absent category matches no branch. A
            // numeric 1 is also turned into "1", and an object under data comes back as its JSON
            // text for YJson.
            String category = jsonObject.optString("category");
            String data = jsonObject.optString("data");
            if ("1".equals(category)){
                // 1:指南共识文章
                parseGuideArticle(context, data);
            } else if ("2".equals(category)) {
                // 2:会议文章
                parseMeetingArticle(context, data);
            } else if ("3".equals(category)) {
                // 3:资讯（包括视频）
                parseNewsVideo(context, data);
            }
        } catch (JSONException e) {
            Logcat.e(TAG, "PushMessageReceiver onNotificationClicked() error.", e);
        }
    }

    /**
     * 解析指南共识文章类型消息
     * @param context 上下文
     * @param data 消息内容
     */
    private void parseGuideArticle(Context context, String data) {
        // The parsed item is used without a null check. NEW_TASK is passed because the receiver's
        // context is not an Activity.
        ArticleItem guideArticle = YJson.getObj(data, ArticleItem.class);
        IntentManager.startWebviewActivity(context.getApplicationContext(),
                guideArticle.getTitleZH(), guideArticle.getUrlZH(), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 解析会议文章类型消息
     * @param context 上下文
     * @param data 消息内容
     */
    private void parseMeetingArticle(Context context, String data) {
        ArticleItem article = YJson.getObj(data, ArticleItem.class);
        // Unlike guide articles, meeting articles open getUrl rather than getUrlZH.
        IntentManager.startWebviewActivity(context.getApplicationContext(),
                article.getTitleZH(), article.getUrl(), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 解析资讯、视频类型消息
     * @param context 上下文
     * @param data 消息内容
     */
    private void parseNewsVideo(Context context, String data) {
        NewsItem newsItem = YJson.getObj(data, NewsItem.class);
        // Only the text "1" counts as video; any other value, including null, opens the web page.
        if ("1".equals(newsItem.getIsVideo())) {
            // 1:视频
            DataItem videoItem = new DataItem();
            // Title fills both name and speaker, and the news URL goes into urlios; other DataItem
            // fields stay unset.
            videoItem.setName(newsItem.getTitle());
            videoItem.setSpeaker(newsItem.getTitle());
            videoItem.setDescription(newsItem.getDescription());
            videoItem.setUrlios(newsItem.getUrl());
            videoItem.setImgURL(newsItem.getImgURL());
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("videoItem", videoItem);
            // Required when starting an Activity from a receiver context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // 普通页面资讯
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("title", newsItem.getTitle());
            intent.putExtra("url", newsItem.getUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        // 暂未使用
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        // 暂未使用
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        // 暂未使用
    }

    /**
     * Method called on deletion.
     * @param context
     * @param errorCode
     * @param requestId
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Logcat.d(TAG, responseString);
    }

    /**
     * Method called when a message received.It received pass-through message.
     *
     * @param context
     * @param message 透传消息内容
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // Pass-through messages are only logged; no screen is opened.
        String messageString = "透传消息 message=\"" + message + "\" customContentString="
                + customContentString;
        Logcat.d(TAG, messageString);
    }

}
