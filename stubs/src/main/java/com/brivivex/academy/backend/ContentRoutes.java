// Stand-in for the backend's content services (/academy/...): literature by category/class/level, home and video pages,
// meetings and courses, top news, training, system messages, search, view counts and collections per member.
package com.brivivex.academy.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.brivivex.academy.backend.StandInServer.*;

class ContentRoutes {

    static void register(StandInServer s) {
        // ---- 文献 ----
        Route articles = r -> {
            String category = r.field("category"), lv = r.field("lv");
            JsonObject d = new JsonObject();
            if (lv.equals("0")) {
                JsonArray a = new JsonArray();
                for (JsonObject c : list(s.seed.get("categories"))) a.add(obj("id", text(c, "id"), "categoryName", text(c, "name")));
                d.add("articles", a);
            } else if (lv.equals("1")) {
                JsonArray a = new JsonArray();
                for (JsonObject c : list(s.seed.get("classes"))) {
                    if (!text(c, "category").equals(category)) continue;
                    a.add(obj("id", text(c, "classid"), "classId", text(c, "classid"), "className", text(c, "classname"),
                            "classid", text(c, "classid"), "classname", text(c, "classname"), "cover", c.get("cover")));
                }
                d.add("articles", a);
            } else if (lv.equals("2")) {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : newest(s.seed.get("articles"))) {
                    if (text(a, "category").equals(category) && text(a, "classid").equals(r.field("classid"))) found.add(view(a));
                }
                d = page(found, r.intField("page", 1), r.intField("pageSize", 20), "articles", true);
            } else {
                JsonObject a = find(s, "1", r.field("articleid"));
                return a == null ? fail("500", "文章不存在") : ok(view(a));
            }
            return ok(d);
        };
        for (String m : new String[]{"getArticleCategory", "getBookData", "getGuideData", "getPostData", "getBookTwoData", "getGuideTwoData"}) {
            s.route("/academy/" + m, articles);
        }
        s.route("/academy/initLiteratureData", r -> {
            JsonObject d = new JsonObject();
            String[] keys = {"scholar", "guide", "magazine", "poster"};
            for (int c = 1; c <= 4; c++) {
                JsonArray a = new JsonArray();
                for (JsonObject o : newest(s.seed.get("articles"))) if (text(o, "category").equals("" + c)) a.add(view(o));
                d.add(keys[c - 1], a);
            }
            return ok(d);
        });

        // ---- 首页、视频 ----
        s.route("/academy/getHomeContent", r -> {
            JsonArray article = new JsonArray();
            for (JsonObject a : first(newest(s.seed.get("articles")), 4)) article.add(view(a));
            return ok(obj("conf", s.seed.get("conf"), "article", article,
                    "course", array(first(list(s.seed.get("classes_video")), 4)), "video", array(first(newest(s.seed.get("videos")), 4))));
        });
        s.route("/academy/getVideoHomeData", r -> ok(obj("course", array(first(list(s.seed.get("classes_video")), 4)),
                "meeting", array(first(newest(s.seed.get("videos")), 4)))));
        s.route("/academy/getTopNews", r -> ok(obj("topnews", array(first(newest(s.seed.get("topnews")), r.intField("count", 7))))));
        s.route("/academy/getVideoMettingData", r -> r.field("idkey").equals("1")
                ? ok(page(list(s.seed.get("meetings")), r.intField("page", 1), r.intField("pageSize", 10), "videos", true))
                : ok(page(list(s.seed.get("courses")), r.intField("page", 1), r.intField("pageSize", 10), "courses", true)));
        s.route("/academy/getVideoMettingTwoData", r -> {
            boolean meeting = r.field("idkey").equals("12");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : list(s.seed.get(meeting ? "videos" : "classes_video"))) {
                if (text(o, meeting ? "meetingId" : "courseid").equals(r.field("forumid"))) found.add(o);
            }
            return ok(page(found, r.intField("page", 1), r.intField("pageSize", 10), meeting ? "videos" : "classes", true));
        });
        s.route("/academy/getTrainDirectory", r -> ok(page(list(s.seed.get("courses")), r.intField("page", 1), r.intField("pageSize", 10), "courses", false)));
        s.route("/academy/getTrainLesson", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : list(s.seed.get("classes_video"))) if (text(o, "courseid").equals(r.field("courseid"))) found.add(o);
            return ok(page(found, r.intField("page", 1), r.intField("pageSize", 10), "classes", false));
        });
        s.route("/academy/getDetail", r -> detail(s, "6", r.field("contentid")));
        s.route("/academy/getVideoDetail", r -> detail(s, "0", r.field("contentid")));
        s.route("/academy/getClassDetail", r -> detail(s, "5", r.field("contentid")));

        // ---- 系统消息 ----
        s.route("/academy/getSystemMessage", r -> ok(page(newest(s.seed.get("messages")), r.intField("page", 1), r.intField("pageSize", 10), "msglist", false)));
        s.route("/academy/getSystemDetailMessage", r -> {
            for (JsonObject m : list(s.seed.get("messages"))) {
                if (text(m, "id").equals(r.field("id"))) return ok(obj("optime", text(m, "optime"), "description", text(m, "description")));
            }
            return fail("500", "消息不存在");
        });

        // ---- 搜索：type 2 文献，5 视频和培训，其他 全部 ----
        s.route("/academy/search", r -> {
            String key = r.field("keyword"), type = r.field("type");
            List<JsonObject> results = new ArrayList<>();
            JsonArray course = new JsonArray(), video = new JsonArray();
            if (!type.equals("5")) {
                for (JsonObject a : newest(s.seed.get("articles"))) if (title(a).contains(key)) results.add(view(a));
            }
            if (!type.equals("2")) {
                for (JsonObject v : newest(s.seed.get("videos"))) {
                    if (title(v).contains(key)) {
                        results.add(merge(v, "category", "0"));
                        video.add(v);
                    }
                }
                for (JsonObject c : list(s.seed.get("classes_video"))) {
                    if (title(c).contains(key)) {
                        results.add(merge(c, "category", "5"));
                        course.add(c);
                    }
                }
            }
            JsonObject d = page(results, r.intField("page", 1), 10, "results", false);
            d.add("course", course);
            d.add("video", video);
            return ok(d);
        });

        // ---- 浏览数、收藏 ----
        s.route("/academy/addViewed", r -> {
            JsonObject o = find(s, r.field("category"), r.field("articleid"));
            if (o == null) return fail("500", "内容不存在");
            o.addProperty("viewed", String.valueOf(count(o, "viewed") + 1));
            return ok(obj("viewed", text(o, "viewed")));
        });
        s.route("/academy/save", r -> {
            if (s.accountById(r.field("memberid")) == null) return fail("500", "请先登录");
            JsonObject o = find(s, r.field("category"), r.field("articleid"));
            if (o == null) return fail("500", "内容不存在");
            List<JsonObject> mine = s.collections.computeIfAbsent(r.field("memberid"), k -> new ArrayList<>());
            if (collected(mine, r.field("category"), r.field("articleid")) != null) return fail("500", "您已收藏过了");
            mine.add(0, obj("category", r.field("category"), "contentid", r.field("articleid"), "insertime", now()));
            o.addProperty("favorites", String.valueOf(count(o, "favorites") + 1));
            return ok(null);
        });
        s.route("/academy/unFavorite", r -> {
            List<JsonObject> mine = s.collections.computeIfAbsent(r.field("memberid"), k -> new ArrayList<>());
            JsonObject c = collected(mine, r.field("category"), r.field("contentid"));
            if (c == null) return fail("500", "没有这条收藏");
            mine.remove(c);
            JsonObject o = find(s, r.field("category"), r.field("contentid"));
            if (o != null) o.addProperty("favorites", String.valueOf(Math.max(0, count(o, "favorites") - 1)));
            return ok(null);
        });
        s.route("/academy/collectRequest", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.collections.getOrDefault(r.field("memberid"), new ArrayList<>())) {
                JsonObject o = find(s, text(c, "category"), text(c, "contentid"));
                if (!text(c, "category").equals(r.field("category")) || o == null) continue;
                found.add(obj("contentid", text(c, "contentid"), "category", text(c, "category"), "title", title(o),
                        "insertime", text(c, "insertime"), "favorites", text(o, "favorites"), "viewed", text(o, "viewed")));
            }
            return ok(page(found, r.intField("page", 1), r.intField("pageSize", 10), "favorites", true));
        });
    }

    /** 按类别找内容：0 会议视频，5 课程视频，6 资讯（头条和公告），1-4 文献 */
    static JsonObject find(StandInServer s, String category, String id) {
        String[][] where = {{"videos", "videoid"}, {"classes_video", "id"}, {"topnews", "id"}, {"conf", "id"}, {"articles", "articleid"}};
        for (String[] w : where) {
            boolean kind = w[0].equals("videos") ? category.equals("0") : w[0].equals("classes_video") ? category.equals("5")
                    : w[0].equals("articles") ? "1234".contains(category) || category.isEmpty() : category.equals("6");
            if (!kind) continue;
            for (JsonObject o : list(s.seed.get(w[0]))) if (text(o, w[1]).equals(id)) return o;
        }
        return null;
    }

    private static JsonObject detail(StandInServer s, String category, String id) {
        JsonObject o = find(s, category, id);
        return o == null ? fail("500", "内容不存在") : ok(o);
    }

    /** 文章加上 app 另一些界面读的同义字段 */
    private static JsonObject view(JsonObject a) {
        return merge(a, "titleZH", a.get("title_zh"), "authorZH", a.get("author_zh"), "urlZH", a.get("url_zh"),
                "urlEN", a.get("url_en"), "time", text(a, "insertime").split(" ")[0]);
    }

    private static JsonObject merge(JsonObject o, Object... kv) {
        JsonObject c = o.deepCopy();
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) c.add(e.getKey(), e.getValue());
        return c;
    }

    private static JsonObject collected(List<JsonObject> mine, String category, String id) {
        for (JsonObject c : mine) if (text(c, "category").equals(category) && text(c, "contentid").equals(id)) return c;
        return null;
    }

    static String title(JsonObject o) {
        for (String k : new String[]{"title_zh", "title", "name"}) if (!text(o, k).isEmpty()) return text(o, k);
        return "";
    }

    private static int count(JsonObject o, String key) {
        try {
            return Integer.parseInt(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 按 insertime（或 optime）从新到旧 */
    private static List<JsonObject> newest(JsonElement array) {
        List<JsonObject> l = list(array);
        l.sort((a, b) -> (text(b, "insertime") + text(b, "optime")).compareTo(text(a, "insertime") + text(a, "optime")));
        return l;
    }

    private static List<JsonObject> first(List<JsonObject> l, int n) {
        return l.subList(0, Math.min(n, l.size()));
    }

    /** /page/<name>：种子数据里地址是这一页的那条内容，显示成网页 */
    static String html(StandInServer s, String name) {
        JsonObject o = holder(s.seed, s.base() + "/page/" + name);
        if (o == null) return "<html><body>404</body></html>";
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title(o) + "</h3><p>"
                + text(o, "author_zh") + "</p><p>" + text(o, "summary") + text(o, "description") + "</p></body></html>";
    }

    private static JsonObject holder(JsonElement e, String url) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                JsonObject o = holder(c, url);
                if (o != null) return o;
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                if (c.getValue().isJsonPrimitive() && c.getValue().getAsString().equals(url)) return e.getAsJsonObject();
                JsonObject o = holder(c.getValue(), url);
                if (o != null) return o;
            }
        }
        return null;
    }
}
