// Stand-in for the backend's account services (/academy/...): SMS code (printed instead of sent), register, login,
// password, profile and avatar, push tokens, feedback and help pages.
package com.brivivex.academy.backend;

import com.google.gson.JsonObject;

import static com.brivivex.academy.backend.StandInServer.*;

class AccountRoutes {

    static void register(StandInServer s) {
        s.route("/academy/isContain", r -> s.accounts.containsKey(r.field("phone")) ? fail("406", "该手机号已注册") : ok(null));
        s.route("/academy/getCAPTCHA", r -> {
            if (r.field("phone").isEmpty()) return fail("500", "手机号不能为空");
            String code = s.code();
            s.smsCodes.put(r.field("phone"), code);
            s.print("SMS to " + r.field("phone") + ": " + code);
            return ok(null);
        });
        s.route("/academy/ValidateCode", r -> codeOk(s, r) ? ok(null) : fail("500", "验证码错误"));
        s.route("/academy/regist", r -> {
            if (s.accounts.containsKey(r.field("phone"))) return fail("406", "该手机号已注册");
            if (r.field("phone").isEmpty() || r.field("password").isEmpty()) return fail("500", "手机号和密码不能为空");
            JsonObject a = obj("phone", r.field("phone"), "password", r.field("password"), "memberid", "m" + s.newId(),
                    "username", "", "avatar", "", "major", "", "workplace", "", "points", "0", "verify", "0", "role", "1", "channelId", "");
            s.accounts.put(r.field("phone"), a);
            return ok(user(a));
        });
        s.route("/academy/loginNew", r -> {
            JsonObject a = s.accounts.get(r.field("memberid"));
            if (a == null) a = s.accountById(r.field("memberid"));
            if (a == null || !text(a, "password").equals(r.field("password"))) return fail("500", "用户名或密码错误");
            a.addProperty("device_token", r.field("device_token"));
            return ok(user(a));
        });
        s.route("/academy/changePwd", r -> {
            JsonObject a = s.accounts.get(r.field("phone"));
            if (a == null) return fail("500", "此用户名不存在");
            if (!codeOk(s, r)) return fail("500", "验证码错误");
            if (r.field("password").isEmpty()) return fail("500", "密码不能为空");
            a.addProperty("password", r.field("password"));
            return ok(obj("msg", "密码修改成功"));
        });
        Route info = r -> {
            JsonObject a = s.accountById(r.field("memberid"));
            return a == null ? fail("500", "用户不存在") : ok(user(a));
        };
        s.route("/academy/getUserInfo", info);
        s.route("/academy/getUserInfoNew", info);
        s.route("/academy/setUserInfo", r -> {
            JsonObject a = s.accountById(r.field("memberid"));
            if (a == null) return fail("500", "用户不存在");
            boolean set = false;
            for (String k : new String[]{"username", "workplace", "major"}) {
                if (r.fields.containsKey(k)) {
                    a.addProperty(k, r.field(k));
                    set = true;
                }
            }
            return set ? ok(obj("msg", "修改成功")) : fail("500", "没有要修改的内容");
        });
        s.route("/academy/uploadCover", r -> {
            JsonObject a = s.accountById(r.field("memberid"));
            if (a == null) return fail("500", "用户不存在");
            if (!r.files.containsKey("file")) return fail("500", "修改头像失败");
            a.addProperty("avatar", s.keep(r.files.get("file")));
            return ok(obj("avatar", text(a, "avatar")));
        });
        s.route("/academy/putPhoneToken", r -> {
            JsonObject a = s.accountById(r.field("memberid"));
            if (a != null) a.addProperty("device_token", r.field("device_token"));
            return ok(null);
        });
        s.route("/academy/setChannelId", r -> {
            JsonObject a = s.accountById(r.field("memberid"));
            if (a != null) a.addProperty("channelId", r.field("channelId"));
            return ok(null);
        });
        s.route("/academy/feedBack", r -> {
            if (r.field("content").isEmpty()) return fail("500", "内容不能为空");
            s.feedbacks.add(obj("memberid", r.field("memberid"), "email", r.field("email"), "content", r.field("content"), "time", now()));
            return ok(null);
        });
        s.route("/academy/getHelpList", r -> ok(page(list(s.seed.get("help")), r.intField("page", 1), r.intField("pageSize", 20), "helplist", false)));
    }

    private static boolean codeOk(StandInServer s, StandInServer.Req r) {
        String code = s.smsCodes.get(r.field("phone"));
        return code != null && code.equals(r.field("code"));
    }

    /** 账号在回复里的样子（不含密码） */
    private static JsonObject user(JsonObject a) {
        JsonObject u = a.deepCopy();
        u.remove("password");
        return u;
    }
}
