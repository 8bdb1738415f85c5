// Stand-in for the backend's account services (/academy/...): SMS code (printed instead of sent), register, login,
// password, profile and avatar, push tokens, feedback and help pages.
package com.brivivex.academy.backend;

import com.google.gson.JsonObject;

import static com.brivivex.academy.backend.StandInServer.*;

class AccountRoutes {

    static void register(StandInServer s) {
        s.route("/academy/isContain", r -> s.accounts.containsKey(r.f("phone")) ? fail("406", "该手机号已注册") : ok(null));
        s.route("/academy/getCAPTCHA", r -> {
            if (r.f("phone").isEmpty()) return fail("500", "手机号不能为空");
            String code = s.code();
            s.smsCodes.put(r.f("phone"), code);
            s.print("SMS to " + r.f("phone") + ": " + code);
            return ok(null);
        });
        s.route("/academy/ValidateCode", r -> codeOk(s, r) ? ok(null) : fail("500", "验证码错误"));
        s.route("/academy/regist", r -> {
            if (s.accounts.containsKey(r.f("phone"))) return fail("406", "该手机号已注册");
            if (r.f("phone").isEmpty() || r.f("password").isEmpty()) return fail("500", "手机号和密码不能为空");
            JsonObject a = obj("phone", r.f("phone"), "password", r.f("password"), "memberid", "m" + s.newId(),
                    "username", "", "avatar", "", "major", "", "workplace", "", "points", "0", "verify", "0", "role", "1", "channelId", "");
            s.accounts.put(r.f("phone"), a);
            return ok(user(a));
        });
        s.route("/academy/loginNew", r -> {
            JsonObject a = s.accounts.get(r.f("memberid"));
            if (a == null) a = s.accountById(r.f("memberid"));
            if (a == null || !s(a, "password").equals(r.f("password"))) return fail("500", "用户名或密码错误");
            a.addProperty("device_token", r.f("device_token"));
            return ok(user(a));
        });
        s.route("/academy/changePwd", r -> {
            JsonObject a = s.accounts.get(r.f("phone"));
            if (a == null) return fail("500", "此用户名不存在");
            if (!codeOk(s, r)) return fail("500", "验证码错误");
            if (r.f("password").isEmpty()) return fail("500", "密码不能为空");
            a.addProperty("password", r.f("password"));
            return ok(obj("msg", "密码修改成功"));
        });
        Route info = r -> {
            JsonObject a = s.accountById(r.f("memberid"));
            return a == null ? fail("500", "用户不存在") : ok(user(a));
        };
        s.route("/academy/getUserInfo", info);
        s.route("/academy/getUserInfoNew", info);
        s.route("/academy/setUserInfo", r -> {
            JsonObject a = s.accountById(r.f("memberid"));
            if (a == null) return fail("500", "用户不存在");
            boolean set = false;
            for (String k : new String[]{"username", "workplace", "major"}) {
                if (r.fields.containsKey(k)) {
                    a.addProperty(k, r.f(k));
                    set = true;
                }
            }
            return set ? ok(obj("msg", "修改成功")) : fail("500", "没有要修改的内容");
        });
        s.route("/academy/uploadCover", r -> {
            JsonObject a = s.accountById(r.f("memberid"));
            if (a == null) return fail("500", "用户不存在");
            if (!r.files.containsKey("file")) return fail("500", "修改头像失败");
            a.addProperty("avatar", s.keep(r.files.get("file")));
            return ok(obj("avatar", s(a, "avatar")));
        });
        s.route("/academy/putPhoneToken", r -> {
            JsonObject a = s.accountById(r.f("memberid"));
            if (a != null) a.addProperty("device_token", r.f("device_token"));
            return ok(null);
        });
        s.route("/academy/setChannelId", r -> {
            JsonObject a = s.accountById(r.f("memberid"));
            if (a != null) a.addProperty("channelId", r.f("channelId"));
            return ok(null);
        });
        s.route("/academy/feedBack", r -> {
            if (r.f("content").isEmpty()) return fail("500", "内容不能为空");
            s.feedbacks.add(obj("memberid", r.f("memberid"), "email", r.f("email"), "content", r.f("content"), "time", now()));
            return ok(null);
        });
        s.route("/academy/getHelpList", r -> ok(page(list(s.seed.get("help")), r.i("page", 1), r.i("pageSize", 20), "helplist", false)));
    }

    private static boolean codeOk(StandInServer s, StandInServer.Req r) {
        String code = s.smsCodes.get(r.f("phone"));
        return code != null && code.equals(r.f("code"));
    }

    /** 账号在回复里的样子（不含密码） */
    private static JsonObject user(JsonObject a) {
        JsonObject u = a.deepCopy();
        u.remove("password");
        return u;
    }
}
