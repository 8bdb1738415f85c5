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
            String category = r.f("category"), lv = r.f("lv");
            JsonObject d = new JsonObject();
            if (lv.equals("0")) {
                JsonArray a = new JsonArray();
                for (JsonObject c : list(s.seed.get("categories"))) a.add(obj("id", s(c, "id"), "categoryName", s(c, "name")));
                d.add("articles", a);
            } else if (lv.equals("1")) {
                JsonArray a = new JsonArray();
                for (JsonObject c : list(s.seed.get("classes"))) {
                    if (!s(c, "category").equals(category)) continue;
                    a.add(obj("id", s(c, "classid"), "classId", s(c, "classid"), "className", s(c, "classname"),
                            "classid", s(c, "classid"), "classname", s(c, "classname"), "cover", c.get("cover")));
                }
                d.add("articles", a);
            } else if (lv.equals("2")) {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : newest(s.seed.get("articles"))) {
                    if (s(a, "category").equals(category) && s(a, "classid").equals(r.f("classid"))) found.add(view(a));
                }
                d = page(found, r.i("page", 1), r.i("pageSize", 20), "articles", true);
            } else {
                JsonObject a = find(s, "1", r.f("articleid"));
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
                for (JsonObject o : newest(s.seed.get("articles"))) if (s(o, "category").equals("" + c)) a.add(view(o));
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
        s.route("/academy/getTopNews", r -> ok(obj("topnews", array(first(newest(s.seed.get("topnews")), r.i("count", 7))))));
        s.route("/academy/getVideoMettingData", r -> r.f("idkey").equals("1")
                ? ok(page(list(s.seed.get("meetings")), r.i("page", 1), r.i("pageSize", 10), "videos", true))
                : ok(page(list(s.seed.get("courses")), r.i("page", 1), r.i("pageSize", 10), "courses", true)));
        s.route("/academy/getVideoMettingTwoData", r -> {
            boolean meeting = r.f("idkey").equals("12");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : list(s.seed.get(meeting ? "videos" : "classes_video"))) {
                if (s(o, meeting ? "meetingId" : "courseid").equals(r.f("forumid"))) found.add(o);
            }
            return ok(page(found, r.i("page", 1), r.i("pageSize", 10), meeting ? "videos" : "classes", true));
        });
        s.route("/academy/getTrainDirectory", r -> ok(page(list(s.seed.get("courses")), r.i("page", 1), r.i("pageSize", 10), "courses", false)));
        s.route("/academy/getTrainLesson", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : list(s.seed.get("classes_video"))) if (s(o, "courseid").equals(r.f("courseid"))) found.add(o);
            return ok(page(found, r.i("page", 1), r.i("pageSize", 10), "classes", false));
        });
        s.route("/academy/getDetail", r -> detail(s, "6", r.f("contentid")));
        s.route("/academy/getVideoDetail", r -> detail(s, "0", r.f("contentid")));
        s.route("/academy/getClassDetail", r -> detail(s, "5", r.f("contentid")));

        // ---- 系统消息 ----
        s.route("/academy/getSystemMessage", r -> ok(page(newest(s.seed.get("messages")), r.i("page", 1), r.i("pageSize", 10), "msglist", false)));
        s.route("/academy/getSystemDetailMessage", r -> {
            for (JsonObject m : list(s.seed.get("messages"))) {
                if (s(m, "id").equals(r.f("id"))) return ok(obj("optime", s(m, "optime"), "description", s(m, "description")));
            }
            return fail("500", "消息不存在");
        });

        // ---- 搜索：type 2 文献，5 视频和培训，其他 全部 ----
        s.route("/academy/search", r -> {
            String key = r.f("keyword"), type = r.f("type");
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
            JsonObject d = page(results, r.i("page", 1), 10, "results", false);
            d.add("course", course);
            d.add("video", video);
            return ok(d);
        });

        // ---- 浏览数、收藏 ----
        s.route("/academy/addViewed", r -> {
            JsonObject o = find(s, r.f("category"), r.f("articleid"));
            if (o == null) return fail("500", "内容不存在");
            o.addProperty("viewed", String.valueOf(count(o, "viewed") + 1));
            return ok(obj("viewed", s(o, "viewed")));
        });
        s.route("/academy/save", r -> {
            if (s.accountById(r.f("memberid")) == null) return fail("500", "请先登录");
            JsonObject o = find(s, r.f("category"), r.f("articleid"));
            if (o == null) return fail("500", "内容不存在");
            List<JsonObject> mine = s.collections.computeIfAbsent(r.f("memberid"), k -> new ArrayList<>());
            if (collected(mine, r.f("category"), r.f("articleid")) != null) return fail("500", "您已收藏过了");
            mine.add(0, obj("category", r.f("category"), "contentid", r.f("articleid"), "insertime", now()));
            o.addProperty("favorites", String.valueOf(count(o, "favorites") + 1));
            return ok(null);
        });
        s.route("/academy/unFavorite", r -> {
            List<JsonObject> mine = s.collections.computeIfAbsent(r.f("memberid"), k -> new ArrayList<>());
            JsonObject c = collected(mine, r.f("category"), r.f("contentid"));
            if (c == null) return fail("500", "没有这条收藏");
            mine.remove(c);
            JsonObject o = find(s, r.f("category"), r.f("contentid"));
            if (o != null) o.addProperty("favorites", String.valueOf(Math.max(0, count(o, "favorites") - 1)));
            return ok(null);
        });
        s.route("/academy/collectRequest", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.collections.getOrDefault(r.f("memberid"), new ArrayList<>())) {
                JsonObject o = find(s, s(c, "category"), s(c, "contentid"));
                if (!s(c, "category").equals(r.f("category")) || o == null) continue;
                found.add(obj("contentid", s(c, "contentid"), "category", s(c, "category"), "title", title(o),
                        "insertime", s(c, "insertime"), "favorites", s(o, "favorites"), "viewed", s(o, "viewed")));
            }
            return ok(page(found, r.i("page", 1), r.i("pageSize", 10), "favorites", true));
        });
    }

    /** 按类别找内容：0 会议视频，5 课程视频，6 资讯（头条和公告），1-4 文献 */
    static JsonObject find(StandInServer s, String category, String id) {
        String[][] where = {{"videos", "videoid"}, {"classes_video", "id"}, {"topnews", "id"}, {"conf", "id"}, {"articles", "articleid"}};
        for (String[] w : where) {
            boolean kind = w[0].equals("videos") ? category.equals("0") : w[0].equals("classes_video") ? category.equals("5")
                    : w[0].equals("articles") ? "1234".contains(category) || category.isEmpty() : category.equals("6");
            if (!kind) continue;
            for (JsonObject o : list(s.seed.get(w[0]))) if (s(o, w[1]).equals(id)) return o;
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
                "urlEN", a.get("url_en"), "time", s(a, "insertime").split(" ")[0]);
    }

    private static JsonObject merge(JsonObject o, Object... kv) {
        JsonObject c = o.deepCopy();
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) c.add(e.getKey(), e.getValue());
        return c;
    }

    private static JsonObject collected(List<JsonObject> mine, String category, String id) {
        for (JsonObject c : mine) if (s(c, "category").equals(category) && s(c, "contentid").equals(id)) return c;
        return null;
    }

    static String title(JsonObject o) {
        for (String k : new String[]{"title_zh", "title", "name"}) if (!s(o, k).isEmpty()) return s(o, k);
        return "";
    }

    private static int count(JsonObject o, String key) {
        try {
            return Integer.parseInt(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 按 insertime（或 optime）从新到旧 */
    private static List<JsonObject> newest(JsonElement array) {
        List<JsonObject> l = list(array);
        l.sort((a, b) -> (s(b, "insertime") + s(b, "optime")).compareTo(s(a, "insertime") + s(a, "optime")));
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
                + s(o, "author_zh") + "</p><p>" + s(o, "summary") + s(o, "description") + "</p></body></html>";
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
