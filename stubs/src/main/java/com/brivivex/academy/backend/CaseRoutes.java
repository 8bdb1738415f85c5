// Stand-in for the backend's case services: the /CaseManage/... patient-case upload, image and questionnaire ("已附页")
// paths, and the case discussion (/academy/addCase ... and the thread image upload /ChinaStroke/wardround/Img).
package com.brivivex.academy.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import static com.brivivex.academy.backend.StandInServer.*;

class CaseRoutes {

    static void register(StandInServer s) {
        // ---- 移动诊所：病历 ----
        s.route("/CaseManage/user/isVerify.action", r -> {
            JsonObject a = s.accountById(text(r.json(), "memberid"));
            return a == null ? fail("500", "用户不存在") : ok(obj("verify", text(a, "verify")));
        });
        s.route("/CaseManage/uploadImg/setCtfPhoto.action", r -> {
            JsonObject a = s.accountById(r.field("memberid"));
            if (a == null) return fail("500", "用户不存在");
            a.addProperty("ctfNo", r.field("ctfNo"));
            if (!r.files.isEmpty()) a.addProperty("ctfPhoto", s.keep(r.files.values().iterator().next()));
            a.addProperty("verify", "1");
            return ok(obj("msg", "上传成功"));
        });
        s.route("/CaseManage/uploadImg/caseUpload.action", r -> {
            if (s.accountById(r.field("memberid")) == null) return fail("500", "用户不存在");
            JsonObject old = find(s, r.field("memberid"), r.field("name"));
            if (old != null) s.cases.remove(old);
            JsonObject c = obj("id", s.newId(), "memberid", r.field("memberid"), "dataId", r.field("name"),
                    "uploadDate", r.field("uploaddate"), "attachedType", r.field("attachedType"), "dataType", "3",
                    "caseDBItem", new JsonArray(), "answers", new JsonObject());
            int history = r.intField("history", 0), discharge = r.intField("discharge", 0), n = 0;
            for (Object[] file : r.files.values()) {
                addImage(s, c, n < history ? "1" : n < history + discharge ? "2" : "3", file);
                n++;
            }
            s.cases.add(c);
            return ok(obj("msg", text(c, "id")));
        });
        s.route("/CaseManage/uploadImg/caseUpdate.action", r -> {
            JsonObject c = find(s, r.field("memberid"), r.field("name"));
            if (c == null) return fail("500", "病历不存在");
            for (Object[] file : r.files.values()) addImage(s, c, r.field("imgType"), file);
            return ok(obj("msg", "添加成功"));
        });
        s.route("/CaseManage/uploadImg/delCaseImg.action", r -> {
            for (JsonObject c : s.cases) {
                JsonArray images = c.getAsJsonArray("caseDBItem");
                for (JsonElement e : images) {
                    if (text(e.getAsJsonObject(), "id").equals(r.field("imgId"))) {
                        images.remove(e);
                        return ok(obj("msg", "删除成功"));
                    }
                }
            }
            return fail("500", "图片不存在");
        });
        s.route("/CaseManage/uploadImg/delFolder.action", r -> {
            JsonObject c = find(s, r.field("memberid"), r.field("name"));
            if (c == null) return fail("500", "病历不存在");
            s.cases.remove(c);
            return ok(obj("msg", "删除成功"));
        });
        s.route("/CaseManage/imgGet/getCaseInCode.action", r -> {
            JsonObject j = r.json();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : s.cases) {
                if (!text(c, "memberid").equals(text(j, "memberid"))) continue;
                JsonObject out = c.deepCopy();
                out.remove("answers");
                for (JsonElement e : out.getAsJsonArray("caseDBItem")) {
                    JsonObject img = e.getAsJsonObject();
                    img.addProperty("imagePath", Base64.getEncoder().encodeToString(text(img, "imagePath").getBytes(StandardCharsets.UTF_8)));
                }
                mine.add(0, out);
            }
            int size = j.has("length") ? j.get("length").getAsInt() : 10;
            return ok(page(mine, j.has("start") ? j.get("start").getAsInt() : 1, size, "CaseDBDatas", false));
        });

        // ---- 已附页问卷：一次一题，按 nextId 接到下一题，nextId 为 201（或 close）时结束 ----
        Route subject = r -> {
            JsonObject posted = r.json();
            JsonObject c = byId(s, text(posted, "subjectId"));
            if (c == null) return fail("500", "病历不存在");
            JsonObject answers = c.getAsJsonObject("answers");
            String next;
            if (text(posted, "titleId").isEmpty()) {
                if (r.path.endsWith("editSubject.action")) answers.entrySet().clear();
                next = text(s.seed.getAsJsonArray("questions").get(0).getAsJsonObject(), "titleId");
            } else {
                answers.add(text(posted, "titleId"), posted);
                next = text(posted, "nextId");
            }
            for (JsonObject q : list(s.seed.get("questions"))) {
                if (text(q, "titleId").equals(next)) {
                    JsonObject out = q.deepCopy();
                    out.addProperty("subjectId", text(c, "id"));
                    out.addProperty("modelId", text(c, "attachedType"));
                    out.addProperty("fileid", text(posted, "fileid"));
                    return ok(obj("entity", obj("subject", out.toString())));
                }
            }
            c.addProperty("attached", "1");
            return reply("201", obj("msg", "已附页填写完毕"), "已附页填写完毕");
        };
        s.route("/CaseManage/subject/findSubject.action", subject);
        s.route("/CaseManage/subject/editSubject.action", subject);
        s.route("/CaseManage/subject/getsubject.action", r -> {
            JsonObject c = byId(s, text(r.json(), "subjectId"));
            if (c == null) return fail("500", "病历不存在");
            JsonArray entity = new JsonArray();
            for (JsonElement e : c.getAsJsonObject("answers").asMap().values()) entity.add(e);
            return ok(obj("entity", entity));
        });

        // ---- 病例讨论 ----
        s.route("/academy/addCase", r -> {
            JsonObject a = s.accountById(r.field("memberid"));
            if (a == null) return fail("500", "请先登录");
            if (r.field("title").isEmpty() || r.field("description").isEmpty()) return fail("500", "内容不能为空");
            JsonObject t = obj("tid", s.newId(), "authorid", r.field("memberid"), "title", r.field("title"),
                    "description", r.field("description"), "posttime", now(), "imgs", new JsonArray(),
                    "followers", new JsonArray(), "comments", new JsonArray());
            s.threads.add(t);
            return ok(obj("tid", text(t, "tid")));
        });
        s.route("/ChinaStroke/wardround/Img", r -> {
            JsonObject t = thread(s, r.field("tid"));
            if (t == null || r.files.isEmpty()) return fail("500", "上传失败");
            String url = s.keep(r.files.values().iterator().next());
            t.getAsJsonArray("imgs").add(url);
            return ok(obj("url", url, "type", r.field("type")));
        });
        s.route("/academy/getCaseListTid", r -> {
            JsonObject t = thread(s, r.field("tid"));
            return t == null ? fail("500", "病例不存在") : ok(item(s, t, r.field("memberid")));
        });
        s.route("/academy/getCaseCommentList", r -> {
            JsonObject t = thread(s, r.field("tid"));
            if (t == null) return fail("500", "病例不存在");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : list(t.get("comments"))) {
                JsonObject a = s.accountById(text(c, "authorid")), to = s.accountById(text(c, "reply2id"));
                all.add(obj("cid", text(c, "cid"), "comment", text(c, "comment"), "posttime", text(c, "posttime"),
                        "authorid", text(c, "authorid"), "authorname", a == null ? "" : text(a, "username"), "authorimg", a == null ? "" : text(a, "avatar"),
                        "reply2id", text(c, "reply2id"), "reply2name", to == null ? "" : text(to, "username"), "reply2img", to == null ? "" : text(to, "avatar")));
            }
            Collections.reverse(all);
            return ok(page(all, r.intField("page", 1), r.intField("pageSize", 20), "comments", false));
        });
        s.route("/academy/followCase", r -> {
            JsonObject t = thread(s, r.field("tid"));
            if (t == null || s.accountById(r.field("memberid")) == null) return fail("500", "操作失败");
            JsonArray followers = t.getAsJsonArray("followers");
            followers.remove(new JsonPrimitive(r.field("memberid")));
            if ("0".equals(r.field("op"))) followers.add(r.field("memberid"));
            return ok(obj("follows", followers.size()));
        });
        s.route("/academy/addComment", r -> {
            JsonObject t = thread(s, r.field("tid"));
            if (t == null || s.accountById(r.field("memberid")) == null) return fail("500", "评论失败");
            if (r.field("comment").isEmpty()) return fail("500", "评论不能为空");
            t.getAsJsonArray("comments").add(obj("cid", s.newId(), "authorid", r.field("memberid"), "reply2id", r.field("reply2id"),
                    "comment", r.field("comment"), "posttime", now()));
            return ok(obj("comments", t.getAsJsonArray("comments").size()));
        });
        s.route("/academy/getMyCaseList", r -> threads(s, r, "mine"));
        s.route("/academy/getMyAttentionList", r -> threads(s, r, "follow"));
        s.route("/academy/getAboutMyCommentList", r -> threads(s, r, "about"));
    }

    /** 讨论列表：mine 我发的，follow 我关注的，about 别人评论了我（我发的病例或回复我） */
    private static JsonObject threads(StandInServer s, StandInServer.Req r, String which) {
        String me = r.field("memberid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : s.threads) {
            boolean in = which.equals("mine") ? text(t, "authorid").equals(me)
                    : which.equals("follow") ? t.getAsJsonArray("followers").contains(new JsonPrimitive(me))
                    : false;
            if (which.equals("about")) {
                for (JsonObject c : list(t.get("comments"))) {
                    if (!text(c, "authorid").equals(me) && (text(c, "reply2id").equals(me) || text(t, "authorid").equals(me))) in = true;
                }
            }
            if (in) found.add(0, item(s, t, me));
        }
        return ok(page(found, r.intField("page", 1), r.intField("pageSize", 20), "threads", false));
    }

    /** 一个讨论病例在回复里的样子 */
    static JsonObject item(StandInServer s, JsonObject t, String me) {
        JsonObject a = s.accountById(text(t, "authorid"));
        List<JsonObject> comments = list(t.get("comments"));
        JsonObject last = comments.isEmpty() ? null : comments.get(comments.size() - 1);
        JsonObject lastBy = last == null ? null : s.accountById(text(last, "authorid"));
        JsonArray followers = t.getAsJsonArray("followers");
        return obj("tid", text(t, "tid"), "title", text(t, "title"), "description", text(t, "description"),
                "posttime", text(t, "posttime"), "imgs", t.get("imgs").deepCopy(),
                "authorid", text(t, "authorid"), "reply2id", text(t, "authorid"),
                "authorname", a == null ? "" : text(a, "username"), "avatar", a == null ? "" : text(a, "avatar"),
                "follows", followers.size(), "comments", comments.size(),
                "isfollowed", followers.contains(new JsonPrimitive(me)) ? "1" : "0",
                "lc", last == null ? "" : text(last, "comment"), "lc_user", lastBy == null ? "" : text(lastBy, "username"),
                "lc_avatar", lastBy == null ? "" : text(lastBy, "avatar"));
    }

    static JsonObject thread(StandInServer s, String tid) {
        for (JsonObject t : s.threads) if (text(t, "tid").equals(tid)) return t;
        return null;
    }

    private static JsonObject find(StandInServer s, String memberid, String dataId) {
        for (JsonObject c : s.cases) if (text(c, "memberid").equals(memberid) && text(c, "dataId").equals(dataId)) return c;
        return null;
    }

    private static JsonObject byId(StandInServer s, String id) {
        for (JsonObject c : s.cases) if (text(c, "id").equals(id)) return c;
        return null;
    }

    private static void addImage(StandInServer s, JsonObject c, String type, Object[] file) {
        c.getAsJsonArray("caseDBItem").add(obj("id", s.newId(), "imageId", text(c, "dataId"), "imageType", type, "imagePath", s.keep(file)));
    }
}
