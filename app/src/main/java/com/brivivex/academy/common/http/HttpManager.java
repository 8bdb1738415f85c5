package com.brivivex.academy.common.http;

import android.os.Message;

import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.constant.HttpConsts;
import com.brivivex.academy.listener.UploadCoverListener;
import com.brivivex.academy.model.HandleInfo;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * 网络请求: 每个方法在子线程中把表单字段 POST 到 BASE_URL/academy/方法名, 结果交给 AcademyHandler (主线程).
 * 字段名见各方法注释.
 */
public class HttpManager {

    /** memberid, password, device_token */
    public static void loginNew(AcademyHandler handler, String memberId, String psd, String device_token) {
        post("loginNew", handler, "memberid", memberId, "password", psd, "device_token", device_token);
    }

    /** memberid */
    public static void getUserInfo(String memberid, AcademyHandler handler) {
        post("getUserInfo", handler, "memberid", memberid);
    }

    /** memberid */
    public static void getUserInfoNew(String memberid, AcademyHandler handler) {
        post("getUserInfoNew", handler, "memberid", memberid);
    }

    /** memberid, device_token, type */
    public static void putPhoneToken(String memberid, String device_token, String type, AcademyHandler handler) {
        post("putPhoneToken", handler, "memberid", memberid, "device_token", device_token, "type", type);
    }

    /** phone */
    public static void isContain(String phone, AcademyHandler handler) {
        post("isContain", handler, "phone", phone);
    }

    /** phone */
    public static void getCAPTCHA(String phone, AcademyHandler handler) {
        post("getCAPTCHA", handler, "phone", phone);
    }

    /** phone, code */
    public static void ValidateCode(String phone, String code, AcademyHandler handler) {
        post("ValidateCode", handler, "phone", phone, "code", code);
    }

    /** phone, password */
    public static void regist(String phone, String password, AcademyHandler handler) {
        post("regist", handler, "phone", phone, "password", password);
    }

    /** phone, password, code */
    public static void changePwd(String phone, String password, String code, AcademyHandler handler) {
        post("changePwd", handler, "phone", phone, "password", password, "code", code);
    }

    /** memberid, email, content */
    public static void feedBack(String memberid, String email, String content, AcademyHandler handler) {
        post("feedBack", handler, "memberid", memberid, "email", email, "content", content);
    }

    /** memberid + the fields held by params (username / workplace / major) */
    public static void setUserInfo(String memberid, RequestParams params, AcademyHandler handler) {
        String fields;
        try {
            fields = EntityUtils.toString(params.getEntity(null));
        } catch (Exception e) {
            fields = "";
        }
        send("setUserInfo", handler, form("memberid", memberid) + "&" + fields);
    }

    /** memberid, channelId */
    public static void setChannelId(String memberid, String channelId, AcademyHandler handler) {
        post("setChannelId", handler, "memberid", memberid, "channelId", channelId);
    }

    /** category, articleid */
    public static void addViewed(String category, String articleid, AcademyHandler handler) {
        post("addViewed", handler, "category", category, "articleid", articleid);
    }

    /** memberid, category, articleid */
    public static void save(String memberid, String category, String articleid, AcademyHandler handler) {
        post("save", handler, "memberid", memberid, "category", category, "articleid", articleid);
    }

    /** memberid, category, page, pageSize */
    public static void collectRequest(String memberid, String category, String page, String pageSize, AcademyHandler handler) {
        post("collectRequest", handler, "memberid", memberid, "category", category, "page", page, "pageSize", pageSize);
    }

    /** memberid, category, contentid */
    public static void unFavorite(String memberid, String category, String contentid, AcademyHandler handler) {
        post("unFavorite", handler, "memberid", memberid, "category", category, "contentid", contentid);
    }

    /** contentid */
    public static void getDetail(String contentid, AcademyHandler handler) {
        post("getDetail", handler, "contentid", contentid);
    }

    /** contentid */
    public static void getVideoDetail(String contentid, AcademyHandler handler) {
        post("getVideoDetail", handler, "contentid", contentid);
    }

    /** contentid */
    public static void getClassDetail(String contentid, AcademyHandler handler) {
        post("getClassDetail", handler, "contentid", contentid);
    }

    /** category, lv, classid, articleid */
    public static void getArticleCategory(AcademyHandler handler, String category, String lv, String classid, String articleid) {
        post("getArticleCategory", handler, "category", category, "lv", lv, "classid", classid, "articleid", articleid);
    }

    /** category, lv */
    public static void getBookData(String category, String lv, AcademyHandler handler) {
        post("getBookData", handler, "category", category, "lv", lv);
    }

    /** category, lv */
    public static void getGuideData(String category, String lv, AcademyHandler handler) {
        post("getGuideData", handler, "category", category, "lv", lv);
    }

    /** category, lv */
    public static void getPostData(String category, String lv, AcademyHandler handler) {
        post("getPostData", handler, "category", category, "lv", lv);
    }

    /** category, lv, classid */
    public static void getBookTwoData(String category, String lv, String classid, AcademyHandler handler) {
        post("getBookTwoData", handler, "category", category, "lv", lv, "classid", classid);
    }

    /** category, lv, classid */
    public static void getGuideTwoData(String category, String lv, String classid, AcademyHandler handler) {
        post("getGuideTwoData", handler, "category", category, "lv", lv, "classid", classid);
    }

    /** type */
    public static void initLiteratureData(String type, AcademyHandler handler) {
        post("initLiteratureData", handler, "type", type);
    }

    /** (no fields) */
    public static void getHomeContent(AcademyHandler handler) {
        post("getHomeContent", handler);
    }

    /** count */
    public static void getTopNews(AcademyHandler handler, String count) {
        post("getTopNews", handler, "count", count);
    }

    /** (no fields) */
    public static void getVideoHomeData(AcademyHandler handler) {
        post("getVideoHomeData", handler);
    }

    /** idkey, page, pageSize */
    public static void getVideoMettingData(String idkey, int page, int pageSize, AcademyHandler handler) {
        post("getVideoMettingData", handler, "idkey", idkey, "page", "" + page, "pageSize", "" + pageSize);
    }

    /** idkey, forumid, page */
    public static void getVideoMettingTwoData(String idkey, String forumid, int page, AcademyHandler handler) {
        post("getVideoMettingTwoData", handler, "idkey", idkey, "forumid", forumid, "page", "" + page);
    }

    /** page, pageSize */
    public static void getHelpList(int page, int pageSize, AcademyHandler handler) {
        post("getHelpList", handler, "page", "" + page, "pageSize", "" + pageSize);
    }

    /** pageSize, page */
    public static void getTrainDirectory(int pageSize, int page, AcademyHandler handler) {
        post("getTrainDirectory", handler, "pageSize", "" + pageSize, "page", "" + page);
    }

    /** pageSize, page, courseid */
    public static void getTrainLesson(int pageSize, int page, String courseid, AcademyHandler handler) {
        post("getTrainLesson", handler, "pageSize", "" + pageSize, "page", "" + page, "courseid", courseid);
    }

    /** page, pageSize, type */
    public static void getSystemMessage(int page, int pageSize, int type, AcademyHandler handler) {
        post("getSystemMessage", handler, "page", "" + page, "pageSize", "" + pageSize, "type", "" + type);
    }

    /** id */
    public static void getSystemDetailMessage(String id, AcademyHandler handler) {
        post("getSystemDetailMessage", handler, "id", id);
    }

    /** memberid, page, pageSize */
    public static void getMyAttentionList(AcademyHandler handler, String memberid, int page, int pageSize) {
        post("getMyAttentionList", handler, "memberid", memberid, "page", "" + page, "pageSize", "" + pageSize);
    }

    /** memberid, page, pageSize */
    public static void getAboutMyCommentList(AcademyHandler handler, String memberid, int page, int pageSize) {
        post("getAboutMyCommentList", handler, "memberid", memberid, "page", "" + page, "pageSize", "" + pageSize);
    }

    /** memberid, page, pageSize */
    public static void getMyCaseList(AcademyHandler handler, String memberid, int page, int pageSize) {
        post("getMyCaseList", handler, "memberid", memberid, "page", "" + page, "pageSize", "" + pageSize);
    }

    /** memberid, title, description */
    public static void addCase(AcademyHandler handler, String memberid, String theme, String detail) {
        post("addCase", handler, "memberid", memberid, "title", theme, "description", detail);
    }

    /** tid, memberid */
    public static void getCaseListTid(AcademyHandler handler, String tid, String memberid) {
        post("getCaseListTid", handler, "tid", tid, "memberid", memberid);
    }

    /** tid, page, pageSize */
    public static void getCaseCommentList(AcademyHandler handler, String tid, int page, int pageSize) {
        post("getCaseCommentList", handler, "tid", tid, "page", "" + page, "pageSize", "" + pageSize);
    }

    /** op, tid, memberid */
    public static void followCase(AcademyHandler handler, String op, String tid, String memberid) {
        post("followCase", handler, "op", op, "tid", tid, "memberid", memberid);
    }

    /** tid, memberid, reply2id, comment */
    public static void addComment(AcademyHandler handler, String tid, String memberid, String reply2id, String comment) {
        post("addComment", handler, "tid", tid, "memberid", memberid, "reply2id", reply2id, "comment", comment);
    }

    /** keyword, type, page */
    public static void search(String keyword, String type, int page, AcademyHandler handler) {
        post("search", handler, "keyword", keyword, "type", type, "page", "" + page);
    }

    /** multipart: memberid, file part "file"; listener gets what 1 with the reply text, or what 2 */
    public static void uploadCover(final String memberid, final File file, final UploadCoverListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String reply = ImageUpload.multipart(HttpConsts.BASE_URL + "/academy/uploadCover", file, "memberid", memberid);
                    listener.obtainMessage(UploadCoverListener.UPLOAD_COVER_SUSSCES, reply).sendToTarget();
                } catch (Exception e) {
                    listener.sendEmptyMessage(UploadCoverListener.UPLOAD_COVERFAILURE);
                }
            }
        }.start();
    }

    private static void post(String method, AcademyHandler handler, String... keyValues) {
        send(method, handler, form(keyValues));
    }

    /** url-encodes name/value pairs; null values are left out */
    private static String form(String... keyValues) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (keyValues[i + 1] == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /** 子线程请求; retCode "200" -> 成功 (HandleInfo), 其它 -> 错误码 + msg (或 data.errMsg), 请求失败 -> -1 */
    private static void send(final String method, final AcademyHandler handler, final String body) {
        new Thread() {
            @Override
            public void run() {
                Message message;
                try {
                    JSONObject jo = new JSONObject(request(HttpConsts.BASE_URL + "/academy/" + method,
                            "application/x-www-form-urlencoded", body.getBytes("UTF-8")));
                    HandleInfo info = new HandleInfo();
                    info.setRetCode(jo.optString("retCode"));
                    info.setMsg(jo.optString("msg"));
                    info.setData(jo.optString("data"));
                    if ("200".equals(info.getRetCode())) {
                        message = handler.obtainMessage(AcademyHandler.SUCCESS, info);
                    } else {
                        String msg = info.getMsg();
                        if (msg.length() == 0) {
                            JSONObject data = jo.optJSONObject("data");
                            msg = data == null ? "" : data.optString("errMsg");
                        }
                        message = handler.obtainMessage(AcademyHandler.ERROR, Integer.parseInt(info.getRetCode()), 0, msg);
                    }
                } catch (Exception e) {
                    message = handler.obtainMessage(AcademyHandler.ERROR, -1, 0, "网络连接失败，请检查网络");
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /** blocking POST of body; returns the reply text (also of an error status) */
    static String request(String url, String contentType, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(Consts.TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            copy(in, reply);
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
    }
}
